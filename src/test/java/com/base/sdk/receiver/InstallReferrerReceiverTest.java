/*
 * Checks how the install referrer broadcast sets the stored audience type. deliver() sends the
 * broadcast and runs the main looper so the manifest's receiver handles it. It then reads the
 * audience back through InstallReferrerReceiver.getAudienceType. A later delivery in the same test
 * replaces the value, as the last case of the second test shows after 20000.
 */
package com.base.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adsdk.common.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install attribution, the referrer broadcast delivered through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startProcess() {
        // Android creates the manifest's providers when the process starts.
        Robolectric.setupContentProvider(AppContextProvider.class, "com.torlato.emoji.keyboard.appcontext");
    }

    private int deliver(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // With a null referrer the extra is left off entirely, covering the missing-extra case.
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return InstallReferrerReceiver.getAudienceType(context);
    }

    @Test
    public void organicPlayInstallIsAudience10001() {
        // This referrer is percent-encoded as a whole; the expected value shows it is decoded
        // before its parameters are read.
        assertEquals(10001, deliver("utm_source%3Dgoogle-play%26utm_medium%3Dorganic"));
    }

    @Test
    public void audienceFollowsTheTrackedParameters() {
        assertEquals(10002, deliver("utm_source=appcross&utm_medium=recommend"));
        assertEquals(10003, deliver("campaignid=7&campaigntype=uac"));
        assertEquals(20000, deliver("gclid=abc"));
        assertEquals(20000, deliver("utm_source=x"));
        // A referrer with a full URI keeps its own query.
        assertEquals(10001, deliver("https://play.example/x?utm_source=google-play&utm_medium=organic"));
    }

    @Test
    public void nothingIsStoredWithoutATrackedParameter() {
        // A campaign type without a campaign id, no referrer at all, and a referrer that cannot be
        // percent-decoded each still give 10001.
        assertEquals(10001, deliver("campaigntype=uac&foo=bar"));
        assertEquals(10001, deliver(null));
        assertEquals(10001, deliver("%E0%A4%A"));
    }
}
