package com.brinefen.keyboard.Util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Keeps the screen metrics that the panels size themselves by. */
public final class DensityUtil {

    private static Context sContext;
    private static int sScreenWidth;

    private DensityUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setup(Context context) {
        if (sContext == null) {
            init(context);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
    }

    /** Reads the metrics again, after a configuration change. */
    public static void refresh(Context context) {
        setup(context);
    }

    /** A panel width in pixels, kept within the screen width. */
    public static int adjustWidth(int width) {
        if (sScreenWidth <= 0 && sContext != null) {
            setup(sContext);
        }
        return sScreenWidth > 0 ? Math.min(width, sScreenWidth) : width;
    }
}
