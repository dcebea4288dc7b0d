/*
 * Glide module that lets Glide load PathEntry models as InputStreams through the StreamModelLoader
 * factory. Builder options are left at their defaults.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class StickerStreamModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(PathEntry.class, InputStream.class, new StreamModelLoader.StreamModelLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
