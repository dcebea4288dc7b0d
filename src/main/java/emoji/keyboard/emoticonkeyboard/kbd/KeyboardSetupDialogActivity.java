/*
 * Runs a two-step setup dialog: step 1 opens the system input method settings so the user can
 * enable this keyboard, and step 2 opens the keyboard picker so they can select it. Two observers
 * on the secure settings for enabled and default input methods react when either changes. onResume
 * sets which button is active and starts its looping wobble, onPause stops both wobbles and may
 * post a reminder notification, and the dialog finishes once this keyboard is current.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.facebook.appevents.AppEventsLogger;

import emoji.keyboard.emoticonkeyboard.R;

public class KeyboardSetupDialogActivity extends Activity {
    private InputMethodManager inputMethodManager;
    private Button step1Button;
    private Button step2Button;
    private Button closeButton;
    private AnimatorSet step1Animator;
    private AnimatorSet step2Animator;
    private AppEventsLogger eventLogger;
    private ContentResolver enabledMethodsResolver;
    private ContentObserver enabledMethodsObserver;
    private ContentResolver defaultMethodResolver;
    private ContentObserver defaultMethodObserver;
    private boolean step1Pressed = false;
    private boolean awaitingEnable;
    private final long[] vibratePattern = {0, 500};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog window does not close it; only the close button or finishing
        // when setup is done ends it.
        this.setFinishOnTouchOutside(false);
        this.setContentView(R.layout.setup_keyboard_instructions);
        this.eventLogger = AppEventsLogger.newLogger(this);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        this.step1Button = (Button) this.findViewById(R.id.step1);
        this.step1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step1Pressed = true;
                // Both flags are set before the settings screen starts: step1Pressed stops onPause
                // from posting a reminder, and awaitingEnable arms the enable observer.
                awaitingEnable = true;
                Intent intent = new Intent();
                intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                KeyboardSetupDialogActivity.this.startActivity(intent);
                eventLogger.logEvent("ENABLE_KEYBOARD");
            }
        });
        // Both animators are built once here but not started; onResume starts the one for the
        // active step.
        this.step1Animator = createRotateAnimator(this.step1Button);

        this.step2Button = (Button) this.findViewById(R.id.step2);
        this.step2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.showInputMethodPicker();
                eventLogger.logEvent("SELECT_KEYBOARD");
            }
        });
        this.step2Animator = createRotateAnimator(this.step2Button);

        this.closeButton = (Button) this.findViewById(R.id.close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        this.enabledMethodsResolver = this.getContentResolver();
        final Uri enabledMethodsURI = Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS);
        this.enabledMethodsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Acts once per step 1 press, when the enabled list now includes this keyboard.
                // CLEAR_TOP brings the existing dialog back over the settings screen, and clearing
                // awaitingEnable stops later list changes from relaunching it.
                if (SetupActivity.isThisImeEnabled(KeyboardSetupDialogActivity.this.getApplication(), inputMethodManager) && KeyboardSetupDialogActivity.this.awaitingEnable) {
                    eventLogger.logEvent("KEYBOARD_ENABLED");
                    Intent intent = new Intent(KeyboardSetupDialogActivity.this.getApplication(), KeyboardSetupDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    KeyboardSetupDialogActivity.this.startActivity(intent);
                    KeyboardSetupDialogActivity.this.awaitingEnable = false;
                }
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
        this.enabledMethodsResolver.registerContentObserver(enabledMethodsURI, false, this.enabledMethodsObserver);

        final Uri defaultMethodURI = Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD);
        this.defaultMethodObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // When this keyboard becomes current and the app sits on external storage, a
                // dialog offers to open this app's system details page.
                if (SetupActivity.isThisImeCurrent(KeyboardSetupDialogActivity.this, inputMethodManager)) {
                    eventLogger.logEvent("KEYBOARD_SELECTED");
                    if (Utils.isInstalledOnExternalStorage(KeyboardSetupDialogActivity.this, getPackageName())) {
                        View dialogContent = LayoutInflater.from(KeyboardSetupDialogActivity.this).inflate(R.layout.move_to_internal_storage_dialog, null);
                        TextView yesButton = (TextView)dialogContent.findViewById(R.id.dialog_btn_yes);
                        final Dialog moveToInternalStorageDialog = Utils.showDialog(KeyboardSetupDialogActivity.this, dialogContent);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToInternalStorageDialog.dismiss();
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
        this.defaultMethodResolver = this.getContentResolver();
        this.defaultMethodResolver.registerContentObserver(defaultMethodURI, false, this.defaultMethodObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each return so a later pause can post the reminder again.
        this.step1Pressed = false;
        // Three states: not enabled, so step 1 is active and wobbles; enabled but not current, so
        // step 2 is active and wobbles; both done, so both are off and every notification of this
        // app is cleared. The matching event is logged on each resume in the last two states, not
        // once.
        if (!SetupActivity.isThisImeEnabled(this, this.inputMethodManager)) {
            step2Animator.cancel();
            step1Button.setEnabled(true);
            step1Button.setTextColor(getResources().getColor(R.color.white));
            step2Button.setEnabled(false);
            step2Button.setTextColor(getResources().getColor(R.color.primary_color));
            step1Animator.start();
        } else if (!SetupActivity.isThisImeCurrent(this, inputMethodManager)) {
            step1Animator.cancel();
            step1Button.setEnabled(false);
            eventLogger.logEvent("KEYBOARD_ENABLED");
            step1Button.setTextColor(getResources().getColor(R.color.primary_color));
            step2Button.setEnabled(true);
            step2Button.setTextColor(getResources().getColor(R.color.white));
            step2Animator.start();
        } else {
            step2Animator.cancel();
            step1Animator.cancel();
            step1Button.setEnabled(false);
            step1Button.setTextColor(getResources().getColor(R.color.primary_color));
            step2Button.setEnabled(false);
            eventLogger.logEvent("KEYBOARD_SELECTED");
            step2Button.setTextColor(getResources().getColor(R.color.primary_color));
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification() {
        // The notification reopens this dialog; the fixed id 1 below means a new post replaces the
        // old one.
        NotificationCompat.Builder manageNotificationBuilder = new NotificationCompat.Builder(this);
        manageNotificationBuilder.setContentTitle(getResources().getString(R.string.notification_content_title))
                    .setContentText(getResources().getString(R.string.notification_content_text))
                    .setSmallIcon(R.mipmap.ic_launcher_keyboard)
                    .setVibrate(this.vibratePattern);

        Intent manageNotificationIntent = new Intent(this, KeyboardSetupDialogActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Parent activities from the manifest go under the dialog, so Back from the notification
        // goes to them.
        stackBuilder.addParentStack(this);
        stackBuilder.addNextIntent(manageNotificationIntent);
        PendingIntent manageNotificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        manageNotificationBuilder.setContentIntent(manageNotificationPendingIntent);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        final int HELLO_ID = 1;
        notificationManager.notify(HELLO_ID, manageNotificationBuilder.build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reminder is posted only if the user leaves without pressing step 1 while the
        // keyboard is still not enabled or not current.
        if (!this.step1Pressed) {
            if (!SetupActivity.isThisImeEnabled(this, this.inputMethodManager) || !SetupActivity.isThisImeCurrent(this, this.inputMethodManager)) {
                this.showNotification();
            }
        }
        step1Animator.cancel();
        step2Animator.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Finishes once this keyboard is current, unless the launch extras hold
        // "startPreviewComponent" with a value other than "Preview"; with no extras, or a missing
        // key, it always finishes.
        if (SetupActivity.isThisImeCurrent(this, this.inputMethodManager)) {
            if (hasFocus) {
                NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String pkg = bundle.getString("startPreviewComponent");
                if (pkg != null) {
                    if (pkg.equals("Preview")) {
                        this.finish();
                    }
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
        }
    }

    /**
     * Rotation runs through 0, 10, -10, 6, -6, 3, -3, 0 degrees over 1500 ms after a 500 ms delay,
     * and restarts from onAnimationEnd so it loops until cancelled.
     */
    private AnimatorSet createRotateAnimator(View target) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancel fires onAnimationCancel and then onAnimationEnd, so this flag tells the
                // end handler not to restart.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    // The flag is reset so that a later start from onResume loops again instead of
                    // stopping after one pass.
                    cancelled = false;
                    return;
                }
                animatorSet.start();
            }
        });
        animatorSet.setDuration(1500);
        animatorSet.setStartDelay(500);
        return animatorSet;
    }

    @Override
    protected void onDestroy() {
        // Removes the observers registered in onCreate so no callbacks reach the destroyed
        // activity.
        this.enabledMethodsResolver.unregisterContentObserver(this.enabledMethodsObserver);
        this.defaultMethodResolver.unregisterContentObserver(this.defaultMethodObserver);
        super.onDestroy();
    }
}
