package com.torlato.emoji.keyboard.kbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

/** Taps the rows of the settings screens and the buttons of their dialogs, as a user does. */
final class PrefScreens {
    private PrefScreens() {
    }

    /** Taps the preference row at position; returns the latest dialog, which the tap may open. */
    static AlertDialog clickRow(PreferenceActivity activity, int position) {
        // Row positions follow the order of the preference screen, so inserting a preference moves
        // the row numbers used by the tests.
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Let the click handler and any dialog it posts run before looking for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // If this tap opens no dialog, this may be a dialog left over from an earlier tap.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        // The dialog must be showing, or getButton has no button to click.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
