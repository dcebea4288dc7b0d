package emoji.keyboard.emoticonkeyboard.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlato.emoji.keyboard.R;

/** Analytics events, installed versions and user checks of the emoji screens. */
public final class EventTracker {

    /** The keyboard setup dialog, started by name: it reads "startPreviewComponent". */
    private static final String SETUP_DIALOG = "emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity";

    private EventTracker() {
    }

    public static void logEvent(Application application, String event) {
        // Events are logged without parameters.
        FirebaseAnalytics.getInstance(application).logEvent(event, null);
    }

    /** Analytics only: no event is recorded for a legacy emoji package. */
    public static void onLegacyEmojioneInstalled(Context context) {
    }

    /** The version code of the installed package; 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // A package that is not installed gives 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A user who updated the app from an earlier install, rather than installing this version first. */
    public static boolean isOldUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal for a first install that was never updated, so that case is
            // not an old user.
            return info.firstInstallTime < info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The emoji plugins work through this keyboard, so they are on while it is enabled. */
    public static boolean isEmojiPluginEnabled(Context context) {
        return SetupActivity.isThisImeEnabled(context,
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * Opens a text field with the keyboard up, so the keyboard can be tried; while this keyboard is not enabled
     * and selected, the setup dialog opens instead, which closes itself once it is selected unless
     * stayAfterSetup keeps it open.
     */
    public static void openThemePreview(Activity activity, boolean stayAfterSetup) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dialog also opens when this keyboard is enabled but another one is current, because
        // the preview needs this keyboard.
        if (!SetupActivity.isThisImeEnabled(activity, imm) || !SetupActivity.isThisImeCurrent(activity, imm)) {
            Intent intent = new Intent().setClassName(activity, SETUP_DIALOG);
            if (stayAfterSetup) {
                // Without this extra the dialog closes once this keyboard is selected.
                intent.putExtra("startPreviewComponent", activity.getComponentName().getClassName());
            }
            activity.startActivity(intent);
            return;
        }
        EditText text = new EditText(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.keyboard_theme_preview)
                .setView(text)
                .setNegativeButton(android.R.string.ok, null)
                .create();
        // Asks for the soft keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The field has to hold focus for the keyboard to attach to it.
        text.requestFocus();
    }
}
