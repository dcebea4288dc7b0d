/*
 * Drives the home activity, opened with an extra that puts a tabs fragment in its content frame,
 * and checks the four pages of that fragment's pager. Every helper that changes the UI idles the
 * main looper so posted work runs before anything is asserted. The first test makes one choice per
 * page and checks the preference each choice writes, then opens a new activity and expects those
 * choices to show as checked. The second test taps the preview and inspects the intent it starts.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.app.theme.ThemeTabsFragment;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The layout tabs (top row, one hand, arrow keys, resize) on the home's top-row page: each
 * stores its choice, shows the stored one, and its preview tries the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTabsTest {

    @Before
    public void setUp() {
        // The pages' pulse animations repeat forever: frames run only as the test advances time.
        ShadowChoreographer.setPaused(true);
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 50 ms of virtual time, including
        // animation frames, which only run this way while the choreographer is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Replaced on each open() call, so after a second open() the tests read strings and started
     * intents from the newer activity.
     */
    private KKEmojiSetupActivity activity;

    private ViewPager open() {
        activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_TopMenu_layout", true)).setup().get();
        idle();
        ThemeTabsFragment tabs = (ThemeTabsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        return tabs.getView().findViewById(R.id.customKeys_viewPager);
    }

    private static View page(ViewPager pager, int position) {
        // Moving the pager and idling first lets it add the page's fragment, so instantiateItem
        // returns that existing fragment and its view is not null.
        pager.setCurrentItem(position);
        idle();
        Fragment page = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return page.getView();
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private static boolean checked(View page, int id) {
        // The cast holds only for ids of checkable buttons; any other view type throws
        // ClassCastException.
        return ((CompoundButton) page.findViewById(id)).isChecked();
    }

    @Test
    public void eachTabStoresItsChoiceAndShowsItAgain() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ViewPager pager = open();
        assertTrue(checked(page(pager, 0), R.id.hide_indicator));
        // Each tab is titled as LayoutSettingFragment titles the same page.
        int[] titles = {R.string.layout_setting_top_row_page_title, R.string.layout_setting_one_hand_page_title,
                R.string.layout_setting_arrow_key_page_title, R.string.layout_setting_resize_page_title};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), pager.getAdapter().getPageTitle(i).toString());
        }

        // Each tap is followed by a read of the preference it writes, using a default that differs
        // from the expected value, so for example the top-row choice must store "2" where an
        // absent key would read "0".
        tap(page(pager, 0), R.id.show_emoji_indicator);
        assertEquals("2", prefs.getString("show_top_number_row_emoji", "0"));
        tap(page(pager, 1), R.id.relayout_left_button);
        assertEquals(1, prefs.getInt("keyboard_layout_style_id", 0));
        tap(page(pager, 2), R.id.enable_indicator);
        assertTrue(prefs.getBoolean("show_bottom_arrows_row", false));
        tap(page(pager, 3), R.id.resize_large_button);
        // The size is a float, so it is compared to 1.1 within 0.001 rather than exactly.
        assertEquals(1.1f, prefs.getFloat("keyboard_layout_size", 1.0f), 0.001f);

        // A new visit shows the stored choices.
        pager = open();
        assertTrue(checked(page(pager, 0), R.id.show_emoji_indicator));
        assertTrue(checked(page(pager, 1), R.id.relayout_left_button));
        assertTrue(checked(page(pager, 2), R.id.enable_indicator));
        assertTrue(checked(page(pager, 3), R.id.resize_large_button));
    }

    @Test
    public void thePreviewTriesTheKeyboard() {
        ViewPager pager = open();
        View topRow = page(pager, 0);
        // Clears the starts recorded while opening, so the next started intent read is the one the
        // preview tap caused.
        shadowOf(activity).clearNextStartedActivities();
        tap(topRow, R.id.preview);
        // This keyboard is not the current one yet, so trying it opens the setup dialog first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Preview", next.getStringExtra("startPreviewComponent"));
    }
}
