package com.brinefen.keyboard.Util;

import android.content.Context;

import image.loader.core.RequestManager;
import image.loader.core.OptionsBuilder;
import image.loader.core.module.RegistryModule;

import java.io.InputStream;

public class StickerStreamModule implements RegistryModule {
    @Override
    public void registerComponents(Context context, RequestManager requestManager) {
        requestManager.register(PathEntry.class, InputStream.class, new StreamModelLoader.StreamModelLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, OptionsBuilder builder) {
    }
}
