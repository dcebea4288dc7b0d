/*
 * Shows the keyboard size choice and keeps it in default shared preferences as the float
 * keyboard_layout_size. onCreateView reads the stored factor, sorts it into SMALL, NORMAL or
 * LARGE, and selects that size on the inflated ResizeSettingLayout. The layout then calls
 * onResizeSettingChanged, which writes the chosen factor back, and onShowCurrentInputMethod, which
 * asks the host activity for a keyboard preview.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.views.OnShowCurrentInputMethodListener;
import com.android.inputmethod.latin.kkuirearch.views.ResizeSettingLayout;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class ResizeSettingFragment extends BaseFragment
        implements ResizeSettingLayout.ResizeSettingListener, OnShowCurrentInputMethodListener {
    /**
     * Each size writes its own scale factor; 1.0 is also the default when nothing is stored.
     */
    private static final float RESIZE_SETTING_VALUE_SMALL = 0.8f;
    private static final float RESIZE_SETTING_VALUE_NORMAL = 1.0f;
    private static final float RESIZE_SETTING_VALUE_LARGE = 1.1f;

    private SharedPreferences mPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.resize_setting_layout, container, false);

        // The layout's root view must be a ResizeSettingLayout, or this cast throws.
        ResizeSettingLayout resizeSettingLayout = (ResizeSettingLayout) rootView;
        resizeSettingLayout.setOnResizeSettingChangeListener(this);

        mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        float size = mPreference.getFloat("keyboard_layout_size", RESIZE_SETTING_VALUE_NORMAL);
        ResizeSettingLayout.ResizeType selectedType;
        // Compares against 1.0 instead of matching exact values, so any stored factor maps to a
        // size. For example, 0.8 or 0.9 give SMALL, 1.1 or 1.3 give LARGE, and only exactly 1.0
        // gives NORMAL.
        if (size < RESIZE_SETTING_VALUE_NORMAL) {
            selectedType = ResizeSettingLayout.ResizeType.SMALL;
        } else if (size > RESIZE_SETTING_VALUE_NORMAL) {
            selectedType = ResizeSettingLayout.ResizeType.LARGE;
        } else {
            selectedType = ResizeSettingLayout.ResizeType.NORMAL;
        }
        resizeSettingLayout.selectSize(selectedType);
        resizeSettingLayout.setOnShowCurrentInputMethodListener(this);
        return rootView;
    }

    @Override
    public void onResizeSettingChanged(ResizeSettingLayout.ResizeType type) {
        mLogger.logEvent("RESIZE_SET");
        // Each enum value writes one fixed factor, e.g. LARGE saves 1.1, which onCreateView later
        // reads back as LARGE.
        float valueToSave = RESIZE_SETTING_VALUE_NORMAL;
        switch (type) {
            case SMALL:
                valueToSave = RESIZE_SETTING_VALUE_SMALL;
                break;
            case NORMAL:
                valueToSave = RESIZE_SETTING_VALUE_NORMAL;
                break;
            case LARGE:
                valueToSave = RESIZE_SETTING_VALUE_LARGE;
                break;
        }
        mPreference.edit().putFloat("keyboard_layout_size", valueToSave)
                .apply();
    }

    /**
     * Casts the host, so the fragment must live in a KKEmojiSetupActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void onShowCurrentInputMethod() {
        ((KKEmojiSetupActivity) getActivity()).showKeyboardPreview();
    }

    @Override
    public void onResume(){
        // Page timing starts here and ends in onPause under the same title string.
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.layout_setting_resize_page_title));
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.layout_setting_resize_page_title));
    }
}
