package com.brinefen.keyboard.Util;

import android.graphics.Bitmap;

/**
 * Stack blur (Mario Klingemann's algorithm): each pixel becomes a weighted average of its neighbours within the
 * radius, weights falling off linearly with distance, done as a horizontal then a vertical pass.
 */
public final class StackBlur {

    private StackBlur() {
    }

    /** The blurred bitmap: sent in itself when it may be reused and is mutable, else a copy; radius below 1 blurs nothing. */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        final Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        final int[] tmp = new int[w * h];
        pass(pix, tmp, w, h, radius, 1, w);
        pass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs every line of len pixels (step apart inside a line, lineStep apart between lines) from src into dst,
     * clamping at the edges.
     */
    private static void pass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        final int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            final int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    final int weight = radius + 1 - Math.abs(k);
                    final int p = src[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    a += ((p >>> 24) & 0xff) * weight;
                    r += ((p >> 16) & 0xff) * weight;
                    g += ((p >> 8) & 0xff) * weight;
                    b += (p & 0xff) * weight;
                }
                dst[base + i * step] = (int) ((a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div));
            }
        }
    }
}
