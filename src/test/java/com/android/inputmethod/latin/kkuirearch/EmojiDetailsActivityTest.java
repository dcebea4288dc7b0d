/*
 * Opens the emoji style details screen with a title and an optional utm extra. It checks that the
 * download row starts a view intent on that link only when the extra is present.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An emoji style's details: its preview and the store link it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class EmojiDetailsActivityTest {

    /**
     * Passed in as the utm extra and expected back unchanged as the view intent's data.
     */
    private static final String STORE = "market://details?id=com.torlato.emoji.keyboard.style.androidemoji";

    @Test
    public void downloadOpensTheStyleStoreLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailsActivity.class)
                .putExtra("utm", STORE).putExtra("title", "Android 8");
        EmojiDetailsActivity activity = Robolectric.buildActivity(EmojiDetailsActivity.class, intent).setup().get();
        // The title extra is expected to become the action bar title.
        assertEquals("Android 8", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.Relative_theme_detail_download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void withoutAStoreLinkTheButtonDoesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailsActivity.class)
                .putExtra("title", "Android 8");
        EmojiDetailsActivity activity = Robolectric.buildActivity(EmojiDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.Relative_theme_detail_download).performClick();
        // Null means no activity was started at all. Without a utm extra the click does nothing,
        // rather than opening an empty link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
