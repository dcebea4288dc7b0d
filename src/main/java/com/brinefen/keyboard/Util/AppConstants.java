package com.brinefen.keyboard.Util;

import android.Manifest;
import android.os.Environment;

import java.io.File;

/** Paths and permission groups that several screens share. */
public final class AppConstants {

    /** The app's folder on external storage. */
    public static String appDataDir;

    /** Downloaded GIFs and the image disk cache. */
    public static String gifDir;

    static {
        refreshDirs();
    }

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The storage group from Android 13 on. */
    public static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES
    };

    private AppConstants() {
    }

    /** Reads the external storage folder again; the application does so at its start (Utils.init). */
    static void refreshDirs() {
        appDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EmojiKeyboard";
        gifDir = appDataDir + File.separator + "gif";
    }
}
