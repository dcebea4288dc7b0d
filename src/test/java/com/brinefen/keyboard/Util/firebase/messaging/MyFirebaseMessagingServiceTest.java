/*
 * Starts MyFirebaseMessagingService with a messaging-event intent whose extras use PushData's data
 * keys, lets the main looper run, and reads which activity the application was asked to start. For
 * this app's own package the push window opens only for a version code above the installed one
 * together with an update link. For another package it opens only while that package is not
 * installed. The window receives the message as a serializable PushData extra.
 */
package com.brinefen.keyboard.Util.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brinefen.keyboard.app.setup.PushWindowActivity;
import com.brinefen.keyboard.entity.PushData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Firebase data message opens the push window when it offers something new. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the activity the message started, or null when it started none; a null versionCode
     * leaves that extra out entirely.
     */
    private Intent deliver(String packageName, String versionCode, String updateLink) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra(PushData.DATA_TITLE, "New version")
                .putExtra(PushData.DATA_PACKAGE_NAME, packageName)
                .putExtra(PushData.DATA_UPDATE_LINK, updateLink);
        if (versionCode != null) {
            message.putExtra(PushData.DATA_APP_VERSION_CODE, versionCode);
        }
        // create then startCommand hands the intent to the service as the system would, with flags
        // 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Runs work the service posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionOfThisAppOpensThePushWindow() {
        // "999" is above the manifest's versionCode of 1, so the window opens.
        Intent window = deliver(app.getPackageName(), "999", "market://details?id=" + app.getPackageName());
        assertEquals(PushWindowActivity.class.getName(), window.getComponent().getClassName());
        PushData data = (PushData) window.getSerializableExtra(PushData.PUSH_DATA);
        assertEquals("New version", data.mTitle);
        assertEquals("999", data.mVersionCode);
    }

    @Test
    public void theSameOrAnOlderVersionOrNoLinkOpensNothing() {
        // The manifest's versionCode is 1; a missing version code counts as 0.
        assertNull(deliver(app.getPackageName(), "1", "market://details?id=x"));
        assertNull(deliver(app.getPackageName(), null, "market://details?id=x"));
        // Even a newer version code opens nothing without an update link.
        assertNull(deliver(app.getPackageName(), "999", null));
    }

    @Test
    public void anotherAppIsOfferedOnlyWhenItIsNotInstalled() {
        // The message has no version code, yet it opens the window because the offered package is
        // not installed.
        Intent window = deliver("com.example.other", null, "market://details?id=com.example.other");
        assertEquals(PushWindowActivity.class.getName(), window.getComponent().getClassName());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        // Registers the package with the shadow package manager, so the same message now finds it
        // installed and opens nothing.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(deliver("com.example.other", null, "market://details?id=com.example.other"));
    }
}
