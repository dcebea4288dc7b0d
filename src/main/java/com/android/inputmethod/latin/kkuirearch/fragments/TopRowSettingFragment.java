/*
 * Shows a layout for choosing the keyboard's top row: hidden, number row or emoji row. It keeps
 * that choice in step with the string preference show_top_number_row_emoji, which holds "0", "1"
 * or "2". onCreateView reads the stored value to preselect a row, and onTopRowSettingChanged
 * writes the user's new choice back. The layout's request to show the current input method is
 * forwarded to the host activity's keyboard preview.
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
import com.android.inputmethod.latin.kkuirearch.views.TopRowSettingLayout;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class TopRowSettingFragment extends BaseFragment implements
        TopRowSettingLayout.TopRowSettingListener, OnShowCurrentInputMethodListener {

    private SharedPreferences mPreference;
    /**
     * Stored as strings; onCreateView turns them back into numbers with Integer.decode.
     */
    private static final String TOP_ROW_SETTING_VALUE_HIDE = "0";
    private static final String TOP_ROW_SETTING_VALUE_SHOW_NUMBER = "1";
    private static final String TOP_ROW_SETTING_VALUE_SHOW_EMOJI = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_row_setting_layout, container, false);
        TopRowSettingLayout topRowSettingLayout = (TopRowSettingLayout) view;
        topRowSettingLayout.setOnTopRowSettingChangedListener(this);
        mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An unset preference gives "0", which selects HIDE. A stored value other than 0, 1 or 2
        // falls to default and leaves no row selected.
        String preValue = mPreference.getString("show_top_number_row_emoji", TOP_ROW_SETTING_VALUE_HIDE);
        switch (Integer.decode(preValue)) {
            case 0:
                topRowSettingLayout.selectRow(TopRowSettingLayout.TopRowType.HIDE);
                break;
            case 1:
                topRowSettingLayout.selectRow(TopRowSettingLayout.TopRowType.SHOW_NUMBER_ROW);
                break;
            case 2:
                topRowSettingLayout.selectRow(TopRowSettingLayout.TopRowType.SHOW_EMOJI_ROW);
                break;
            default:
                break;
        }
        topRowSettingLayout.setOnShowCurrentInputMethodListener(this);
        return view;
    }

    @Override
    public void onTopRowSettingChanged(TopRowSettingLayout.TopRowType options) {
        // Logs one event for each change, then writes the matching string value.
        mLogger.logEvent("TOP_ROW_SET");
        switch (options) {
            case HIDE:
                mPreference.edit().putString("show_top_number_row_emoji",
                        TOP_ROW_SETTING_VALUE_HIDE).apply();
                break;
            case SHOW_NUMBER_ROW:
                mPreference.edit().putString("show_top_number_row_emoji",
                        TOP_ROW_SETTING_VALUE_SHOW_NUMBER).apply();
                break;
            case SHOW_EMOJI_ROW:
                mPreference.edit().putString("show_top_number_row_emoji",
                        TOP_ROW_SETTING_VALUE_SHOW_EMOJI).apply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowCurrentInputMethod() {
        ((KKEmojiSetupActivity)getActivity()).showKeyboardPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause report time on this screen under the top row
        // page title.
        MobclickAgent.onPageStart(getString(R.string.layout_setting_top_row_page_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.layout_setting_top_row_page_title));
    }
}
