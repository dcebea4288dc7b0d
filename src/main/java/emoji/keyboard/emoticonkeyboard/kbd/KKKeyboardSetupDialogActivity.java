/*
 * Shows a four-page swipeable setup guide with two step buttons, which lead the user first to
 * enable this input method in system settings and then to select it as the current keyboard.
 * onCreate wires the buttons, the guide pager, a first-launch memory-boost option and a privacy
 * link, and registers two settings observers that react when the enabled or default input method
 * changes. onResume reads the current enable and select state to decide which button is active and
 * which one shakes. onPause cancels the shaking and may post a reminder notification. The activity
 * closes itself once this keyboard is current.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.CollectDataReminderActivity;
import com.android.inputmethod.latin.kkuirearch.utils.KeyboardSwitcher;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.brinefen.keyboard.views.pageindicator.CirclePageIndicator;
import com.brinefen.keyboard.views.pageindicator.PageIndicator;

import emoji.keyboard.emoticonkeyboard.R;

/**
 * Setup state is never stored here: each lifecycle callback asks SetupActivity again whether this
 * input method is enabled and current, so the screen stays correct after the user returns from
 * system settings.
 */
public class KKKeyboardSetupDialogActivity extends AppCompatActivity {
    private static final String TAG = KKKeyboardSetupDialogActivity.class.getSimpleName();
    private InputMethodManager inputMethodManager;
    private Button step1Button;
    private Button step2Button;
    private AnimatorSet step1Animator;
    private AnimatorSet step2Animator;
    private ContentResolver enabledMethodsResolver;
    private ContentObserver enabledMethodsObserver;
    private ContentResolver defaultMethodResolver;
    private ContentObserver defaultMethodObserver;
    /**
     * Set when step 1 opens the settings screen, so that the onPause this causes posts no reminder
     * notification; onResume clears it again.
     */
    private boolean step1Pressed = false;
    /**
     * Set only by openInputMethodSettings and cleared after the enable observer has acted once, so
     * later changes to the enabled list do not relaunch this screen.
     */
    private boolean awaitingEnable;
    /**
     * Uses the platform vibration pattern format of off and on durations in milliseconds: start at
     * once, then vibrate for 500 ms.
     */
    private final long[] vibratePattern = {0, 500};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kk_setup_keyboard_instructions);
        this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

        ViewPager setupGuideViewPager = (ViewPager) this.findViewById(R.id.setup_guide_page_viewpager);
        PageIndicator setupGuideCirclePageIndicator = (CirclePageIndicator) this.findViewById(R.id.setup_guide_page_circle_page_indicator);
        setupGuideViewPager.setAdapter(new SetupPagerAdapter());
        setupGuideCirclePageIndicator.setViewPager(setupGuideViewPager);

        this.step1Button = (Button)this.findViewById(R.id.step1);
        this.step1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the settings screen opens, because starting it pauses this
                // activity and onPause reads the flag.
                step1Pressed = true;
                openInputMethodSettings();
                // The reminder activity starts after the settings intent, so it lands on top of
                // the settings screen; the "from" extra names this screen as the caller.
                Intent collectIntent = new Intent(KKKeyboardSetupDialogActivity.this, CollectDataReminderActivity.class);
                collectIntent.putExtra("from", "KKKeyboardSetupDialogActivity");
                KKKeyboardSetupDialogActivity.this.startActivity(collectIntent);
            }
        });

        this.step2Button = (Button)this.findViewById(R.id.step2);
        this.step2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens before the switch attempt; on API 23 and above the switch is
                // only a toast asking the user to change keyboards.
                showInputMethodPicker();
                switchToEmojiKeyboard();
            }
        });

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sp.edit();
        final LinearLayout enableBoostContainer = (LinearLayout) findViewById(R.id.enable_boost_container);
        // The flag defaults to true and is written false on the first run, so the boost container
        // is visible only the first time this screen is created; INVISIBLE still keeps its space
        // in the layout.
        boolean firstLaunch = sp.getBoolean("set_up_is_first_launch", true);
        if (firstLaunch) {
            editor.putBoolean("set_up_is_first_launch", false).apply();
        } else {
            enableBoostContainer.setVisibility(View.INVISIBLE);
        }

        CheckBox boostCheckBox = (CheckBox) findViewById(R.id.enable_memory_boost);
        // The boost setting defaults to on when never stored, and each toggle is saved at once
        // through the shared editor.
        boolean autoBoostEnabled = sp.getBoolean("memory_boost_enabled", true);
        boostCheckBox.setChecked(autoBoostEnabled);
        boostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("memory_boost_enabled", isChecked).apply();
            }
        });

        // The anchor lets LinkMovementMethod below make the whole agreement text one clickable
        // link; without setMovementMethod the text would show but taps would do nothing.
        Spanned text = Html.fromHtml("<a href=\"http://www.site.example/xn/PrivacyPolicy.html\">" + getString(R.string.setup_guide_page_agreement_text2) + "</a>");

        SpannableString spanStr = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers every character of the converted text, from 0 to its length.
        spanStr.setSpan(underlineSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView agreementSection2TextView = (TextView) findViewById(R.id.setup_guide_page_agreement_section2);
        agreementSection2TextView.setText(spanStr);
        agreementSection2TextView.setLinkTextColor(getResources().getColor(R.color.setup_guide_page_agreement_section2_text_color));
        agreementSection2TextView.setMovementMethod(LinkMovementMethod.getInstance());

        this.enabledMethodsResolver = this.getContentResolver();
        final Uri enabledMethodsURI = Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS);
        this.enabledMethodsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Acts only when the enabled list now includes this keyboard and step 1 was
                // pressed. For example, enabling a different keyboard while this one is already
                // enabled but step 1 was never pressed does nothing.
                if (SetupActivity.isThisImeEnabled(KKKeyboardSetupDialogActivity.this, inputMethodManager) && KKKeyboardSetupDialogActivity.this.awaitingEnable) {
                    Utils.logEvent(KKKeyboardSetupDialogActivity.this, "KEYBOARD_ENABLED");
                    Intent intent = new Intent(KKKeyboardSetupDialogActivity.this, KKKeyboardSetupDialogActivity.class);
                    // CLEAR_TOP brings the existing instance of this screen back over the settings
                    // screen instead of leaving the user in settings.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    KKKeyboardSetupDialogActivity.this.startActivity(intent);
                    switchToEmojiKeyboard();
                    showInputMethodPicker();
                    // Cleared last so this block runs once per step 1 press.
                    KKKeyboardSetupDialogActivity.this.awaitingEnable = false;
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
                // Fires on any change of the default keyboard, but acts only when this keyboard
                // became current. If the app is installed on external storage, a dialog offers to
                // open this app's system details page, where it can be moved.
                if (SetupActivity.isThisImeCurrent(KKKeyboardSetupDialogActivity.this, inputMethodManager)) {
                    Utils.logEvent(KKKeyboardSetupDialogActivity.this, "KEYBOARD_SELECTED");
                    if (Utils.isInstalledOnExternalStorage(KKKeyboardSetupDialogActivity.this, getPackageName())) {
                        View dialogContent = LayoutInflater.from(KKKeyboardSetupDialogActivity.this).inflate(R.layout.move_to_internal_storage_dialog, null);
                        TextView yesButton = (TextView)dialogContent.findViewById(R.id.dialog_btn_yes);
                        final Dialog moveToInternalStorageDialog = Utils.showDialog(KKKeyboardSetupDialogActivity.this, dialogContent);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToInternalStorageDialog.dismiss();
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intentSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intentSettings);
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
        // Reset on every return so a later pause, for example from the Home key, can post the
        // reminder again.
        this.step1Pressed = false;
        // Three states: not enabled, so step 1 is active and shakes; enabled but not current, so
        // step 2 is active and shakes; both done, so both buttons are off and every notification
        // of this app is removed. A new animator is made on each resume, which is fine because
        // onPause cancels both.
        if (!SetupActivity.isThisImeEnabled(this, this.inputMethodManager)) {
            this.step1Button.setEnabled(true);
            this.step1Button.setTextColor(getResources().getColor(R.color.setup_guide_page_buttons_layout_step1_text_color));
            this.step2Button.setEnabled(false);
            cancelStep2Animation();
            step1Animator = createShakeAnimator(this.step1Button);
        } else if (!SetupActivity.isThisImeCurrent(this, this.inputMethodManager)) {
            this.step1Button.setEnabled(false);
            this.step2Button.setEnabled(true);
            this.step1Button.setTextColor(getResources().getColor(R.color.setup_guide_page_buttons_layout_step2_text_color));
            this.step2Button.setTextColor(getResources().getColor(R.color.setup_guide_page_buttons_layout_step1_text_color));
            cancelStep1Animation();
            step2Animator = createShakeAnimator(this.step2Button);
        } else {
            this.step1Button.setEnabled(false);
            this.step2Button.setEnabled(false);
            cancelStep1Animation();
            cancelStep2Animation();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
    
    @SuppressWarnings("deprecation")
    private void showNotification() {
        // The notification reopens this screen; the small icon and accent color are resources, and
        // the vibrate pattern is the field above.
        NotificationCompat.Builder manageNotificationBuilder = new NotificationCompat.Builder(this);
        manageNotificationBuilder.setContentTitle(getResources().getString(R.string.notification_content_title))
                    .setContentText(getResources().getString(R.string.notification_content_text))
                    .setSmallIcon(R.mipmap.ic_launcher_keyboard)
                    .setVibrate(this.vibratePattern)
                    .setColor(getResources().getColor(R.color.accent_color));
        
        Intent manageNotificationIntent = new Intent(this, KKKeyboardSetupDialogActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack puts the manifest parents of this activity under it, so Back from the
        // notification-launched screen goes to them instead of leaving the app.
        stackBuilder.addParentStack(this);
        stackBuilder.addNextIntent(manageNotificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time and
        // refreshes its extras.
        PendingIntent manageNotificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        manageNotificationBuilder.setContentIntent(manageNotificationPendingIntent);
        
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a repeated call replaces the shown reminder instead of stacking a new
        // one.
        final int HELLO_ID = 1;
        notificationManager.notify(HELLO_ID, manageNotificationBuilder.build());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The reminder is posted only when the user leaves without pressing step 1 and setup is
        // still unfinished, meaning not enabled or not current.
        if (!this.step1Pressed) {
            if (!SetupActivity.isThisImeEnabled(this, this.inputMethodManager) || !SetupActivity.isThisImeCurrent(this, this.inputMethodManager)) {
                this.showNotification();
            }
        }
        // Both animators are cancelled on pause so they do not loop while the screen is hidden.
        cancelStep1Animation();
        cancelStep2Animation();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once this keyboard is current the screen finishes, unless the launch intent carries
        // "startPreviewComponent" with a value other than "Preview". For example: no extras,
        // finish; value "Preview", finish; value "Other", stay open. Notifications are cleared
        // only when the window gains focus.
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
     * Builds and starts at once a looping horizontal shake: translationX runs through the
     * keyframes 0, 25, -25, 15, -15, 6, -6, 0 over 1000 ms. Because the start delay applies on
     * each start, each cycle is a 500 ms pause and then one shake.
     */
    private AnimatorSet createShakeAnimator(Object target) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 15, -15, 6, -6, 0));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from onAnimationEnd makes the loop endless; the only way it stops is
                // to remove this listener first.
                animatorSet.start();
            }
        });
        animatorSet.setDuration(1000);
        animatorSet.setStartDelay(500);
        animatorSet.start();
        return animatorSet;
    }
    
    private void cancelStep1Animation() {
        if (step1Animator != null) {
            step1Button.clearAnimation();
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd and
            // the loop listener would otherwise start the animation again.
            step1Animator.removeAllListeners();
            step1Animator.cancel();
        }
    }
    private void cancelStep2Animation() {
        if (step2Animator != null) {
            step2Button.clearAnimation();
            step2Animator.removeAllListeners();
            step2Animator.cancel();
        }
    }
    
    /**
     * Opens the system input method settings screen and arms the enable observer through
     * awaitingEnable.
     */
    private void openInputMethodSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
        Utils.logEvent(KKKeyboardSetupDialogActivity.this, "ENABLE_KEYBOARD");
        awaitingEnable = true;
    }

    private void showInputMethodPicker() {
        this.inputMethodManager.showInputMethodPicker();
        Utils.logEvent(this, "SELECT_KEYBOARD");
    }

    public class SetupPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The fixed count must not exceed the length of pageBackgroundColors, pageImages and
            // pageTexts, which instantiateItem indexes by position.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, since instantiateItem returns the inflated view as
            // its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.kk_setup_keyboard_instructions_viewpager,
                    container, false);
            RelativeLayout pageLayout = (RelativeLayout) view.findViewById(R.id.kk_setup_guide_page_viewpager_layout);
            pageLayout.setBackgroundColor(getResources().getColor(pageBackgroundColors[position]));
            ImageView pageImageView = (ImageView) view.findViewById(R.id.kk_setup_guide_page_viewpager_image_view);
            pageImageView.setImageResource(pageImages[position]);
            TextView pageTextView = (TextView) view.findViewById(R.id.kk_setup_guide_page_viewpager_text_view);
            pageTextView.setText(pageTexts[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
            // instead of keeping cached views.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Both observers were registered in onCreate and are removed here so the resolver no
        // longer calls back into a destroyed activity.
        this.enabledMethodsResolver.unregisterContentObserver(this.enabledMethodsObserver);
        this.defaultMethodResolver.unregisterContentObserver(this.defaultMethodObserver);
        super.onDestroy();
    }

    private void switchToEmojiKeyboard() {
        // Below API 23 the keyboard is switched through KeyboardSwitcher; from 23 on, only a toast
        // is shown asking the user to switch.
        if (Build.VERSION.SDK_INT < 23) {
            KeyboardSwitcher.getInstance(this).switchInputMethod();
        } else {
            Toast.makeText(this, R.string.msg_switch_to_emoji_keyboard, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The three arrays below are read in step by page position, so entry i of each belongs to page
     * i.
     */
    private int[] pageBackgroundColors = {R.color.setup_guide_page_view_page_background_1,
            R.color.setup_guide_page_view_page_background_2,
            R.color.setup_guide_page_view_page_background_3,
            R.color.setup_guide_page_view_page_background_4,
    };

    private int[] pageImages = {R.drawable.setup_keyboard_instructions_viewpager_image_view_1,
            R.drawable.setup_keyboard_instructions_viewpager_image_view_2,
            R.drawable.setup_keyboard_instructions_viewpager_image_view_3,
            R.drawable.setup_keyboard_instructions_viewpager_image_view_4,
    };

    private int[] pageTexts = {R.string.kk_setup_keyboard_instructions_viewpager_text_view_1,
            R.string.kk_setup_keyboard_instructions_viewpager_text_view_2,
            R.string.kk_setup_keyboard_instructions_viewpager_text_view_3,
            R.string.kk_setup_keyboard_instructions_viewpager_text_view_4,
    };
}
