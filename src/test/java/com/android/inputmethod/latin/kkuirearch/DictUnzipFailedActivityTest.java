/*
 * Opens the dictionary-unzip failure screen and checks that its message mentions freeing storage.
 * It also checks that the yes button both starts the memory-card settings action and finishes the
 * screen.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A failed dictionary unzip tells the user, and its button opens the storage settings. */
@RunWith(RobolectricTestRunner.class)
public class DictUnzipFailedActivityTest {

    @Test
    public void theButtonOpensStorageSettings() {
        DictUnzipFailedActivity activity = Robolectric.buildActivity(DictUnzipFailedActivity.class).setup().get();
        // This is a containment check, so the message may hold more text around the phrase.
        assertTrue(((TextView) activity.findViewById(R.id.dialog_message)).getText().toString()
                .contains("Free some storage"));
        activity.findViewById(R.id.dialog_btn_yes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, next.getAction());
        // Finishing is checked after the intent, so one click has to do both.
        assertTrue(activity.isFinishing());
    }
}
