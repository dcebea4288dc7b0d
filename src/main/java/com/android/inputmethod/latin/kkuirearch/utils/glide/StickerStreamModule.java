/*
 * Hands the Glide instance a mapping from StickerModel to InputStream through a
 * StickerStreamLoader factory, so sticker models can be loaded as streams; the builder callback
 * does nothing.
 */
package com.android.inputmethod.latin.kkuirearch.utils.glide;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;

import java.io.InputStream;

public class StickerStreamModule implements com.bumptech.glide.e.a_2 {
    @Override
    public void a(Context context, h_2 builder) {

    }

    @Override
    public void a(Context context, g_2 glide) {
        glide.a(StickerModel.class, InputStream.class, new StickerStreamLoader.StickerStreamLoaderFactory());
    }
}
