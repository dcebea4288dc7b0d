/*
 * Builds Glide's stream loader for PathEntry models and compares the bytes its fetcher returns for
 * this app's own asset with the bytes AssetManager gives for the same file. A package that is not
 * installed gives a null stream instead of an error.
 */
package com.brinefen.keyboard.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Glide reads a package's asset files, through the module the manifest declares (StickerStreamModule). */
@RunWith(RobolectricTestRunner.class)
public class StickerStreamModuleTest {

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, so a file of any length comes
     * out whole; the stream is left open.
     */
    private static byte[] read(InputStream in) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void glideLoadsAPackageAssetByItsPathEntry() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ModelLoader<PathEntry, InputStream> loader = Glide.buildStreamModelLoader(PathEntry.class, context);
        final DataFetcher<InputStream> fetcher =
                loader.getResourceFetcher(new PathEntry(context.getPackageName(), "sticker", "sticker_02.png"), 0, 0);

        final byte[] bytes = read(fetcher.loadData(Priority.NORMAL));
        // Releases the fetcher's stream once its bytes are read.
        fetcher.cleanup();

        assertArrayEquals(read(context.getAssets().open("sticker/sticker_02.png")), bytes);
        // The fetcher for a missing package is built without error, and only loadData shows that
        // there is nothing to read.
        assertNull("a package that is not installed has no asset",
                loader.getResourceFetcher(new PathEntry("com.example.missing", "sticker", "a.png"), 0, 0)
                        .loadData(Priority.NORMAL));
    }
}
