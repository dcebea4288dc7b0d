/*
 * Wraps another okio Sink and passes close, timeout, flush and write straight to it, so a subclass
 * overrides only the calls it needs to intercept.
 */
package delegate;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public abstract class ForwardingSink implements Sink {

    private final Sink delegate;

    public ForwardingSink(Sink delegate) {
        // Rejects null at construction so no forwarded call can fail later.
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }

    @Override
    public String toString() {
        // Output looks like "SubclassName(delegate)".
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
