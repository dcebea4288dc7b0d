/*
 * Robolectric tests that drive the web preview activity through its URL extra, its share button
 * and its WebView client. Each test builds the activity with open, reads the WebView's shadow, and
 * checks what was loaded or shared. share listens for the local share broadcast, clicks the share
 * view and drains the main looper before it reads the result. The @Before step clears the
 * LocalBroadcastManager singleton, so each test gets a manager tied to its own looper.
 */
package com.yahoo.search.yhssdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.search.yhssdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web preview shows its URL, shares it back to the search screen, and opens store links outside. */
@RunWith(RobolectricTestRunner.class)
public class WebPreviewActivityTest {

    /** LocalBroadcastManager keeps its instance, bound to the first test's main looper, for the process. */
    @Before
    public void resetLocalBroadcasts() throws Exception {
        // Sets the library's private static mInstance to null through reflection, so the next
        // getInstance call builds a new manager. If the field name differs, getDeclaredField
        // throws NoSuchFieldException and every test fails in setup.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Puts the URL under the weburl extra key that the activity reads, then runs the activity
     * through setup, so it is created, started and resumed before it is returned.
     */
    private static WebPreviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPreviewActivity.class)
                .putExtra("com.yahoo.search.yhssdk.weburl", url);
        return Robolectric.buildActivity(WebPreviewActivity.class, intent).setup().get();
    }

    /** Taps share and returns the URL the search screen receives. */
    private static String share(WebPreviewActivity activity) {
        // A one-element array lets the anonymous receiver pass the value back, since captured
        // locals must be effectively final. The result stays null if no broadcast arrives.
        String[] shared = new String[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared[0] = intent.getStringExtra("com.yahoo.search.yhssdk.weburl");
            }
        }, new IntentFilter("yssdk_web_share_url"));
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver has
        // not run until the looper is idled.
        activity.findViewById(R.id.yssdk_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shared[0];
    }

    @Test
    public void showsTheUrlAndSharesIt() {
        WebPreviewActivity activity = open("https://example.com/result");
        WebView web = activity.findViewById(R.id.yssdk_web_preview);
        // The WebView was asked to load exactly the URL from the intent extra.
        assertEquals("https://example.com/result", shadowOf(web).getLastLoadedUrl());

        assertEquals("https://example.com/result", share(activity));
        // Sharing also closes the preview.
        assertTrue(activity.isFinishing());
    }

    /** After Back, share sends the page shown, not the one left. */
    @Test
    public void afterBackTheSharedUrlIsThePageShown() {
        WebPreviewActivity activity = open("https://example.com/a");
        WebView web = activity.findViewById(R.id.yssdk_web_preview);
        // The WebView puts each page it loads into its history; a followed link loads in place.
        shadowOf(web).pushEntryToHistory("https://example.com/a");
        // A false return leaves an https link to the WebView, so the followed page loads in place.
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b"));
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        // The Back control steps the WebView back one history entry, to page a.
        activity.findViewById(R.id.yssdk_preview_back).performClick();
        assertEquals("https://example.com/a", share(activity));
    }

    @Test
    public void storeLinksOpenOutsideWhenAnAppTakesThem() {
        WebPreviewActivity activity = open("https://example.com/result");
        WebView web = activity.findViewById(R.id.yssdk_web_preview);
        // A market-scheme link, which the preview must not load itself.
        String link = "market://details?id=com.example.app";

        // No app for the link: a toast, and the page stays.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The client returned true but nothing was started, because no activity resolves the link
        // yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.yssdk_link_not_supported), ShadowToast.getTextOfLatestToast());

        // Registers a store activity for this exact ACTION_VIEW intent and URI, so the package
        // manager now reports a handler for the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, store);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // With a handler present, the link leaves the preview as a started activity whose data is
        // the link itself.
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());

        // Other links load in the preview.
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next"));
    }
}
