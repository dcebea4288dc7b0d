/*
 * Covers the sticker pack detail screen in two ways. From the gallery, the pack data arrives in
 * extras. From a push, only the package name arrives, and the screen fetches the pack from
 * ContentServer, which setUp starts. waitFor alternates main-looper time with real sleeps until a
 * condition holds, and fails after 15 s. The push test also reads the server's click count for a
 * fresh hash, to see that opening the screen reported the click.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/** A sticker pack's detail screen: download or share, and the push click upload. */
@RunWith(RobolectricTestRunner.class)
public class StickersGalleryDetailActivityTest {

    /**
     * The served data must list this package as Party Dog with 4000 downloads, since the push
     * tests wait for those values.
     */
    private static final String PACK = "com.example.sticker.partydog";

    @Before
    public void setUp() throws Exception {
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    /**
     * Fails with "timed out" after 15 s. The condition runs on the test thread between idles, so
     * it should only read views and not block.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 50 ms of looper time runs callbacks posted by background work. The 20 ms real sleep
            // lets that work make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadOpensTheStoreThenSharesOnceInstalled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersGalleryDetailActivity.class)
                .putExtra("title", "Party Dog").putExtra("package_name", PACK)
                .putExtra("isInstalled", false).putExtra("downloads", "4000")
                .putExtra("url", "market://details?id=" + PACK);
        // isInstalled is false, so the first click on the button is expected to go to the store
        // link.
        StickersGalleryDetailActivity activity =
                Robolectric.buildActivity(StickersGalleryDetailActivity.class, intent).setup().get();
        Button download = activity.findViewById(R.id.download);
        download.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PACK, store.getDataString());

        // The pack gets installed: ArtReceiver's sticker broadcast turns the button to share.
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        // The package is added to the shadow package manager before the broadcast is sent, so
        // anything the screen checks when the broadcast arrives sees it as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.sendBroadcast(new Intent("action_sticker_changed")
                .putExtra(activity.getString(R.string.sticker_pkg), PACK));
        // Idling the main looper delivers the broadcast to its receiver before the button text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.stickers_share), download.getText().toString());
        download.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, so the actual send intent is carried inside its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PACK));
    }

    @Test
    public void aPushOpensThePackFromTheServerAndCountsTheClick() throws Exception {
        // nanoTime makes the hash new on each run. The server's count for it then starts at zero,
        // and 1 means this one click.
        String hash = "push-" + System.nanoTime();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_l_push_hash_code", hash).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersGalleryDetailActivity.class)
                .putExtra("from_sticker_push", true).putExtra("package_name", PACK);
        StickersGalleryDetailActivity activity =
                Robolectric.buildActivity(StickersGalleryDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        // The title only fills in once the server's response has been shown, so it is polled.
        waitFor(() -> "Party Dog".equals(title.getText().toString()));
        assertEquals("4000", ((TextView) activity.findViewById(R.id.downloads)).getText().toString());

        // Polled as well, since the click is reported in the background after the screen opens.
        waitFor(() -> "1".equals(clicks(hash)));
    }

    /** A second push while the screen is open shows the newly pushed pack, not the one already shown. */
    @Test
    public void aSecondPushOpensItsOwnPack() throws Exception {
        ActivityController<StickersGalleryDetailActivity> controller =
                Robolectric.buildActivity(StickersGalleryDetailActivity.class, push(PACK)).setup();
        TextView title = controller.get().findViewById(R.id.title);
        waitFor(() -> "Party Dog".equals(title.getText().toString()));

        // newIntent delivers a second push to the same instance. Waiting for Happy Cat shows the
        // screen fetched again with the new package name.
        controller.newIntent(push("com.example.sticker.happycat"));
        waitFor(() -> "Happy Cat".equals(title.getText().toString()));
    }

    private static Intent push(String pack) {
        return new Intent(RuntimeEnvironment.getApplication(), StickersGalleryDetailActivity.class)
                .putExtra("from_sticker_push", true).putExtra("package_name", pack);
    }

    /**
     * Returns the response body as text, or the exception's text on failure. waitFor therefore
     * keeps polling instead of throwing while the request fails.
     */
    private static String clicks(String hash) {
        try (InputStream in = new URL("http://www.keyboard-server.example:7080/push/clicks.php?hash="
                + hash).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
