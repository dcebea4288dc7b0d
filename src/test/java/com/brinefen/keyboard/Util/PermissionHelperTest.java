/*
 * Checks PermissionHelper's two static helpers against Robolectric's record of granted
 * permissions. hasAllPermissions is true only once every named permission is granted.
 * dispatchPermissionResult splits one request result into granted and denied lists and hands them
 * to a PermissionCallbacks receiver. The application starts with neither storage permission
 * granted.
 */
package com.brinefen.keyboard.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The storage permission the GIF pages ask for (PermissionHelper). */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void allMustBeGranted() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionHelper.hasAllPermissions(app, READ, WRITE));
        shadowOf(app).grantPermissions(READ);
        // Granting READ alone still gives false, because WRITE is also named.
        assertFalse(PermissionHelper.hasAllPermissions(app, READ, WRITE));
        shadowOf(app).grantPermissions(WRITE);
        assertTrue(PermissionHelper.hasAllPermissions(app, READ, WRITE));
        // With no permission named there is nothing left ungranted, so the result is true.
        assertTrue(PermissionHelper.hasAllPermissions(app));
    }

    @Test
    public void aResultIsSplitIntoGrantedAndDenied() {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        // The receiver only collects the lists each callback gets; onRequestPermissionsResult
        // stays empty because only the split is checked.
        PermissionHelper.PermissionCallbacks receiver = new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                granted.addAll(perms);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                denied.addAll(perms);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        };
        // Results pair with permissions by index, READ with GRANTED and WRITE with DENIED, so each
        // list ends with exactly one entry and the trailing string argument adds no calls.
        PermissionHelper.dispatchPermissionResult(104, new String[] {READ, WRITE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, receiver, "not a receiver");
        assertEquals(Arrays.asList(READ), granted);
        assertEquals(Arrays.asList(WRITE), denied);
    }
}
