/*
 * Drives the home screen and its navigation drawer. It checks which fragment fills content_frame,
 * and which title the custom action bar shows, after drawer taps, back presses and intents whose
 * boolean extras name a page. Frames are paused, so each helper moves the main-looper clock 100 ms
 * to let fragment transactions and posted work run before the next check. start builds the
 * activity, tap clicks a drawer row, and page and title read the result. Later links go to the
 * same instance through onNewIntent.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.fragments.GifGalleryFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.SoundSettingFragment;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.brinefen.keyboard.app.ImeSetupPagerFragment;
import com.brinefen.keyboard.app.setting.FeedbackActivity;
import com.brinefen.keyboard.app.setting.HelpUsActivity;
import com.brinefen.keyboard.app.theme.ImeSetupFragment;
import com.brinefen.keyboard.app.theme.ThemeTabsFragment;
import com.torlato.emoji.keyboard.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

/** The home screen's drawer, its deep links from the keyboard, and back. */
@RunWith(RobolectricTestRunner.class)
public class KKEmojiSetupActivityTest {

    @Before
    public void pauseFrames() {
        // The setup banner and button pulse without end: frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * setup runs create through resume. The extra 100 ms runs work posted during start-up, such as
     * the first page commit.
     */
    private static ActivityController<KKEmojiSetupActivity> start(Intent intent) {
        ActivityController<KKEmojiSetupActivity> controller =
                Robolectric.buildActivity(KKEmojiSetupActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    private static Intent home() {
        // A plain main intent. The tests add boolean extras to it to ask for a page.
        return new Intent(Intent.ACTION_MAIN);
    }

    /**
     * Idles first, so a pending fragment transaction has committed before content_frame is
     * queried. Calling it twice in a row changes nothing.
     */
    private static Fragment page(KKEmojiSetupActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String title(KKEmojiSetupActivity activity) {
        // The title sits in a custom view of the action bar, not in the action bar's own title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title))
                .getText().toString();
    }

    private static void tap(KKEmojiSetupActivity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_item_list);
        // Passes a null view, with the id equal to the position. The click is handled from the
        // position and id alone, since no row view is given.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachDrawerItemOpensItsPage() {
        KKEmojiSetupActivity activity = start(home()).get();
        // Index i of this array is the expected title for drawer position i.
        String[] titles = activity.getResources().getStringArray(R.array.navigation_drawer_item_titles);
        assertEquals(ImeSetupPagerFragment.class, page(activity).getClass());
        assertEquals(titles[0], title(activity));

        // Positions 0 to 5 swap the page in place. Both 0 and 1 show ImeSetupPagerFragment.
        Class<?>[] pages = {ImeSetupPagerFragment.class, ImeSetupPagerFragment.class, ImeSetupFragment.class,
                GifGalleryFragment.class, ThemeTabsFragment.class, SoundSettingFragment.class};
        // Walks from the last position down to 0, so every tap changes the page. It ends on the
        // home page, which the next loop expects to stay.
        for (int i = pages.length - 1; i >= 0; i--) {
            tap(activity, i);
            assertEquals(pages[i], page(activity).getClass());
            assertEquals(titles[i], title(activity));
            // The row of the open page is drawn in the highlight colour.
            ListView list = activity.findViewById(R.id.drawer_item_list);
            // getView builds a fresh row for position i, so the colour comes from the adapter's
            // current selection and not from an old view.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            assertEquals(activity.getResources().getColor(R.color.nav_drawer_item_selected), row.getCurrentTextColor());
        }

        Class<?>[] screens = {SettingsActivity.class, FeedbackActivity.class, HelpUsActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Positions 6 to 9 start an activity instead of swapping the page: 6 is settings, 7
            // feedback, 8 help and 9 about.
            tap(activity, 6 + i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Those items leave the page as it was.
            assertEquals(ImeSetupPagerFragment.class, page(activity).getClass());
        }
    }

    @Test
    public void backClosesTheDrawerThenReturnsToThemesThenLeaves() {
        KKEmojiSetupActivity activity = start(home()).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tap(activity, 5);
        // false opens without animation, so the drawer is open at once.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back press only closes the drawer, which slides shut.
        activity.onBackPressed();
        // Robolectric draws no frames: run the drawer's slide step as each drawn frame would.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer's scroller one step. 60 steps of 16 ms cover about
            // 960 ms, enough for the close to finish.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The page under the drawer is still the one tapped before it opened.
        assertEquals(SoundSettingFragment.class, page(activity).getClass());

        activity.onBackPressed();
        // From a page other than home, back goes to the home pager instead of leaving.
        assertEquals(ImeSetupPagerFragment.class, page(activity).getClass());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only the third back press, made from the home page, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardLinksOpenTheirPage() {
        // from_TopMenu_font is read at start-up and opens ImeSetupFragment on its pager tab 2.
        Intent font = home().putExtra("from_TopMenu_font", true);
        KKEmojiSetupActivity activity = start(font).get();
        assertEquals(ImeSetupFragment.class, page(activity).getClass());
        assertEquals(2, ((ViewPager) page(activity).getView().findViewById(R.id.ime_setup_pager)).getCurrentItem());

        // A font package applied from outside opens the font tab too.
        activity.onNewIntent(home().putExtra("from_FontApply", true));
        assertEquals(2, ((ViewPager) page(activity).getView().findViewById(R.id.ime_setup_pager)).getCurrentItem());

        // The tab asked for is used once: a plain tap opens the wallpaper tab.
        tap(activity, 2);
        assertEquals(0, ((ViewPager) page(activity).getView().findViewById(R.id.ime_setup_pager)).getCurrentItem());

        // The key-tone link swaps the page to the sound settings.
        activity.onNewIntent(home().putExtra("from_TopMenu_key_tone", true));
        assertEquals(SoundSettingFragment.class, page(activity).getClass());
    }

    @Test
    public void emojiStyleApplyStoresTheStyleAndOpensTheEmojiPage() {
        // The apply extra is read during create, so the stored style can be checked right after
        // start.
        KKEmojiSetupActivity activity = start(home().putExtra("twitter_emoji_apply", true)).get();
        // The style is stored as a string, and the null default tells a missing value apart from a
        // written one.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("kbd_emoji_style", null));
        ImeSetupPagerFragment pager = (ImeSetupPagerFragment) page(activity);
        // Tab 1 of the home pager matches drawer title 1, checked just below.
        assertEquals(1, pager.viewPager.getCurrentItem());
        String[] titles = activity.getResources().getStringArray(R.array.navigation_drawer_item_titles);
        assertEquals(titles[1], title(activity));

        // The theme link that follows an apply link in the same intent is not read.
        activity.onNewIntent(home().putExtra("galaxy_emoji_apply", true).putExtra("from_theme_apply", true));
        // A different apply extra overwrites the stored style, so each apply link writes its own
        // value.
        assertEquals("9", PreferenceManager.getDefaultSharedPreferences(activity).getString("kbd_emoji_style", null));
        // Still tab 1 of the home pager and not a themes page, so from_theme_apply had no effect.
        assertEquals(1, ((ImeSetupPagerFragment) page(activity)).viewPager.getCurrentItem());
    }

    @Test
    public void pushLinksOpenThePageTheyName() {
        // As PushPollingService builds them for its notifications.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), KKEmojiSetupActivity.class);
        // The first link comes in the starting intent and the rest arrive through onNewIntent, so
        // both entry paths are covered.
        KKEmojiSetupActivity activity = start(new Intent(push).putExtra("from_FeaturedThemePush", true)).get();
        String[] links = {"from_FeaturedThemePush", "from_sticker_gallery_push", "from_ArtPush"};
        // The tab each link should select in the hub's inner pager, matched to links by index.
        int[] hubTabs = {1, 4, 5};
        for (int i = 0; i < links.length; i++) {
            if (i > 0) {
                // Each link copies the base intent, so extras from earlier links do not pile up on
                // it.
                activity.onNewIntent(new Intent(push).putExtra(links[i], true));
            }
            ImeSetupPagerFragment home = (ImeSetupPagerFragment) page(activity);
            // The home pager stays on tab 0. The link's effect is seen one level down, in the hub
            // fragment.
            assertEquals(0, home.viewPager.getCurrentItem());
            // The hub is taken to be the first child fragment of the home pager.
            Fragment hub = home.getChildFragmentManager().getFragments().get(0);
            assertEquals(hubTabs[i], ((ViewPager) hub.getView().findViewById(R.id.viewpager)).getCurrentItem());
        }
        activity.onNewIntent(new Intent(push).putExtra("from_emoji_push", true));
        // The emoji push selects tab 1 of the home pager, not a tab inside the hub.
        assertEquals(1, ((ImeSetupPagerFragment) page(activity)).viewPager.getCurrentItem());

        // The GIF page searches the push's keyword a little after it opens.
        activity.onNewIntent(new Intent(push).putExtra("from_gif_push", true).putExtra("gif_keyword", "cat"));
        assertEquals(GifGalleryFragment.class, page(activity).getClass());
        // One second of looper time runs the delayed search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("cat", ((TextView) activity.findViewById(R.id.gif_search_src_text)).getText().toString());
        // The indicator tab is hidden once the keyword has been searched.
        assertEquals(View.GONE, activity.findViewById(R.id.gif_search_fragment_indicator_tab).getVisibility());
    }
}
