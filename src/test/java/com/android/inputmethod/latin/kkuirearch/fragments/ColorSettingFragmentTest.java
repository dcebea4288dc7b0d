/*
 * Opens KKEmojiSetupActivity on its colour page through the "from_TopMenu_color" extra and drives
 * the colour grid by position. Cell 0 toggles "pref_theme_key_use_custom_color". Cell KEY_TEXT
 * opens a ColorPickerDialog whose four sliders are found by walking the dialog's view tree; its
 * positive button stores the ARGB colour and turns custom colour on. Cell KEYBOARD_BG does the
 * same for the background and also clears the stored portrait wallpaper and its flag. The neutral
 * button restores the page's default colour.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The colour page of the home: the custom-colour switch, a colour chosen in the picker, and a
 * background colour that clears the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSettingFragmentTest {

    /**
     * Grid positions of the keyboard-background and key-text cells on this page.
     */
    private static final int KEYBOARD_BG = 9;
    private static final int KEY_TEXT = 2;

    /**
     * Depth-first walk that collects SeekBars in child order; the test relies on this order being
     * alpha, red, green, blue.
     */
    private static List<SeekBar> bars(View root) {
        List<SeekBar> found = new ArrayList<>();
        if (root instanceof SeekBar) {
            found.add((SeekBar) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(bars(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void aChosenColourIsStoredAndABackgroundColourClearsTheWallpaper() {
        // Pauses frames so animations advance only when idleFor moves time forward.
        ShadowChoreographer.setPaused(true);
        KKEmojiSetupActivity activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_TopMenu_color", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The wallpaper is set after the page is up, so only the background pick below may clear
        // it, while the text-colour pick must leave it in place.
        prefs.edit().putString("pref_key_keyboard_portrait_bg", "/sdcard/bg.png")
                .putBoolean("pref_key_use_custom_wallpaper", true).commit();
        GridView grid = activity.findViewById(R.id.color_gridview);

        // Tapping cell 0 twice turns custom colour on and then off again.
        grid.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("pref_theme_key_use_custom_color", false));
        grid.performItemClick(null, 0, 0);
        assertFalse(prefs.getBoolean("pref_theme_key_use_custom_color", true));

        grid.performItemClick(null, KEY_TEXT, KEY_TEXT);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = bars(picker.getWindow().getDecorView());
        // alpha, red, green, blue: the page turns the alpha slider on
        assertEquals(View.VISIBLE, ((View) bars.get(0).getParent()).getVisibility());
        // The sliders 0xFF, 0x12, 0x34 and 0x56 combine as alpha<<24 | red<<16 | green<<8 | blue
        // into 0xFF123456.
        bars.get(0).setProgress(0xFF);
        bars.get(1).setProgress(0x12);
        bars.get(2).setProgress(0x34);
        bars.get(3).setProgress(0x56);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0xFF123456, prefs.getInt("pref_theme_key_textcolor", 0));
        assertTrue(prefs.getBoolean("pref_theme_key_use_custom_color", false));
        // Picking a text colour leaves the wallpaper path untouched.
        assertEquals("/sdcard/bg.png", prefs.getString("pref_key_keyboard_portrait_bg", null));

        grid.performItemClick(null, KEYBOARD_BG, KEYBOARD_BG);
        picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Only green is set to 0 and the other sliders keep the picker's starting values, so the
        // stored 0x00FF00FF shows the picker started with alpha 0x00, red 0xFF and blue 0xFF.
        bars(picker.getWindow().getDecorView()).get(2).setProgress(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0x00FF00FF, prefs.getInt("pref_theme_keyboard_bg", 0));
        // The background pick removes the wallpaper path and turns the custom-wallpaper flag off.
        assertNull(prefs.getString("pref_key_keyboard_portrait_bg", null));
        assertFalse(prefs.getBoolean("pref_key_use_custom_wallpaper", true));

        // Default puts the page's default back
        grid.performItemClick(null, KEY_TEXT, KEY_TEXT);
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The default text colour is 0x00FFFFFF, white with alpha 0.
        assertEquals(0x00FFFFFF, prefs.getInt("pref_theme_key_textcolor", 0));
    }
}
