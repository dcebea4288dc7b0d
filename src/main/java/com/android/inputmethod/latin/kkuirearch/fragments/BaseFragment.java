/*
 * Guides the user through enabling this keyboard and making it the current input method, using a
 * floating action button plus observers on system IME settings. onCreate registers two
 * ContentObservers, one on the enabled-IME list and one on the default IME, and onDestroy
 * unregisters them. A click on the preview button opens system IME settings, opens the IME picker,
 * or asks the host activity for a keyboard preview. The first two actions set mShowIMESettings and
 * mShowIMEPicker, so the observers react only to setting changes made after those prompts. A pulse
 * animation runs on the button until a click stores PREF_FAB_CLICKED.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.CollectDataReminderActivity;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.utils.FabAnimationUtils;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.fab.FloatingActionButton;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.brinefen.keyboard.app.theme.ImeSetupFragment;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.miriria.market.util.MarketLauncher;

import java.util.List;

public class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, FragmentBackPressed {

    private static final String TAG = "BaseFragment";

    /**
     * Stored in default shared preferences, so a click in any fragment using this key stops the
     * pulse in all of them on later resumes.
     */
    public static final String PREF_FAB_CLICKED = "pref_fab_clicked";

    public AppEventsLogger mLogger;
    /**
     * Set in onAttach, and onCreate and every click handler dereference it, so they all require
     * the fragment to be attached.
     */
    public Activity mActivity;
    public InputMethodManager mImm;

    private ContentResolver mEnableIMEResolver;  //for detecting IME settings
    private ContentObserver mEnableIMEObserver;
    private ContentResolver mDefIMEResolver;
    private ContentObserver mDefIMEObserver;

    /**
     * Armed by showIMESettings; the enabled-IME observer acts only while it is true and clears it
     * after acting once.
     */
    private boolean mShowIMESettings;
    /**
     * Armed by showIMEPicker; the default-IME observer acts only while it is true and clears it,
     * so a later manual IME switch does not repeat the reaction.
     */
    private boolean mShowIMEPicker;

    /**
     * Null until onResume creates a pulse; click handlers store PREF_FAB_CLICKED only when this is
     * non-null.
     */
    private AnimatorSet mAnimatorSet;

    private FloatingActionButton mFab;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = AppEventsLogger.newLogger(mActivity);

        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //for detecting IME settings
        mEnableIMEResolver = mActivity.getContentResolver();
        Uri uriEnabledIMEs = Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS);
        // A Handler built with no arguments binds to the calling thread's Looper; onCreate runs on
        // the main thread, so onChange runs there and may start activities.
        mEnableIMEObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Acts only when this IME is now enabled and the user was sent to settings by
                // showIMESettings. CLEAR_TOP brings back an existing KKEmojiSetupActivity by
                // removing the activities above it. It then opens the picker right away, which
                // arms the default-IME observer for the next step.
                if (SetupActivity.isThisImeEnabled(mActivity, mImm) && mShowIMESettings) {
                    Utils.logFacebookEvent(mActivity, "KEYBOARD_ENABLED");
                    Intent intent2 = new Intent(mActivity, KKEmojiSetupActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    showIMEPicker();
                    mShowIMESettings = false;
                }
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
        // notifyForDescendants is false, so only this exact settings URI triggers onChange.
        mEnableIMEResolver.registerContentObserver(uriEnabledIMEs, false, mEnableIMEObserver);

        Uri uriDefaultIME = Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD);
        mDefIMEObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Acts once, and only after showIMEPicker, when this IME has become the current
                // one; it then hides the activate prompts in sibling fragments.
                if (SetupActivity.isThisImeCurrent(mActivity, mImm) && mShowIMEPicker) {
                    Utils.logFacebookEvent(mActivity, "KEYBOARD_SELECTED");
                    mShowIMEPicker = false;  //not show again.
                    hideActivateView();
                }
            }
        };
        mDefIMEResolver = mActivity.getContentResolver();
        mDefIMEResolver.registerContentObserver(uriDefaultIME, false, mDefIMEObserver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_layout, container, false);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The preview action is the default; the other show*Btn methods replace the text and
        // listener on the same button.
        showPlayBtn();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is re-read on every resume because another fragment may have set it while
        // this one was paused.
        if (mFab != null && !PreferenceManager.getDefaultSharedPreferences(mActivity).
                getBoolean(PREF_FAB_CLICKED, false)) {
            mAnimatorSet = FabAnimationUtils.createPulseAnimator(mFab);
            if (mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Another fragment may have set the preference while this pulse was running, so any
        // animator is stopped here; onResume starts it again only while the preference is unset.
        if (mAnimatorSet != null) {
            cancelAnimatorSet();
        }
    }

    @Override
    public void onDestroy() {
        //for detecting IME settings
        mEnableIMEResolver.unregisterContentObserver(mEnableIMEObserver);
        mDefIMEResolver.unregisterContentObserver(mDefIMEObserver);
        super.onDestroy();
    }

    private void cancelAnimatorSet() {
        // Listeners are removed first so that end(), which jumps to final values, does not run
        // their end callbacks; cancel() then has nothing left running.
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.end();
        mAnimatorSet.cancel();
    }

    public void showPlayBtn() {
        // Dereferences mFab without a check, so this requires onCreateView to have found the
        // button.
        mFab.setVisibility(View.VISIBLE);
        mFab.setText(R.string.floating_action_button_preview_text);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果键盘未启用，则启用键盘
                if (!SetupActivity.isThisImeEnabled(mActivity, mImm)) {
                    // The checks follow the setup order: an IME that is not enabled cannot be
                    // current, so enabling comes first and choosing second. Only a fully set-up
                    // keyboard reaches the preview, which casts the host to KKEmojiSetupActivity.
                    showIMESettings(true);
                }
                // 如果键盘未设置为默认键盘，则设置
                else if (!SetupActivity.isThisImeCurrent(mActivity, mImm)) {
                    showIMEPicker();
                }
                // 键盘已启用，并且为默认键盘，则转到EmojiKeyboard界面
                else {
                    ((KKEmojiSetupActivity) mActivity).showKeyboardPreview();
                }
                // A click while a pulse exists stops it and records the click, so no fragment
                // pulses on later resumes.
                if (mAnimatorSet != null) {
                    cancelAnimatorSet();
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                            .putBoolean(PREF_FAB_CLICKED, true)
                            .apply();
                }
            }
        });
    }

    public void showMoreThemeBtn() {
        mFab.setVisibility(View.VISIBLE);
        mFab.setText(R.string.floating_aciton_button_more_text);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store search for one publisher's apps; the pulse handling below is the
                // same as in showPlayBtn.
                MarketLauncher.open(mActivity, "market://search?q=pub:Vivid Palette Studio");
                if (mAnimatorSet != null) {
                    cancelAnimatorSet();
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(PREF_FAB_CLICKED, true).apply();
                }
            }
        });
    }

    public void showMoreArtBtn() {
        mFab.setVisibility(View.VISIBLE);
        mFab.setText(R.string.floating_aciton_button_more_text);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as showMoreThemeBtn, but with a different publisher query.
                MarketLauncher.open(mActivity, "market://search?q=pub:Sample Sticker Works");
                if (mAnimatorSet != null) {
                    cancelAnimatorSet();
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(PREF_FAB_CLICKED, true).apply();
                }
            }
        });
    }

    public void hideFABtn() {
        // Unlike the show*Btn methods, this tolerates being called before onCreateView has set
        // mFab.
        if (mFab != null) {
            mFab.setVisibility(View.GONE);
        }
    }

    public boolean onBackPressed() {
        // False leaves the back press to the host.
        return false;
    }

    public void onPageSelected() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    //打开系统设置
    public void showIMESettings(boolean isEnable) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);

        // When isEnable is true, a reminder activity is started right after settings and carries a
        // "from" extra naming this class. When it is false, only a toast is shown.
        if(isEnable){
            Intent intent2 = new Intent(mActivity, CollectDataReminderActivity.class);
            intent2.putExtra("from", "BaseFragment");
            startActivity(intent2);
        } else {
            CharSequence msg = mActivity.getResources().getText(R.string.msg_enable_emoji_keyboard);
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }

        //Enable Keyboard按钮 fb事件
        Utils.logFacebookEvent(mActivity, "ENABLE_KEYBOARD");
        // Armed last so the enabled-IME observer reacts only after the user has been sent to
        // settings.
        mShowIMESettings = true;
    }

    //弹出键盘选择
    public void showIMEPicker() {
    	mImm.showInputMethodPicker();
        // Arms the default-IME observer so that it reacts when the user picks this IME in the
        // system chooser.
        mShowIMEPicker = true;
        CharSequence msg = mActivity.getResources().getText(R.string.msg_switch_to_emoji_keyboard);
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        //选择键盘fb事件
        Utils.logFacebookEvent(mActivity, "SELECT_KEYBOARD");
    }

    /**
     * 隐藏fragment中的ActivateView
     */
    private void hideActivateView() {
        // Walks every fragment in this fragment's manager and hides the activate prompt in the
        // three types that have one. Null entries fail each instanceof check and are skipped. If
        // the manager is null, nothing happens.
        FragmentManager fragmentManager =  getFragmentManager();
        if(fragmentManager != null){
            List<Fragment> frags = fragmentManager.getFragments();
            for(Fragment frag : frags){
                if(frag instanceof ThemeManagerFragment){
                    ((ThemeManagerFragment)frag).hideActivateView();
                }
                if(frag instanceof ImeSetupFragment){
                    ((ImeSetupFragment)frag).hideActivateView();
                }
                if(frag instanceof LayoutSettingFragment){
                    ((LayoutSettingFragment)frag).hideActivateView();
                }
            }
        }
    }
}
