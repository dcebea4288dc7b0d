package com.brinefen.keyboard.Util;

import android.content.Context;

import java.io.InputStream;

/**
 * Adapts a PathEntry model to an InputStream source by handing it to PackageAssetStreamLoader;
 * width and height are ignored.
 */
class StreamModelLoader implements c004.c002.c001.b.c0010.b<PathEntry, InputStream> {
    private Context appContext;

    public StreamModelLoader(Context context) {
        // The application context is kept rather than the caller's so an activity passed in is not
        // held alive by the loader.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public c004.c002.c001.b.c008.p03<InputStream> a(PathEntry model, int width, int height) {
        return new PackageAssetStreamLoader(appContext, model);
    }

    /**
     * The default factory for {@link StreamModelLoader}s.
     */
    public static class StreamModelLoaderFactory implements c004.c002.c001.b.c0010.c<PathEntry, InputStream> {

        public StreamModelLoaderFactory() {
        }

        @Override
        public c004.c002.c001.b.c0010.b<PathEntry, InputStream> a(Context context, c004.c002.c001.b.c0010.p03 multiFactory) {
            // Each call builds a fresh loader; the multi-factory argument is not used.
            return new StreamModelLoader(context);
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
