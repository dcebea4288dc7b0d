/*
 * Clicks each row of the about screen and reads the intent Robolectric records in place of
 * starting it. It then takes the privacy-notice activity through its dismiss button and checks the
 * toast text that is left.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The about screen's rows, and the privacy notice. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void rowsOpenTheStoreTheFollowPageAndAFeedbackMail() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The displayed version is compared with a fixed string, so it has to equal v1.0 exactly.
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());

        activity.findViewById(R.id.update).performClick();
        // getNextStartedActivity returns recorded intents one at a time, in order. Each row's
        // intent is therefore read right after its own click and before the next click.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.follow_us).performClick();
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals(activity.getString(R.string.follow_us_url), follow.getDataString());

        activity.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        // This only checks that the subject contains the app name, so the subject may hold more
        // text around it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void privacyNoticeClosesOnGotItAndAsksToTurnTheKeyboardOn() {
        CollectDataReminderActivity activity = Robolectric.buildActivity(CollectDataReminderActivity.class,
                new Intent().putExtra("from", "BaseFragment")).setup().get();
        activity.findViewById(R.id.got_it).performClick();
        assertTrue(activity.isFinishing());
        // A second instance, with no extras, is taken through pause and stop before the latest
        // toast is read. The checked toast can therefore come from either instance.
        Robolectric.buildActivity(CollectDataReminderActivity.class).setup().pause().stop();
        assertEquals(activity.getString(R.string.msg_enable_emoji_keyboard), ShadowToast.getTextOfLatestToast());
    }
}
