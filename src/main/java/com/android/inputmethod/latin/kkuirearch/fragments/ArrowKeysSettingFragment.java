/*
 * Hosts the arrow-keys setting screen. The inflated layout shows the current
 * "show_bottom_arrows_row" value and reports toggles back through the listener, which writes the
 * preference and logs an event. It can also ask the hosting setup activity for a keyboard preview.
 * Analytics page start and end are paired in onResume and onPause.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.views.ArrowKeysSettingLayout;
import com.android.inputmethod.latin.kkuirearch.views.OnShowCurrentInputMethodListener;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class ArrowKeysSettingFragment extends BaseFragment
    implements ArrowKeysSettingLayout.ArrowKeysSettingListener, OnShowCurrentInputMethodListener {
    private SharedPreferences mPreference;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.arrow_keys_setting_layout, container, false);
        // The cast requires the layout's root view to be an ArrowKeysSettingLayout.
        ArrowKeysSettingLayout layout = (ArrowKeysSettingLayout) v;
        layout.setArrowKeysSettingChangeListener(this);
        // Must be assigned before the user can toggle anything, because onArrowKeysSettingChanged
        // writes through it.
        mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The row is shown as disabled when the preference has never been set.
        layout.setEnabledState(mPreference.getBoolean("show_bottom_arrows_row", false));
        layout.setOnShowCurrentInputMethodListener(this);
        return v;
    }

    /**
     * Called by {@link com.android.inputmethod.latin.kkuirearch.views.ArrowKeysSettingLayout} when the arrow keys setting changed.
     * @param arrowsRowEnabled whether we should enable arrows row.
     */
    @Override
    public void onArrowKeysSettingChanged(boolean arrowsRowEnabled) {
        mPreference.edit().putBoolean("show_bottom_arrows_row", arrowsRowEnabled).apply();
        // mLogger is inherited from BaseFragment.
        mLogger.logEvent("ARROW_KEYS_SET");
    }

    /**
     * Called by {@link ArrowKeysSettingLayout} to show the current input method.
     */
    @Override
    public void onShowCurrentInputMethod() {
        // The cast requires the host to be KKEmojiSetupActivity; any other activity throws
        // ClassCastException.
        KKEmojiSetupActivity activity = (KKEmojiSetupActivity) getActivity();
        activity.showKeyboardPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.layout_setting_arrow_key_page_title));
    }
    @Override
    public void onPause() {
        super.onPause();
        // The same title string as onResume keeps each page end matched to its start.
        MobclickAgent.onPageEnd(getString(R.string.layout_setting_arrow_key_page_title));
    }
}
