/*
 * Covers the theme hub inside the home pager: its seven tabs, update badge and floating button,
 * and the tabs that load lists over HTTP from the local content server. Each test starts the
 * server, builds the home activity, and takes the hub and its pager. It then moves tab by tab with
 * select() and fetches a tab's fragment with page(). Server replies arrive on other threads, so
 * waitFor() alternates idling and sleeping until the expected rows, views or preferences appear.
 * Some tests point the server at other data or stop it, and tearDown restores the default data and
 * restarts it.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.CategoryDetailActivity;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.StickersSortActivity;
import com.android.inputmethod.latin.kkuirearch.views.paging.gridview.PagingGridView;
import com.brinefen.keyboard.app.ImeSetupPagerFragment;
import com.brinefen.keyboard.app.art.ArtDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * The theme hub (the home's theme page) with its seven tabs, the online theme
 * lists served by the content-server stand-in, the emoji style tab and the art tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerFragmentTest {

    /**
     * Tab positions in the hub's pager; position 0 has no constant here.
     */
    private static final int FEATURED = 1;
    private static final int POPULAR = 2;
    private static final int EMOJI = 3;
    private static final int STICKERS = 4;
    private static final int ART = 5;
    private static final int CATEGORY = 6;

    private ActivityController<KKEmojiSetupActivity> controller;
    private KKEmojiSetupActivity activity;
    private ThemeManagerFragment hub;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // The pages' pulse animations repeat forever: frames run only as the test advances time.
        ShadowChoreographer.setPaused(true);
        // Each test begins with the server reading its default data directory, whatever an earlier
        // test switched it to.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
        controller = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        idle();
        ImeSetupPagerFragment home = (ImeSetupPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The hub is taken as the first child fragment of the home fragment, so this lookup
        // depends on it being the first one added.
        hub = (ThemeManagerFragment) home.getChildFragmentManager().getFragments().get(0);
        pager = hub.getView().findViewById(R.id.viewpager);
    }

    @After
    public void tearDown() throws Exception {
        // Resets the data directory and restarts the server, so a test that swapped the data or
        // stopped the server does not affect the next test.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 30 s of wall-clock time, so a reply that never comes ends
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // idle() only runs main-looper work; the real sleep gives the HTTP threads time to
            // post their replies back.
            Thread.sleep(20);
        }
    }

    /** Swipes tab by tab, as a user does, so each page is attached before it shows. */
    private void select(int tab) {
        // Steps one position at a time toward the target, +1 when it lies to the right and -1
        // otherwise. For example, going from 0 to ART (5) visits 1, 2, 3 and 4 with an idle after
        // each, so every page on the way is shown in turn.
        int step = tab > pager.getCurrentItem() ? 1 : -1;
        while (pager.getCurrentItem() != tab) {
            pager.setCurrentItem(pager.getCurrentItem() + step);
            idle();
        }
    }

    private <T extends Fragment> T page(int tab) {
        select(tab);
        @SuppressWarnings("unchecked")
        T fragment = (T) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, tab);
        return fragment;
    }

    private static int rows(OnlineThemeFragment fragment) {
        PagingGridView grid = fragment.getView().findViewById(R.id.themes_new);
        // Each adapter row holds two themes. Until the fragment sets an adapter the count reads 0,
        // so waitFor can poll this from the moment the tab opens.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void sevenTabsWithBadgesFabAndTheStickerSortMenu() {
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.sticker_page_title),
                pager.getAdapter().getPageTitle(STICKERS));
        // The hub's own button is the last child of its base view; each page has its own too.
        ViewGroup base = (ViewGroup) hub.getView();
        // The button is found by position, as the last child of the hub's base view, and its id
        // confirms the match.
        View fab = base.getChildAt(base.getChildCount() - 1);
        assertEquals(R.id.fab, fab.getId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read with a default of true, so this holds whether the flag is unset or stored as true
        // before the featured tab is visited.
        assertTrue(prefs.getBoolean("pref_online_theme_update", true));

        select(FEATURED);
        // Visiting the featured tab clears its update badge for good; the FAB turns to "more".
        assertFalse(prefs.getBoolean("pref_online_theme_update", true));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(activity.getString(R.string.floating_aciton_button_more_text),
                ((android.widget.TextView) fab).getText().toString());

        select(STICKERS);
        assertEquals(View.GONE, fab.getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        // Rebuilding the options menu after the stickers tab is selected, then idling, lets the
        // menu show the sort item for this tab.
        activity.invalidateOptionsMenu();
        idle();
        android.view.MenuItem sort = shadow.getOptionsMenu().findItem(R.id.action_sort);
        assertNotNull(sort);
        // The click goes to the item's action view, so the view's own listener is what starts the
        // sort activity.
        sort.getActionView().performClick();
        assertEquals(StickersSortActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featuredThemesComeFromTheServerSixteenAPageAndAreCached() throws Exception {
        OnlineThemeFragment featured = page(FEATURED);
        waitFor(() -> rows(featured) > 0);
        // 20 featured themes on the server: the first page shows 16 (8 rows of two).
        assertEquals(8, rows(featured));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getString("pref_online_theme_info_cache", "").contains("Pink Cat"));
        // The hash is waited for separately because it may be stored after the rows are already
        // showing.
        waitFor(() -> !prefs.getString("pref_online_themes_hash_code_featuredThemeFragment", "").isEmpty());

        // A theme opens its bottom sheet with its store link.
        PagingGridView grid = featured.getView().findViewById(R.id.themes_new);
        waitFor(() -> grid.getChildCount() > 0);
        // The left slot of the first row holds the first theme.
        grid.getChildAt(0).findViewById(R.id.item_left).performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.android.inputmethod.latin.kkuirearch.ThemeDetailNewActivity.class.getName(),
                sheet.getComponent().getClassName());
        assertEquals("market://details?id=com.example.theme.pinkcat", sheet.getStringExtra("url"));

        // Scrolling to the end shows the last 4.
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> rows(featured) == 10);
    }

    @Test
    public void aChangedServerHashReloadsTheCachedList() throws Exception {
        OnlineThemeFragment featured = page(FEATURED);
        waitFor(() -> rows(featured) == 8);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        waitFor(() -> !prefs.getString("pref_online_themes_hash_code_featuredThemeFragment", "").isEmpty());
        // Kept so the test can check at the end that the stored hash changed.
        String oldHash = prefs.getString("pref_online_themes_hash_code_featuredThemeFragment", "");

        // The server's data changes: only three themes stay featured.
        Path dir = Files.createTempDirectory("themes");
        String themes = new String(Files.readAllBytes(Paths.get("stubs/server/data/themes.json")),
                StandardCharsets.UTF_8);
        // After three passes, third points one character past the start of the third "featured":
        // true. The replace on the rest of the text therefore leaves the first three untouched and
        // turns every later one to false.
        int third = 0;
        for (int i = 0; i < 3; i++) {
            third = themes.indexOf("\"featured\": true", third) + 1;
        }
        themes = themes.substring(0, third) + themes.substring(third).replace("\"featured\": true",
                "\"featured\": false");
        Files.write(dir.resolve("themes.json"), themes.getBytes(StandardCharsets.UTF_8));
        ContentServer.setDataDir(dir);

        // The popular tab checks the same server hash first; coming back to the featured tab
        // still shows its cache at once, then the new hash brings its new list.
        select(POPULAR);
        select(FEATURED);
        // Three themes fill 2 rows, the second with only its left slot used.
        waitFor(() -> rows(featured) == 2);
        assertFalse(oldHash.equals(prefs.getString("pref_online_themes_hash_code_featuredThemeFragment", "")));
    }

    @Test
    public void installedThemesAreLeftOutAndServerDownShowsTheRetryView() throws Exception {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.theme.pinkcat";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registering the package with the shadow package manager makes the app see it as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(installed);

        // Stopping the server before the tab first opens makes its first load fail and shows the
        // retry view.
        ContentServer.stop();
        OnlineThemeFragment popular = page(POPULAR);
        View fail = popular.getView().findViewById(R.id.loading_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(popular));

        // Retry once the server is back: all 24 themes but the installed one, 16 shown.
        ContentServer.start();
        fail.performClick();
        // 24 themes minus the installed one leaves 23; the first page of 16 fills 8 rows.
        waitFor(() -> rows(popular) == 8);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_online_theme_top_info_cache", "").isEmpty());
        assertEquals(View.GONE, fail.getVisibility());
        // Checks all 16 shown slots, reading each as row i / 2 and slot i % 2.
        for (int i = 0; i < 16; i++) {
            // The shown themes are the popular order minus the installed package.
            assertFalse(popularShown(popular, i).equals("com.example.theme.pinkcat"));
        }
    }

    /** With 32 popular themes, scrolling to the end shows all 32: the last row is full. */
    @Test
    public void thirtyTwoThemesShowToTheLastOne() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/themes.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray themes = data.getAsJsonArray("themes");
        // Appends deep copies of the themes from the start, each with ".copy" added to its package
        // name so it counts as a different package, until the list holds 32. If the file already
        // had 32 or more, nothing is added.
        for (int i = 0; themes.size() < 32; i++) {
            JsonObject copy = themes.get(i).getAsJsonObject().deepCopy();
            copy.addProperty("package_name", copy.get("package_name").getAsString() + ".copy");
            themes.add(copy);
        }
        Path dir = Files.createTempDirectory("themes");
        Files.write(dir.resolve("themes.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer.setDataDir(dir);

        OnlineThemeFragment popular = page(POPULAR);
        waitFor(() -> rows(popular) == 8);
        PagingGridView grid = popular.getView().findViewById(R.id.themes_new);
        grid.setSelection(grid.getCount() - 1);
        // 32 themes fill exactly 16 rows, so row 15 is the last one and holds a theme in both
        // slots.
        waitFor(() -> rows(popular) == 16);
        // the right slot of a row is null when it holds no theme
        assertNotNull(((java.util.List<?>) grid.getAdapter().getItem(15)).get(1));
    }

    private static String popularShown(OnlineThemeFragment fragment, int index) {
        PagingGridView grid = fragment.getView().findViewById(R.id.themes_new);
        @SuppressWarnings("unchecked")
        java.util.List<com.brinefen.keyboard.entity.OnlineThemeInfo> row =
                (java.util.List<com.brinefen.keyboard.entity.OnlineThemeInfo>)
                        grid.getAdapter().getItem(index / 2);
        // For example, index 5 reads row 2, slot 1.
        return row.get(index % 2).package_name;
    }

    @Test
    public void categoryTabListsServedCategoriesAndOpensOne() throws Exception {
        CategoryFragment categories = page(CATEGORY);
        ListView list = categories.getView().findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Four of the five categories hold themes; the empty one is not listed.
        assertEquals(4, list.getAdapter().getCount());
        // With a null view the click still reaches the list's item listener; position 1 is
        // expected to be the category named "Dark".
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Dark", started.getStringExtra("category_name"));
    }

    @Test
    public void emojiStyleTabStoresTheStyleOrOpensTheStore() {
        EmojiSettingFragment emoji = page(EMOJI);
        android.widget.GridView grid = emoji.getView().findViewById(R.id.emoji_gridview);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Position 1 is the Twitter style, whose package is not installed: the store opens.
        grid.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(EmojiSettingFragment.TWITTER_EMOJI_PACKAGE_NAME));
        // Read with a default of "2", so this holds whether the key is unset or still "2" after
        // the store was opened.
        assertEquals("2", prefs.getString("kbd_emoji_style", "2"));

        android.content.pm.PackageInfo twitter = new android.content.pm.PackageInfo();
        twitter.applicationInfo = new android.content.pm.ApplicationInfo();
        twitter.packageName = EmojiSettingFragment.TWITTER_EMOJI_PACKAGE_NAME;
        twitter.applicationInfo.packageName = twitter.packageName;
        // Once the package is registered as installed, the same click stores the style instead of
        // opening the store.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        grid.performItemClick(null, 1, 1);
        assertEquals("3", prefs.getString("kbd_emoji_style", "2"));
    }

    @Test
    public void artTabListsServedPacksAndRedrawsOnPackageChange() throws Exception {
        ArtSettingsFragment art = page(ART);
        RecyclerView list = art.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_online_art_info_cache", "").contains("Hearts Art"));

        // The list is measured and laid out by hand at 480 by 800 pixels so that it binds and
        // attaches item views and getChildAt(0) returns the first pack.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.art_installed).getVisibility());

        // ArtReceiver's broadcast after the pack is installed redraws the list with its state.
        android.content.pm.PackageInfo hearts = new android.content.pm.PackageInfo();
        hearts.applicationInfo = new android.content.pm.ApplicationInfo();
        hearts.packageName = "com.torlato.emoji.keyboard.art.hearts";
        hearts.applicationInfo.packageName = hearts.packageName;
        shadowOf(activity.getPackageManager()).installPackage(hearts);
        // The art tab listens for this action and rebinds its items. It is sent by hand after the
        // install and followed by an idle so the receiver runs.
        activity.sendBroadcast(new Intent("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT"));
        idle();
        // The list is laid out again so the rebound first child shows the installed state.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE,
                list.getChildAt(0).findViewById(R.id.art_installed).getVisibility());

        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.torlato.emoji.keyboard.art.hearts", details.getStringExtra("packageName"));
    }

    @Test
    public void stickerTabListsServedPacksAndOpensOne() throws Exception {
        StickerGalleryFragment stickers = page(STICKERS);
        ListView list = stickers.getView().findViewById(R.id.sticker_list);
        // The list carries the banner pager as its header, then the six served packs.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_online_sticker_info_cache", "").contains("Party Dog"));

        // Position 3 skips the header, so it is the third pack.
        list.performItemClick(null, 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.android.inputmethod.latin.kkuirearch.StickersGalleryDetailActivity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals("com.example.sticker.partydog", detail.getStringExtra("package_name"));
        assertEquals("market://details?id=com.example.sticker.partydog", detail.getStringExtra("url"));
    }

    @Test
    public void stickerTabRetriesAfterTheServerWasDown() throws Exception {
        ContentServer.stop();
        StickerGalleryFragment stickers = page(STICKERS);
        View fail = stickers.getView().findViewById(R.id.loading_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);

        ContentServer.start();
        fail.performClick();
        ListView list = stickers.getView().findViewById(R.id.sticker_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
    }

    @Test
    public void aBadArtReplyShowsNoPacks() throws Exception {
        Path dir = Files.createTempDirectory("art");
        // Writes a reply that stops after the opening of the array, so it cannot be parsed as
        // complete JSON.
        Files.write(dir.resolve("art.json"), "{\"themes\": [".getBytes(StandardCharsets.UTF_8));
        ContentServer.setDataDir(dir);
        ArtSettingsFragment art = page(ART);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The reply is kept as it came; the list stays empty and nothing breaks.
        waitFor(() -> prefs.getString("pref_online_art_info_cache", "").startsWith("{\"themes\": ["));
        idle();
        RecyclerView list = art.getView().findViewById(R.id.list);
        // The adapter is expected to exist with no items.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
