/*
 * Checks how ArtReceiver reacts to package added, removed and replaced broadcasts for art,
 * emoji-style and sticker packs. Each test uses a package under its own name prefix. install
 * registers the package with Robolectric's package manager, giving it a label and a version code,
 * and deliver hands the broadcast to PanelTestHost. Results are read from the default shared
 * preferences: a JSON object of art packs, the chosen style and a per-style version, and a JSON
 * list of sticker packs. The broadcasts the receiver sends are checked through sent.
 */
package com.android.inputmethod.latin.kkuirearch.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.PanelTestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Art, emoji-style and sticker packs installed or removed, delivered through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ArtReceiverTest {

    /**
     * The application context and its default preferences, shared by the helpers and assertions of
     * each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * The label is set as nonLocalizedLabel, so the package manager can return it without any
     * string resources.
     */
    private void install(String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void deliver(String action, String pkg) {
        PanelTestHost.deliverPackageBroadcast(action, pkg);
    }

    /**
     * Returns true if any broadcast recorded during the test has this action; neither order nor
     * count is checked.
     */
    private boolean sent(String action) {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anArtPackJoinsAndLeavesTheArtTabs() {
        String pkg = "com.torlato.emoji.keyboard.art.hearts";
        install(pkg, "Hearts Art", 1);
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);

        // The collection is a JSON object keyed by package name, and each value holds at least a
        // "label".
        JsonObject pages = JsonParser.parseString(prefs.getString("pref_art_pacakge_collection", ""))
                .getAsJsonObject();
        assertEquals("Hearts Art", pages.getAsJsonObject(pkg).get("label").getAsString());
        assertTrue(sent("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT"));

        deliver(Intent.ACTION_PACKAGE_REMOVED, pkg);
        // Removing the only art pack leaves the key holding an empty string rather than deleting
        // it, as the null default shows.
        assertEquals("", prefs.getString("pref_art_pacakge_collection", null));
    }

    @Test
    public void removingTheChosenStylePackReturnsToTheBuiltInStyle() {
        String pkg = "com.torlato.emoji.keyboard.font.twitteremoji";
        install(pkg, "Twitter emoji", 12);
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);
        // Adding the style pack records its version code, 12.
        assertEquals(12, prefs.getInt("kbd_emoji_twitter_style_version", 0));

        // With "3" stored as the style choice, removing the pack changes it to "2" and deletes the
        // version key.
        prefs.edit().putString("kbd_emoji_style", "3").commit();
        deliver(Intent.ACTION_PACKAGE_REMOVED, pkg);
        assertEquals("2", prefs.getString("kbd_emoji_style", null));
        assertFalse(prefs.contains("kbd_emoji_twitter_style_version"));
    }

    /** Updating the chosen style pack (removed as replacing, then added again) keeps the user's style. */
    @Test
    public void updatingTheChosenStylePackKeepsIt() {
        String pkg = "com.torlato.emoji.keyboard.font.twitteremoji";
        install(pkg, "Twitter emoji", 12);
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);
        prefs.edit().putString("kbd_emoji_style", "3").commit();

        install(pkg, "Twitter emoji", 13);
        // Called directly instead of through deliver so the intent can carry EXTRA_REPLACING set
        // to true, as the removal half of an update does. The package is reinstalled at version 13
        // first, so the re-added pack reports the new version.
        new ArtReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, true));
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);
        // Removed, added and then replaced is the order of broadcasts an update produces.
        deliver(Intent.ACTION_PACKAGE_REPLACED, pkg);
        // The style choice survives the update, and the stored version follows it from 12 to 13.
        assertEquals("3", prefs.getString("kbd_emoji_style", null));
        assertEquals(13, prefs.getInt("kbd_emoji_twitter_style_version", 0));
    }

    @Test
    public void aStickerPackIsListedOnceAndAnnounced() {
        String pkg = "com.torlato.emoji.keyboard.sticker.cats";
        install(pkg, "Cats", 1);
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);
        // A second ADDED for the same package must not create a duplicate entry, as the size of 1
        // checks.
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg);

        String list = prefs.getString("pref_sticker_installed_list", "");
        assertEquals(1, JsonParser.parseString(list).getAsJsonArray().size());
        assertTrue(list.contains(pkg));
        assertTrue(sent("action_sticker_changed"));

        deliver(Intent.ACTION_PACKAGE_REMOVED, pkg);
        // As with art packs, removing the only sticker pack leaves an empty string under the key.
        assertEquals("", prefs.getString("pref_sticker_installed_list", null));
    }
}
