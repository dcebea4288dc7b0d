/*
 * Checks the emoji style screen. Its SingleChoice list shows three styles in the order of entries
 * 1, 0 and 2 of the kbd_emoji_style array. The preview grid switches between image sets and a text
 * emoji as the choice changes, and the stored choice is preselected when the screen opens again.
 */
package com.torlato.emoji.keyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriria.widget.SingleChoice;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji style screen, its styles with previews, the choice stored as kbd_emoji_style. */
@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    @Test
    public void choosingAStyleStoresItAndSwitchesThePreview() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        EmojiManager activity = Robolectric.setupActivity(EmojiManager.class);
        SingleChoice styles = (SingleChoice) activity.findViewById(R.id.themes);
        GridView preview = (GridView) activity.findViewById(R.id.emoji_text_preview);
        String[] labels = activity.getResources().getStringArray(R.array.kbd_emoji_style);

        // Listed as entries 1, 0, 2; the unsaved default "0" is the unicode image set.
        assertEquals(3, styles.getChildCount());
        // Row 0 shows label 1, confirming the reordered listing.
        assertEquals(labels[1], ((TextView) styles.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // With nothing stored the default sits in row 1 and is selected there.
        assertTrue(styles.getChildAt(1).isSelected());
        ImageView face = (ImageView) preview.getAdapter().getView(0, null, preview);
        // While an image style is active, preview cells are ImageViews, and the drawable's
        // resource id tells which image set is in use.
        assertEquals(R.drawable.emoji_u1f600, shadowOf(face.getDrawable()).getCreatedFromResId());

        styles.getChildAt(0).performClick();
        // Row 0 stores "1" and the preview switches to the emoji_tw images.
        assertEquals("1", prefs.getString("kbd_emoji_style", null));
        face = (ImageView) preview.getAdapter().getView(0, null, preview);
        assertEquals(R.drawable.emoji_tw1f600, shadowOf(face.getDrawable()).getCreatedFromResId());

        styles.getChildAt(2).performClick();
        assertEquals("2", prefs.getString("kbd_emoji_style", null));
        // The row 2 style renders its cells as TextViews holding the emoji as a character, so the
        // cast changes type here.
        TextView text = (TextView) preview.getAdapter().getView(0, null, preview);
        assertEquals("\uD83D\uDE00", text.getText().toString());

        // A second activity reads the saved "2" and preselects row 2.
        activity = Robolectric.setupActivity(EmojiManager.class);
        assertTrue(((SingleChoice) activity.findViewById(R.id.themes)).getChildAt(2).isSelected());
    }
}
