/*
 * Robolectric tests for the two-step keyboard setup dialog and its guided subclass. enable fakes
 * the keyboard being enabled by giving the InputMethodManager shadow a one-entry list. makeCurrent
 * writes the keyboard as DEFAULT_INPUT_METHOD, and reminders counts posted notifications. The
 * Choreographer is paused before each test, so the endless animation moves only when a test
 * advances the clock. The tests drive the activity with pause and resume and check several things:
 * which step is enabled, that the reminder is posted only when the screen is left with setup half
 * done, that a settings change relaunches the screen, and that a focus gain finishes it only once
 * the keyboard is current.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.kkuirearch.CollectDataReminderActivity;

import emoji.keyboard.emoticonkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

/** The keyboard setup screens, step 1 to the system settings, step 2 to the picker. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSetupDialogActivityTest {

    /**
     * Class part of the keyboard's component id. makeCurrent joins it to the package name with
     * "/".
     */
    private static final String IME = "com.android.inputmethod.latin.LatinIME";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        // The active step wobbles without end: frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    private void enable() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard's own package and the IME class name, so the activity sees this keyboard as
        // enabled.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), IME, "Emoji Keyboard", null)));
    }

    private void makeCurrent() {
        // The secure setting holds "package/class", the same form as the component id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/" + IME);
    }

    private int reminders() {
        // Counts every notification the shadow holds, so the reminder is the only one expected.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void stepsFollowTheKeyboardStateAndTheReminderWaitsForSetup() {
        ActivityController<KeyboardSetupDialogActivity> controller =
                Robolectric.buildActivity(KeyboardSetupDialogActivity.class).setup();
        Activity activity = controller.get();
        // Nothing is enabled yet, so only step 1 can be pressed.
        assertTrue(activity.findViewById(R.id.step1).isEnabled());
        assertFalse(activity.findViewById(R.id.step2).isEnabled());

        activity.findViewById(R.id.step1).performClick();
        // Step 1 opens the system input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Left through step 1: no reminder.
        controller.pause();
        // Leaving through step 1 while nothing is enabled posts nothing.
        assertEquals(0, reminders());

        enable();
        // On resume the screen re-reads the state: step 1 turns off and step 2 turns on.
        controller.resume();
        assertFalse(activity.findViewById(R.id.step1).isEnabled());
        assertTrue(activity.findViewById(R.id.step2).isEnabled());
        // Left with setup incomplete: the reminder is posted.
        controller.pause();
        // Enabled but not current when paused, so the reminder appears.
        assertEquals(1, reminders());

        makeCurrent();
        controller.resume();
        // Once the keyboard is current, resuming removes the reminder.
        assertEquals(0, reminders());
        // Regaining focus with the keyboard current finishes the dialog.
        activity.onWindowFocusChanged(true);
        assertTrue(activity.isFinishing());
    }

    /** Enabling the keyboard from step 1 brings the screen back, with step 1 no longer wobbling. */
    @Test
    public void enablingTheKeyboardFromStep1BringsTheScreenBackWithStep1Still() {
        ActivityController<KeyboardSetupDialogActivity> controller =
                Robolectric.buildActivity(KeyboardSetupDialogActivity.class).setup();
        Activity activity = controller.get();
        activity.findViewById(R.id.step1).performClick();
        // Takes the settings intent off the queue, so the next read returns the relaunch.
        shadowOf(activity).getNextStartedActivity();
        controller.pause();
        enable();
        // Signals a change to ENABLED_INPUT_METHODS the way the system would. The 100 ms idle lets
        // the posted reaction run.
        context.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The change started this same activity class again.
        assertEquals(KeyboardSetupDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.resume();
        // Frames run one per step of the clock: step 2 wobbles, step 1 stays still.
        for (int i = 0; i < 10; i++) {
            // Ten 100 ms steps give the paused Choreographer one second of frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A delta of 0 means step 2 must have any rotation at all, while step 1 stays exactly at
        // 0.
        assertNotEquals(0f, activity.findViewById(R.id.step2).getRotation(), 0f);
        assertEquals(0f, activity.findViewById(R.id.step1).getRotation(), 0f);
    }

    @Test
    public void previewRequestStaysUntilTheKeyboardIsCurrent() {
        // A preview request is passed in the startPreviewComponent extra.
        Activity activity = Robolectric.buildActivity(KeyboardSetupDialogActivity.class,
                new Intent().putExtra("startPreviewComponent", "Preview")).setup().get();
        activity.onWindowFocusChanged(true);
        // With the keyboard not enabled and not current, focus does not finish the dialog.
        assertFalse(activity.isFinishing());
        enable();
        makeCurrent();
        activity.onWindowFocusChanged(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guidedSetupShowsThePrivacyNoticeWithStep1() {
        // The guided subclass inserts a privacy notice before the settings screen.
        Activity activity = Robolectric.buildActivity(KKKeyboardSetupDialogActivity.class).setup().get();
        activity.findViewById(R.id.step1).performClick();
        // The first start is the notice, tagged with the subclass's simple name in the from extra.
        // The settings intent follows it.
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectDataReminderActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("KKKeyboardSetupDialogActivity", notice.getStringExtra("from"));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
