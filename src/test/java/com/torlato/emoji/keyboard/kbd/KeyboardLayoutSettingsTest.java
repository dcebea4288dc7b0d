/*
 * Checks two screens built on SingleChoice views: the layout screen with four styles and the
 * resize screen with five sizes. Each test reads which child is selected first, clicks another
 * child, and checks the stored preference. It then builds a fresh activity to see that the child
 * matching the stored value is selected.
 */
package com.torlato.emoji.keyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miriria.widget.SingleChoice;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyboard layout (style 0-3) and size (0.6-1.2), stored and shown on their screens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void layoutChoiceIsStoredAndShownAgain() {
        KeyboardLayoutSettings activity = Robolectric.setupActivity(KeyboardLayoutSettings.class);
        SingleChoice choice = (SingleChoice) activity.findViewById(R.id.keyboardMode);
        assertEquals(4, choice.getChildCount());
        // With nothing stored, the first child, style id 0, is selected.
        assertTrue(choice.getChildAt(0).isSelected());

        choice.getChildAt(3).performClick();
        // Clicking the fourth child stores its index, 3, as keyboard_layout_style_id.
        assertEquals(3, prefs.getInt("keyboard_layout_style_id", 0));

        // A new activity reads the stored id back, so the fourth child is selected without any
        // click.
        activity = Robolectric.setupActivity(KeyboardLayoutSettings.class);
        choice = (SingleChoice) activity.findViewById(R.id.keyboardMode);
        assertTrue(choice.getChildAt(3).isSelected());
    }

    @Test
    public void sizeChoiceIsStoredAndShownAgain() {
        KeyboardLayoutResize activity = Robolectric.setupActivity(KeyboardLayoutResize.class);
        SingleChoice choice = (SingleChoice) activity.findViewById(R.id.Resize);
        assertEquals(5, choice.getChildCount());
        // With no size stored, the middle of the five children, index 2, is selected.
        assertTrue(choice.getChildAt(2).isSelected());

        choice.getChildAt(0).performClick();
        // The first child stores 0.6 and the last stores 1.2; a delta of 0 demands the exact
        // float.
        assertEquals(0.6f, prefs.getFloat("keyboard_layout_size", 1.0f), 0f);
        choice.getChildAt(4).performClick();
        assertEquals(1.2f, prefs.getFloat("keyboard_layout_size", 1.0f), 0f);

        activity = Robolectric.setupActivity(KeyboardLayoutResize.class);
        choice = (SingleChoice) activity.findViewById(R.id.Resize);
        // On reopening only the last child is selected, and the earlier default child 2 no longer
        // is.
        assertTrue(choice.getChildAt(4).isSelected());
        assertTrue(!choice.getChildAt(2).isSelected());
    }
}
