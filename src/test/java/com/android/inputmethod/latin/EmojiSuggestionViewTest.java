/*
 * Checks the repeat bar that shows after an emoji is typed from the palette, and the number pad
 * behind its custom button. Each test starts from tapGrin, which leaves exactly one copy of GRIN
 * in the editor, and compares the editor with times(n), n copies of GRIN. The buttons bring the
 * total up to a target count rather than adding a fixed amount.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The emoji repeat bar (EmojiSuggestionView) and the number pad (EmojiNumberView). */
@RunWith(RobolectricTestRunner.class)
public class EmojiSuggestionViewTest {
    /**
     * The text the first cell of palette page 1 types; tapGrin asserts that the tap produced
     * exactly this.
     */
    private static final String GRIN = "\uD83D\uDE00";

    /**
     * Opens the emoji panel for a chat package and taps the first cell of page 1 through
     * EmojiViewTest.cells, so every test begins with one emoji typed and the repeat bar shown.
     */
    private static PanelTestHost tapGrin() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();
        host.click(EmojiViewTest.cells(host, 1).getChildAt(0));
        assertEquals(GRIN, host.text());
        return host;
    }

    /**
     * Expected editor text for count copies; a count of 0 gives the empty string.
     */
    private static String times(int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(GRIN);
        }
        return builder.toString();
    }

    @Test
    public void repeatButtonsCompleteTheCount() {
        final PanelTestHost host = tapGrin();
        assertTrue(host.container.findViewById(R.id.emoji_suggestion_view).isShown());

        // Worked counts: one copy exists and button 1 brings the text to 3 copies; button 2 then
        // adds five (3 + 5 = 8); button 3 adds a hundred (8 + 100 = 108).
        host.click(host.container.findViewById(R.id.suggestion_emoji_1));
        assertEquals("x2/3 after one tap makes three", times(3), host.text());
        host.click(host.container.findViewById(R.id.suggestion_emoji_2));
        assertEquals("x4/5 then adds five", times(8), host.text());
        host.click(host.container.findViewById(R.id.suggestion_emoji_3));
        assertEquals("x99/100 adds a hundred", times(108), host.text());
    }

    @Test
    public void typedCountIsSentFromTheNumberPad() {
        final PanelTestHost host = tapGrin();
        final View numberPad = host.container.findViewById(R.id.emoji_number_view);

        // The custom button opens the number pad; each digit is appended to the count shown on the
        // custom label with an x prefix, so 1 then 2 reads x12.
        host.click(host.container.findViewById(R.id.suggestion_emoji_custom));
        assertTrue(numberPad.isShown());
        host.click(numberPad.findViewById(R.id.number_1));
        host.click(numberPad.findViewById(R.id.number_2));
        assertEquals("x12", ((TextView) host.container.findViewById(R.id.suggestion_emoji_custom_text))
                .getText().toString());
        // Send leaves twelve copies in the editor in all and hides the pad with GONE, not
        // INVISIBLE.
        host.click(numberPad.findViewById(R.id.emoji_number_send));

        assertEquals(times(12), host.text());
        assertEquals(View.GONE, numberPad.getVisibility());
    }

    @Test
    public void countStopsAt1000() {
        final PanelTestHost host = tapGrin();
        final View numberPad = host.container.findViewById(R.id.emoji_number_view);
        host.click(host.container.findViewById(R.id.suggestion_emoji_custom));
        // Digits 1, 0, 0, 0, 7: the fifth would make 10007, over the cap, so it is refused with
        // the emoji_number_max toast and the label stays x1000.
        for (int id : new int[] {R.id.number_1, R.id.number_0, R.id.number_0, R.id.number_0, R.id.number_7}) {
            host.click(numberPad.findViewById(id));
        }

        assertEquals(host.activity.getString(R.string.emoji_number_max), ShadowToast.getTextOfLatestToast());
        assertEquals("x1000", ((TextView) host.container.findViewById(R.id.suggestion_emoji_custom_text))
                .getText().toString());
        // A further 9 is refused the same way; delete then drops the last digit, 1000 becoming
        // 100.
        host.click(numberPad.findViewById(R.id.number_9));
        host.click(numberPad.findViewById(R.id.emoji_number_delete));
        assertEquals("x100", ((TextView) host.container.findViewById(R.id.suggestion_emoji_custom_text))
                .getText().toString());
        // A second tap on the custom button, with the pad already open, sends the count, leaving
        // 100 copies in the editor.
        host.click(host.container.findViewById(R.id.suggestion_emoji_custom));
        assertEquals(times(100), host.text());
    }
}
