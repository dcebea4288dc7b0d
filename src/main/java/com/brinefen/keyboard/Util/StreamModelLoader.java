/*
 * Lets Glide load images from PathEntry models by handing each request to a
 * PackageAssetStreamLoader, which fetches the input stream. The nested factory is what Glide uses
 * to build the loader.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

class StreamModelLoader implements ModelLoader<PathEntry, InputStream> {
    private Context appContext;

    public StreamModelLoader(Context context) {
        // Keeping the application context means the loader never holds a shorter-lived context,
        // such as an Activity, for as long as the loader lives.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(PathEntry model, int width, int height) {
        // The requested width and height are not used here.
        return new PackageAssetStreamLoader(appContext, model);
    }

    /**
     * The default factory for {@link StreamModelLoader}s.
     */
    public static class StreamModelLoaderFactory implements ModelLoaderFactory<PathEntry, InputStream> {

        public StreamModelLoaderFactory() {
        }

        @Override
        public ModelLoader<PathEntry, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new StreamModelLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
