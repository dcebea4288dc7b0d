package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The built-in dictionaries: each ships zipped in the app's assets as dicts/main_<code>.mp3 (the
 * .mp3 name keeps the packager from compressing it again) and is unpacked on request into
 * files/dicts/main_<code>.dict.
 */
public final class DictResourceUtils {
    private static final String TAG = DictResourceUtils.class.getSimpleName();
    static final String ASSET_FOLDER = "dicts";
    static final String DICT_FOLDER = "dicts";

    /** Display names, in the order of the codes en, e_en, pt_br, es, fr, e_fr. */
    public static String[] dictNames = {"English", "English (emoji)", "Português (Brasil)", "Español", "Français",
            "Français (emoji)"};

    /** Whether the last unzipDict failed. */
    public static volatile boolean unzipFailed;

    private DictResourceUtils() {
    }

    /** The unpacked dictionary of the code, or null when it is not there. */
    public static File getDictFile(String countryCode, Context context) {
        // Only an existing regular file counts; anything else gives null.
        File file = new File(new File(context.getFilesDir(), DICT_FOLDER), "main_" + countryCode + ".dict");
        return file.isFile() ? file : null;
    }

    /** Unpacks the dictionary of the code from the assets; sets unzipFailed when it cannot. */
    public static void unzipDict(Context context, String countryCode) {
        File folder = new File(context.getFilesDir(), DICT_FOLDER);
        File target = new File(folder, "main_" + countryCode + ".dict");
        // Output goes to a .part file and is renamed only when complete, so getDictFile never sees
        // a half-written dictionary.
        File partial = new File(folder, target.getName() + ".part");
        boolean written = false;
        try (InputStream in = context.getAssets().open(ASSET_FOLDER + "/main_" + countryCode + ".mp3");
             ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry = zip.getNextEntry();
            // Only the first zip entry is read; a zip with no entries writes nothing and counts as
            // a failure.
            if (entry != null && (folder.isDirectory() || folder.mkdirs())) {
                try (OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the entry, which ends the loop.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // An empty output file counts as a failure even when the rename would succeed.
                written = partial.length() > 0 && partial.renameTo(target);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot unzip dictionary " + countryCode, e);
        }
        // Any failure removes the partial file and sets the flag; a success leaves unzipFailed as
        // it was.
        if (!written) {
            partial.delete();
            unzipFailed = true;
        }
    }
}
