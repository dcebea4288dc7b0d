/*
 * Shows two pager tabs of font sources, pushes the fonts found in other installed apps into the
 * second tab once the pager is set up, and routes Back to the shown tab before the activity.
 * mPages is shared by the pager adapter, onCreate and onBackPressed, so it must hold the very
 * fragment instances the pager displays; onCreate swaps in restored fragments before building the
 * adapter for that reason.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.fragments.FontPickerOnSDFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FontPickerOtherAppsFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FragmentBackPressed;
import com.google.android.material.tabs.TabLayout;
import com.torlato.emoji.keyboard.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Font picker started by the font page for a result: two tabs, the .ttf files on storage
 * (FontPickerOnSDFragment) and the fonts other installed apps carry in assets/fonts
 * (FontPickerOtherAppsFragment, filled here). The picked font comes back in extra "font_item".
 * Back goes first to the tab shown (up a folder on storage).
 */
public class FontPickerActivity extends AppCompatActivity {

    /**
     * Index order is tab order and matches mTitles: 0 is storage, 1 is other apps, and onCreate
     * sends the app fonts to index 1.
     */
    private final Fragment[] mPages = {new FontPickerOnSDFragment(), new FontPickerOtherAppsFragment()};
    private final int[] mTitles = {R.string.font_picker_title_on_sdcard, R.string.font_picker_title_other_apps};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_picker);
        // After recreation the fragment manager already holds the old fragments, and the
        // FragmentPagerAdapter reuses them instead of calling getItem, so the fresh instances
        // would never be shown; replacing them here makes updateFontInfo and onBackPressed reach
        // the fragments on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof FontPickerOnSDFragment) {
                mPages[0] = restored;
            } else if (restored instanceof FontPickerOtherAppsFragment) {
                mPages[1] = restored;
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.font_picker_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.font_picker_tabs)).setupWithViewPager(mViewPager);
        ((FontPickerOtherAppsFragment) mPages[1]).updateFontInfo(findAppFonts(this));
    }

    /** The assets/fonts/*.ttf of every other installed app, one list per app. */
    @SuppressWarnings("unchecked")
    static ArrayList<AppFontConfig>[] findAppFonts(Context context) {
        // One inner list per app that has at least one font; an app without fonts adds nothing,
        // and no fonts anywhere gives an empty array.
        List<ArrayList<AppFontConfig>> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            ArrayList<AppFontConfig> fonts = new ArrayList<>();
            try {
                // A context for the other package gives access to its assets; any failure for one
                // app, such as a missing package or unreadable assets, skips just that app.
                AssetManager assets = context.createPackageContext(info.packageName,
                        Context.CONTEXT_IGNORE_SECURITY).getAssets();
                String[] files = assets.list("fonts");
                if (files != null) {
                    for (String file : files) {
                        // The extension test ignores case, and the last four characters are cut
                        // for the shown name: "Roboto.TTF" gives name "Roboto" and path
                        // "fonts/Roboto.TTF".
                        if (file.toLowerCase().endsWith(".ttf")) {
                            AppFontConfig font = new AppFontConfig();
                            font.path = "fonts/" + file;
                            font.name = file.substring(0, file.length() - 4);
                            font.packageName = info.packageName;
                            // The tile type marks path as an asset inside packageName rather than
                            // a file on storage.
                            font.type = FontSettingFragment.GRID_TYPE_FONT_FROM_APP;
                            fonts.add(font);
                        }
                    }
                }
            } catch (Exception e) {
                continue;
            }
            if (!fonts.isEmpty()) {
                apps.add(fonts);
            }
        }
        // A generic array cannot be created directly, hence the raw ArrayList array and the
        // unchecked warning suppressed above.
        return apps.toArray(new ArrayList[apps.size()]);
    }

    @Override
    public void onBackPressed() {
        // The shown tab gets Back first; only a page implementing FragmentBackPressed that returns
        // true consumes it, so the storage tab can go up a folder before the activity closes.
        Fragment page = mPages[mViewPager.getCurrentItem()];
        if (page instanceof FragmentBackPressed && ((FragmentBackPressed) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
