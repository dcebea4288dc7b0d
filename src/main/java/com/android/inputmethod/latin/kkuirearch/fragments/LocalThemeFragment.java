/*
 * Lists the installed packages that ThemeResources accepts as themes, by their app labels, inside
 * the view BaseFragment builds, and starts ThemeManagerNew with the tapped package to apply it.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.torlato.emoji.keyboard.R;

import java.util.ArrayList;
import java.util.List;

import emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew;
import com.brinefen.keyboard.Util.ThemeResources;

/**
 * The theme hub's local tab: the theme packages installed on the device. A tap applies the theme
 * through ThemeManagerNew, the screen theme packages themselves open.
 */
public class LocalThemeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's labels: index i of both is the same package, which onItemClick
     * relies on.
     */
    private final List<String> mPackages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) inflater.inflate(R.layout.fragment_local_theme, container, false);
        // Inserted at index 0, before the base view's own children.
        root.addView(list, 0);
        List<String> labels = new ArrayList<>();
        // Cleared because onCreateView runs again whenever the view is rebuilt; without it
        // packages would repeat and stop matching the labels.
        mPackages.clear();
        for (ApplicationInfo info : mActivity.getPackageManager().getInstalledApplications(0)) {
            if (ThemeResources.isThemePackage(info.packageName)) {
                mPackages.add(info.packageName);
                labels.add(Utils.getAppLabel(mActivity, info.packageName));
            }
        }
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ThemeManagerNew.class);
        // The chosen package goes under the key "emoji.keyboard.emoticonkeyboard.ApplyTheme"; the
        // list is as of the last onCreateView, so it does not reflect themes installed or removed
        // since then.
        intent.putExtra("emoji.keyboard.emoticonkeyboard.ApplyTheme", mPackages.get(position));
        startActivity(intent);
    }
}
