/*
 * Tests the top shortcut bar over LatinIME's keyboard frame through ImeTestRule: its buttons show
 * one panel of the emoji container at a time or open the setup screen, and its buttons show or
 * hide as the top_bar preferences change, both while running and at start.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top shortcut bar (TopSuggestionSettingView) over LatinIME's keyboard frame. */
@RunWith(RobolectricTestRunner.class)
public class TopSuggestionSettingViewTest {

    @Test
    public void buttonsOpenTheirPanelOrPageAndFollowTheTopBarPrefs() {
        final ImeTestRule t = new ImeTestRule();
        final View container = t.inputView.findViewById(R.id.emoji_container_view);
        t.key(Constants.CODE_SWITCH_ALPHA);
        // With the letters keyboard shown, the panel container is hidden.
        assertEquals(View.GONE, container.getVisibility());

        click(t, R.id.top_suggestion_gif_layout);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.gif_view).getVisibility());
        // Each button shows its own panel and hides the one before, so sticker replaces gif and
        // shuffle replaces sticker.
        click(t, R.id.top_suggestion_sticker_layout);
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.sticker_view).getVisibility());
        assertEquals(View.GONE, t.inputView.findViewById(R.id.gif_view).getVisibility());
        click(t, R.id.top_suggestion_shuffle_layout);
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.emoticons_view).getVisibility());
        assertEquals(View.GONE, t.inputView.findViewById(R.id.sticker_view).getVisibility());

        click(t, R.id.top_suggestion_theme_layout);
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_TopMenu", false));

        // Preference writes take effect on the live bar without rebuilding the input view.
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit().putBoolean("top_bar_gif", false).commit();
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.top_gif_view).getVisibility());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.top_sticker_view).getVisibility());
        // Hiding all hides every button, even those whose own preference is on.
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit().putBoolean("top_bar_hide_all", true).commit();
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.theme_view).getVisibility());
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.top_sticker_view).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit().putBoolean("top_bar_hide_all", false).commit();
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.shuffle_view).getVisibility());
        // Turning hide-all off brings the buttons back, but the gif button stays hidden because
        // top_bar_gif is still false.
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.top_gif_view).getVisibility());
    }

    @Test
    public void theBarStartsWithThePrefsItFinds() {
        final android.content.Context context = RuntimeEnvironment.getApplication();
        // The preferences are written before ImeTestRule builds the keyboard, so the bar must read
        // them at start.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("top_bar_sticker", false).putBoolean("top_bar_theme", false).commit();
        final ImeTestRule t = new ImeTestRule();
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.top_sticker_view).getVisibility());
        assertEquals(View.INVISIBLE, t.inputView.findViewById(R.id.theme_view).getVisibility());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.top_gif_view).getVisibility());
    }

    /**
     * Clicks straight on the view, with no idle afterwards.
     */
    private static void click(ImeTestRule t, int id) {
        t.inputView.findViewById(id).performClick();
    }
}
