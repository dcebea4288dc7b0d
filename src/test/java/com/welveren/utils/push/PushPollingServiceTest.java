/*
 * Runs PushPollingService against a local ContentServer whose data directory is a fresh temporary
 * folder, so each test writes its own push.json and serves a copied icon. poll starts the service
 * with its ACTION intent and pumps the main looper until a notification is posted or the service
 * stops itself. The tests check the notification's target screen and extras, and that a push whose
 * hash is already stored is skipped. They also cover how theme, tips, unknown and typeless pushes
 * are handled, and the version rule.
 */
package com.welveren.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.kkuirearch.ThemeDetailsActivity;
import com.android.inputmethod.latin.kkuirearch.TipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import emoji.keyboard.searchbox.SearchActivity;
import stubs.server.ContentServer;

/** Push polling posts one notification for a new push, opening the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class PushPollingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Path data;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory for each test keeps one test's push.json from being served in
        // another.
        data = Files.createTempDirectory("push-data");
        Files.createDirectory(data.resolve("images"));
        // The relative path resolves against the working directory the tests run in.
        Files.copy(Paths.get("stubs/server/data/images/icon.png"), data.resolve("images/icon.png"));
        ContentServer.setDataDir(data);
        ContentServer.start();
    }

    @After
    public void tearDown() {
        // Points the server back at stubs/server/data so later tests don't serve from this test's
        // temporary folder.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
    }

    /**
     * Checks the condition and fails after 15 seconds; between checks it advances the main
     * looper's clock by 50 ms and sleeps 20 ms of real time, so work on background threads can
     * finish and post back.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private List<Notification> notifications() {
        // Returns every notification the shadow NotificationManager has recorded, used both for
        // the wait and for the assertions.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Serves the push, polls once, and waits until the service has posted or stopped. */
    private PushPollingService poll(String pushJson) throws Exception {
        // Overwrites push.json, so the service fetches this body on its next poll.
        Files.write(data.resolve("push.json"), pushJson.getBytes(StandardCharsets.UTF_8));
        // After create, startCommand(0, 1) passes flags 0 and start id 1, as a started service
        // receives them.
        ServiceController<PushPollingService> controller = Robolectric.buildService(PushPollingService.class,
                new Intent(PushPollingService.ACTION)).create().startCommand(0, 1);
        PushPollingService service = controller.get();
        // Either outcome ends the wait: a posted notification for a shown push, or a self stop for
        // a skipped one.
        waitFor(() -> !notifications().isEmpty() || shadowOf(service).isStoppedBySelf());
        return service;
    }

    private static Intent target(Notification notification) {
        // The task stack: the screen's parents, then the screen.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds a push body with the given msg_type, a title, a text, an icon URL served by
     * ContentServer and show_topbar_ad true; more is spliced in before the closing brace and must
     * start with a comma.
     */
    private static String push(String type, String more) {
        return "{\"msg_type\": \"" + type + "\", \"show_topbar_ad\": true, \"notification_title\": \"Hello\","
                + " \"notification_text\": \"Open me\","
                + " \"notification_icon\": \"http://www.keyboard-server.example:7080/images/icon.png\"" + more + "}";
    }

    @Test
    public void aNewSearchPushPostsANotificationThatOpensTheSearchScreen() throws Exception {
        // The type is written Search here and search elsewhere, and both spellings lead to a
        // posted notification.
        poll(push("Search", ""));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Hello", shadowOf(notification).getContentTitle().toString());
        Intent target = target(notification);
        assertEquals(SearchActivity.class.getName(), target.getComponent().getClassName());
        // The target intent carries from_search_push set to true.
        assertTrue(target.getBooleanExtra("from_search_push", false));
        // The push's show_topbar_ad value is copied into preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PushPollingService.PREF_SHOW_TOPBAR_AD, false));
        String hash = PreferenceManager.getDefaultSharedPreferences(app).getString("pref_l_push_hash_code", "");
        // The stored hash is the md5 of the exact served body, as ContentServer computes it.
        assertEquals(ContentServer.md5(new String(Files.readAllBytes(data.resolve("push.json")), StandardCharsets.UTF_8)), hash);
        // After the poll, the arrivals endpoint answers 1 for the stored hash.
        assertEquals("1", read("http://www.keyboard-server.example:7080/push/arrivals.php?hash=" + hash));
    }

    @Test
    public void theSamePushIsNotShownTwice() throws Exception {
        // The first poll stores the body's hash, and cancelAll clears its notification so the
        // second poll is judged on its own.
        poll(push("search", ""));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        PushPollingService second = poll(push("search", ""));
        // The same body gives the same hash, so the second service stops itself without posting.
        assertTrue(shadowOf(second).isStoppedBySelf());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void eachTypeOpensItsScreenAndSkipsWhatItMust() throws Exception {
        // A theme push targets ThemeDetailsActivity with the package name and from_ThemePush
        // extras.
        poll(push("theme", ", \"theme_name\": \"Candy\", \"package_name\": \"com.example.theme.candy\","
                + " \"google_play_url\": \"market://details?id=com.example.theme.candy\""));
        Intent themeTarget = target(notifications().get(0));
        assertEquals(ThemeDetailsActivity.class.getName(), themeTarget.getComponent().getClassName());
        assertEquals("com.example.theme.candy", themeTarget.getStringExtra("package_name"));
        assertTrue(themeTarget.getBooleanExtra("from_ThemePush", false));

        // An installed theme is not offered again.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.theme.sky";
        // Registering the package with the shadow PackageManager makes it count as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The Sky body differs from Candy, so its hash is new; it is skipped only because its
        // package is installed.
        assertTrue(shadowOf(poll(push("theme", ", \"theme_name\": \"Sky\", \"package_name\": \"com.example.theme.sky\","
                + " \"google_play_url\": \"market://details?id=com.example.theme.sky\""))).isStoppedBySelf());
        assertTrue(notifications().isEmpty());

        // A tip by its name; an unknown tip and an unknown type are dropped.
        poll(push("tips", ", \"sub_tip\": \"font\""));
        Intent tip = target(notifications().get(0));
        assertEquals(TipsActivity.class.getName(), tip.getComponent().getClassName());
        // The sub_tip name font reaches TipsActivity as the int 7.
        assertEquals(7, tip.getIntExtra("sub_tip", -1));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Both bodies are new, so these stops come from the unknown tip name and the unknown type,
        // not from the hash check.
        assertTrue(shadowOf(poll(push("tips", ", \"sub_tip\": \"no_such_tip\""))).isStoppedBySelf());
        assertTrue(shadowOf(poll(push("coupon", ""))).isStoppedBySelf());
        assertTrue(notifications().isEmpty());
    }

    /** A push without an icon is still posted; one without a type is dropped and the service stops. */
    @Test
    public void aPushWithoutAnIconIsPostedAndOneWithoutATypeIsDropped() throws Exception {
        // A body with no icon and no show_topbar_ad still gets a notification.
        poll("{\"msg_type\": \"search\", \"notification_title\": \"Hello\"}");
        assertEquals(1, notifications().size());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Without msg_type nothing is posted and the service stops itself.
        assertTrue(shadowOf(poll("{\"notification_title\": \"Bye\"}")).isStoppedBySelf());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theVersionRuleLimitsWhoSeesThePush() throws Exception {
        // The app's versionCode is 1.
        assertTrue(shadowOf(poll(push("search", ", \"version\": \"2\", \"operation\": \">=\""))).isStoppedBySelf());
        // Version 2 with >= excludes versionCode 1, so the first poll stopped without posting.
        assertTrue(notifications().isEmpty());
        // Version 1 with = matches versionCode 1, so this push is posted.
        poll(push("search", ", \"version\": \"1\", \"operation\": \"=\""));
        assertEquals(1, notifications().size());
    }
}
