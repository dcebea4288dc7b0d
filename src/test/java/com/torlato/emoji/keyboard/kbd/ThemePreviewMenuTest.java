/*
 * Checks the theme_preview menu item on the colour settings screen in two states. While no enabled
 * input method from this package is listed, the item starts KeyboardSetupDialogActivity and shows
 * no dialog. Once the shadow InputMethodManager lists one, the same item shows a dialog holding an
 * EditText and asks for the soft keyboard to be visible.
 */
package com.torlato.emoji.keyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The theme-preview menu of the keyboard settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewMenuTest {

    @Test
    public void opensSetupUntilTheKeyboardIsEnabledThenAnEditFieldWithTheKeyboardUp() {
        KeyboardColorSettings activity = Robolectric.setupActivity(KeyboardColorSettings.class);
        shadowOf(activity).clickMenuItem(R.id.theme_preview);
        assertEquals(KeyboardSetupDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Null here means no dialog was shown in this test, so the setup path only starts an
        // activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This lists an entry with this app's package name and the LatinIME service class as an
        // enabled input method.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                activity.getPackageName(), "com.android.inputmethod.latin.LatinIME", "Emoji Keyboard", null)));
        shadowOf(activity).clickMenuItem(R.id.theme_preview);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(preview.isShowing());
        assertTrue(shadowOf(preview).getView() instanceof EditText);
        // Only the state bits of softInputMode are compared, so adjust flags on the window don't
        // change the result.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                preview.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }
}
