/*
 * Every method is static and keeps no state, and the private constructor leaves no way to make an
 * instance. Most helpers pass their arguments straight to a platform or library call. The package
 * look-ups catch NameNotFoundException and return a fallback (0, the package name or false)
 * instead of throwing. The bitmap helpers forward unchanged to the keyboard package's Utils class
 * and add no checks of their own.
 */
package com.android.inputmethod.latin.kkuirearch.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Helpers of the kkuirearch screens: analytics, package and resource look-ups, bitmaps, a plain dialog. */
public final class Utils {

    private Utils() {
    }

    public static void logFacebookEvent(Context context, String event) {
        // A new logger is created on every call, so no logger is kept between events.
        AppEventsLogger.newLogger(context).logEvent(event);
    }

    public static void logEvent(Context context, String event) {
        // The null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    /** The id of a resource of the given package by name; 0 when the package or the resource is absent. */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        try {
            // The app's own package uses the context's resources directly. Any other package goes
            // through PackageManager, which throws NameNotFoundException for a package that is not
            // installed.
            Resources res = context.getPackageName().equals(packageName) ? context.getResources()
                    : context.getPackageManager().getResourcesForApplication(packageName);
            return res.getIdentifier(name, type, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int clamp(int value, int min, int max) {
        // The value is first capped at max, then raised to min: clamp(15, 0, 10) gives 10 and
        // clamp(-3, 0, 10) gives 0. If min is greater than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /** {width, height} of the keyboard in pixels. */
    public static int[] getStripDimensions(Context context) {
        Resources res = context.getResources();
        // The array holds the width first and the height second.
        return new int[]{ResourceUtils.getDefaultKeyboardWidth(res), ResourceUtils.getDefaultKeyboardHeight(res)};
    }

    public static int getExifRotation(String path) {
        return com.brinefen.keyboard.Util.Utils.getExifRotation(path);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        return com.brinefen.keyboard.Util.Utils.rotateBitmap(degrees, bitmap);
    }

    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        return com.brinefen.keyboard.Util.Utils.decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        return com.brinefen.keyboard.Util.Utils.decodeSampledBitmap(res, resId, reqWidth, reqHeight);
    }

    /** The installed app's label; the package name when it is not installed. */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label is a CharSequence, and String.valueOf turns it into a String.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static boolean isInstalledOnExternalStorage(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Only the FLAG_EXTERNAL_STORAGE bit of the flags is tested.
            return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the view in a dialog without a title and returns the dialog. */
    public static Dialog showDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        // The platform only accepts a window feature request before any content is set, so this
        // call must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
