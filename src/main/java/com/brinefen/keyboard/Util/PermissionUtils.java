/*
 * Answers whether the app holds permissions by checking both the runtime grant and the app-op
 * state, since an app op set to ignored can block a permission that has been granted. Below the
 * API level each method checks, the answer is true.
 */
package com.brinefen.keyboard.Util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    public static boolean hasAppOpPermission(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Calls the hidden checkOpNoThrow by reflection with op code 10021 for this app's uid.
            // Any mode other than 0 counts as denied.
            if (((Integer) appOpsMgr.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class).invoke(appOpsMgr, 10021, Integer.valueOf(Process.myUid()), context.getPackageName())).intValue() != 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean hasPermissionList(Context context, List<String> permissionList) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissionList) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // A permission with no matching app op skips both checks, so it counts as held.
            if (!TextUtils.isEmpty(op)) {
                // Notes the op against the app's own package. The first permission that fails
                // either check returns false, and an empty list returns true.
                if (AppOpsManagerCompat.noteProxyOpNoThrow(context, op, context.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissionList) {
        return hasPermissionList(context, Arrays.asList(permissionList));
    }
}
