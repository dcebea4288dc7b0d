/*
 * A Timeout that forwards each of its overridden timeout, deadline and check calls to a wrapped
 * Timeout, which setDelegate can swap later. The Timeout returned by the setter methods is
 * whatever the delegate returns, not this wrapper, so chained calls go on to the delegate.
 */
package delegate;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

public class ForwardingTimeout extends Timeout  {

    /**
     * Not final, because setDelegate replaces it.
     */
    private Timeout delegate;

    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }


    @Override
    public Timeout clearTimeout() {
        // Returns the delegate's result, so the caller continues with the delegate instead of this
        // wrapper.
        return this.delegate.clearTimeout();
    }

    @Override
    public Timeout clearDeadline() {
        return delegate.clearDeadline();
    }

    @Override
    public long timeoutNanos() {
        return delegate.timeoutNanos();
    }

    @Override
    public Timeout deadlineNanoTime(long duration) {
        return delegate.deadlineNanoTime(duration);
    }

    @Override
    public boolean hasDeadline() {
        return delegate.hasDeadline();
    }

    @Override
    public void throwIfReached() throws IOException {
        delegate.throwIfReached();
    }

    @Override
    public Timeout timeout(long duration, TimeUnit unit) {
        return delegate.timeout(duration,unit);
    }

    @Override
    public long deadlineNanoTime() {
        return delegate.deadlineNanoTime();
    }

    public final Timeout getDelegate() {
        return delegate;
    }

    /**
     * Applies the same null rule as the constructor and returns this so calls can be chained.
     */
    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
        return this;
    }
}
