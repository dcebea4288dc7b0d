package com.android.inputmethod.latin;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sets LatinIME up as the system does: the service is created, its input view made (inflating
 * every panel, which is slow, so rule tests may go without it), and input started on an
 * EditText's InputConnection.
 */
final class ImeTestRule {
    final Activity activity;
    final EditText editText;
    final ServiceController<LatinIME> controller;
    final LatinIME ime;
    final View inputView;
    private boolean hasToken;

    ImeTestRule() {
        this(true);
    }

    ImeTestRule(final boolean withInputView) {
        // setup() attaches the activity's window, so the EditText can take focus.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        activity.setContentView(editText);
        // Focus is needed before an InputConnection is made on the EditText.
        editText.requestFocus();
        // Only created; onCreate runs but no binding takes place.
        controller = Robolectric.buildService(LatinIME.class).create();
        ime = controller.get();
        if (withInputView) {
            // Inflates every panel; setInputView hands the view to the service as the system does.
            inputView = ime.onCreateInputView();
            ime.setInputView(inputView);
        } else {
            inputView = null;
        }
        startInput();
    }

    /** Connects the IME to the EditText, as when the editor gains focus. */
    void startInput() {
        final EditorInfo info = new EditorInfo();
        final InputConnection ic = editText.onCreateInputConnection(info);
        // Set after the editor has filled info, so the IME sees the activity's package.
        info.packageName = activity.getPackageName();
        // Input starts before onStartInputView, in the system's order.
        ime.onCreateInputMethodInterface().startInput(ic, info);
        ime.onStartInputView(info, false);
    }

    /** Shows the IME's window, so its views are attached (a ViewPager fills its pages only then). */
    void showWindow() {
        // hasToken keeps the token set only once per window.
        if (!hasToken) {
            // The system hands the input method's window its token (a hidden call) before it shows.
            ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                    ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
            hasToken = true;
        }
        ime.showWindow(true);
        // Runs the layout and posts that showing the window queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text() {
        return editText.getText().toString();
    }

    /** Sends a key as the panels do: press, code, release. */
    void key(final int code) {
        ime.onPressKey(code, 0, true);
        // No touch point goes with the key.
        ime.onCodeInput(code, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        ime.onReleaseKey(code, false);
    }
}
