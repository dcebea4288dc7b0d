/*
 * Walks the home screen's setup flow in KKEmojiSetupActivity, whose activate banner and floating
 * button act on the input method's state. The enable helper puts this app's input method into the
 * enabled list, and makeCurrent writes the default-input-method secure setting. After each change
 * the matching setting URI is notified so the activity's observers react. Each step is followed by
 * a 100 ms advance of the main looper so posted work and observer callbacks run. The second test
 * calls showKeyboardPreview directly while the keyboard is not current.
 */
package com.brinefen.keyboard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.kkuirearch.CollectDataReminderActivity;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.views.dialog.FontDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Keyboard setup from the home's activate banner and button. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Before
    public void pauseFrames() {
        // The setup banner and button pulse without end: frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The input method's service class, paired with the package name as "package/class" in the
     * default-input-method setting.
     */
    private static final String IME = "com.android.inputmethod.latin.LatinIME";

    /**
     * setup runs create, start and resume, and the 100 ms advance lets work posted during start
     * finish before the test reads views.
     */
    private static KKEmojiSetupActivity home() {
        KKEmojiSetupActivity activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void enable(Context context) {
        // Only the enabled list is set here; the caller notifies ENABLED_INPUT_METHODS itself so
        // the activity notices.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), IME, "Emoji Keyboard", null)));
    }

    private static void makeCurrent(Context context) {
        // The value has the component form "<package>/<class>", here the app's package followed by
        // "/" and the IME class name.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/" + IME);
        // The system tells the observers of the setting.
        context.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The home page's own button (the theme hub inside it has one of its own). */
    private static View setupButton(View view) {
        // A depth-first search that returns the first FloatingActionButton in child order, or null
        // when the tree has none, so the result depends on the home page's button coming first.
        if (view instanceof FloatingActionButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = setupButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonLeadsThroughTheSetupSteps() {
        KKEmojiSetupActivity activity = home();
        View fab = setupButton(activity.getWindow().getDecorView());
        View banner = activity.findViewById(R.id.activate_view_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Not enabled: the system's input method settings, with the privacy notice over them.
        fab.performClick();
        // Two activities are started in turn, the notice first and then the settings, and
        // getNextStartedActivity hands them back in that order.
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectDataReminderActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("BaseFragment", notice.getStringExtra("from"));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Turned on in the settings: the home comes back over them.
        enable(activity);
        // enable only changes the list, so the change is announced here as the system would
        // announce it.
        activity.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), back.getComponent().getClassName());
        // The mask checks only that CLEAR_TOP is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Enabled but not current: the picker, with a hint.
        ShadowToast.reset();
        fab.performClick();
        assertEquals(activity.getString(R.string.choose_keyboard_hint), ShadowToast.getTextOfLatestToast());

        // Picking this keyboard hides the banner.
        makeCurrent(activity);
        assertEquals(View.GONE, banner.getVisibility());

        // Current: the preview dialog with a field to type in.
        fab.performClick();
        // The cast expects the newest dialog to be a FontDialog and throws ClassCastException if
        // it is any other kind.
        FontDialog preview = (FontDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(preview.getContentView() instanceof EditText);
    }

    @Test
    public void previewAsksForSetupWhileTheKeyboardIsNotCurrent() {
        KKEmojiSetupActivity activity = home();
        // The keyboard was never enabled, so the preview sends the user to the setup dialog,
        // marked as coming from "Preview".
        activity.showKeyboardPreview();
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardSetupDialogActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("Preview", setup.getStringExtra("startPreviewComponent"));
    }
}
