/*
 * Checks, requests and routes the results of Android runtime permissions for an Activity or a
 * Fragment, and opens the system settings page for a fixed package. hasPermissions treats
 * everything as granted below API 23. From API 23 on, each entry must pass its app-op check, where
 * one exists, and the permission grant check. After a request made through
 * requestPermissionsFromActivity or requestPermissionsFromFragment, the caller passes the system's
 * result arrays to dispatchPermissionResult. That method splits them into granted and denied lists
 * and forwards them to the receivers that implement PermissionCallbacks.
 */
package com.brinefen.keyboard.Util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * An empty list returns true. Otherwise the first permission that fails either check ends the
     * loop with false.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            String op = AppOpsManagerCompat.permissionToOp(perm);
            // A permission with no mapped app op skips both the op check and the grant check, so
            // it counts as held.
            if (TextUtils.isEmpty(op)) continue;
            // An app op that is explicitly ignored counts as a missing permission
            if (AppOpsManagerCompat.noteProxyOpNoThrow(context, op, "com.torlato.emoji.keyboard") == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            // This is reached only when the app op is not MODE_IGNORED, so both checks must pass
            // for each permission.
            boolean hasPerm = ContextCompat.checkSelfPermission(context, perm)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is a varargs wrapper. For example, (ctx, CAMERA, RECORD_AUDIO) checks both permissions
     * through hasPermissions.
     */
    public static boolean hasAllPermissions(@NonNull Context context,@NonNull String... perms){
        return hasPermissions(context, Arrays.asList(perms));
    }

    /**
     * Receivers passed to dispatchPermissionResult get these calls only if they implement this
     * interface. Other objects are skipped without error.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        /**
         * Called when the permissions have been granted successfully.
         *
         * @param requestCode The request code passed in requestPermissions(android.app.Activity, int, String[])
         * @param perms The requested permission list.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Called when some permissions are denied.
         *
         * @param requestCode The request code passed in requestPermissions(android.app.Activity, int, String[])
         * @param perms The requested permission list.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * The two arrays are matched by index, so grantResults must be at least as long as
     * permissions. For example, [CAMERA, STORAGE] with [GRANTED, DENIED] gives each callback
     * receiver onPermissionsGranted(code, [CAMERA]) and then onPermissionsDenied(code, [STORAGE]).
     * Every receiver gets the same list instances.
     */
    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }
        for (Object object : receivers) {
            // An empty list suppresses its call, so a receiver may hear only one of the two. When
            // both lists have entries, granted is delivered before denied.
            if (!granted.isEmpty()) {
                if (object instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) object).onPermissionsGranted(requestCode,granted);
                }
            }
            if (!denied.isEmpty()) {
                if (object instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) object).onPermissionsDenied(requestCode,denied);
                }
            }
        }
    }

    /**
     * Starts the app-details settings screen with request code 1011, so the return arrives in the
     * activity's onActivityResult. It returns false only when starting the screen throws.
     */
    public static boolean openAppSettingsFromActivity(@NonNull Activity activity){
        int requestCode = 1011;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.torlato.emoji.keyboard", null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like the Activity variant, but the result with request code 1011 goes to the
     * fragment's onActivityResult.
     */
    public static boolean openAppSettingsFromFragment(@NonNull Fragment fragment){
        int requestCode = 1011;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.torlato.emoji.keyboard", null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Below API 23 only an error is logged and nothing is requested, so no result callback will
     * follow.
     */
    public static void requestPermissionsFromActivity(@NonNull Activity activity, int requestCode, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            Log.e("PermissionHelper", "Should never be requesting permissions on API < 23!");
            return;
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissionsFromFragment(@NonNull Fragment fragment, int requestCode, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            Log.e("PermissionHelper", "Should never be requesting permissions on API < 23!");
            return;
        }
        // The result is delivered to the fragment's onRequestPermissionsResult, not to the host
        // activity.
        fragment.requestPermissions(perms, requestCode);
    }

    // Returns true when at least one of the permissions no longer shows a rationale
    public static boolean shouldShowRationale(@NonNull Activity activity,@NonNull List<String> perms) {
        // Below API 23, and for an empty list, the answer is false.
        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            return false;
        }
        if (perms.size() == 0) {
            return false;
        }
        for (String perm : perms) {
            // The first permission for which the activity asks for no rationale ends the loop with
            // true.
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
    
    // Returns true when at least one of the permissions no longer shows a rationale
    public static boolean shouldShowRationaleFromFragment(@NonNull Fragment fragment,@NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            return false;
        }
        if (perms.size() == 0) {
            return false;
        }
        for (String perm : perms) {
            // Uses the same rule as the Activity version, with the fragment answering the
            // rationale query.
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
