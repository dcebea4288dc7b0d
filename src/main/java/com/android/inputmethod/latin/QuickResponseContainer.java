/*
 * Builds parallel lists of page keys, titles and phrase arrays from string-array resources of this
 * app and of the packages stored under "pref_qr_package_collection", and shows one
 * QuickResponsePageView per entry in a ViewPager. mKeyList, mTitleList and mQrList share indexes,
 * and QRPagerAdapter reads all three by position. Pages created by the adapter are registered as
 * ListUpdateListeners so that an edit to the custom phrase list can be pushed into the live
 * default page. A change to the package collection rebuilds the lists and installs a new adapter.
 * A user-edited phrase list stored as JSON replaces the phrases of the "default_quick_response"
 * page.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.QrDataManager;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.views.pageindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick Response Container. This class is responsible to render the container
 * of Quick Response Pages.
 */
public class QuickResponseContainer extends RelativeLayout implements ViewPager.OnPageChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private QRPagerAdapter mQRPagerAdapter;

    private ViewPager mViewPager;
    private KeyboardActionListener mKeyboardActionListener;
    private QrDataManager mQrDataManager;
    private List<String> mKeyList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    private List<String[]> mQrList = new ArrayList<>();
    public static final String COLLECTION_PACKAGE_NAME = "love.messages.sms.collection";

    /**
     * Pages currently in the pager: added in instantiateItem and removed in destroyItem.
     */
    private List<ListUpdateListener> mUpdateViewListeners = new ArrayList<>();

    public QuickResponseContainer(final Context context) {
        this(context, null);
    }

    public QuickResponseContainer(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickResponseContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mQrDataManager = QrDataManager.getInstance(context);
        // The lists are filled here so they are ready when onFinishInflate creates the adapter.
        buildQRArray();
    }

    /**
     * Clears and refills all three lists, taking this app's own resources first and then each
     * external package in the stored order. A key already added by an earlier package is skipped,
     * so the first package to define a key wins. Custom phrases are applied last so they override
     * the resource array for the default page.
     */
    public void buildQRArray() {
        mKeyList.clear();
        mTitleList.clear();
        mQrList.clear();
        final List<String> pkgList = new ArrayList<>();
        pkgList.add(getContext().getPackageName());
        final List<String> exPkg = getExQrPkgNames();
        if (exPkg.size() > 0) {
            pkgList.addAll(exPkg);
        }
        for (String pkg : pkgList) {
            getQRContent(pkg);
        }
        addCustomerList();
    }

    /**
     * Reads the JSON array under "pref_quick_response_list", e.g. ["Hi","OK"] becomes {"Hi","OK"},
     * and puts it in place of the default page's phrases. Nothing changes when the preference is
     * empty, the JSON parses to null, or no default page was loaded.
     */
    private void addCustomerList() {
        final String name = "default_quick_response";
        final int index = mKeyList.indexOf(name);
        final String defaultQrStr = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_quick_response_list", null);
        if (TextUtils.isEmpty(defaultQrStr)) {
            return;
        }
        final Gson gson = new Gson();
        final List<String> qrList = gson.fromJson(defaultQrStr, new TypeToken<List<String>>(){}.getType());
        if (qrList!= null && index >= 0 && index < mQrList.size()) {
            final String[] qrs = new String[qrList.size()];
            qrList.toArray(qrs);
            mQrList.remove(index);
            mQrList.add(index, qrs);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Default SharedPreferences keep change listeners only weakly, so this view must stay
        // referenced elsewhere to keep receiving changes.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        mViewPager = (ViewPager) findViewById(R.id.quick_response_pager);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);

        mQRPagerAdapter = new QRPagerAdapter();
        mViewPager.setAdapter(mQRPagerAdapter);

        final int indicatorColor = getResources().getColor(R.color.theme_color_hint);

        mUpdateViewListeners.clear();
        final List<String> pkg = getExQrPkgNames();
        final List<String> pkgList = new ArrayList<>();
        final String pkgOnMainShow = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_main_online_qr_pkg_list", "");
        if (!TextUtils.isEmpty(pkgOnMainShow)) {
            final Gson gson = new Gson();
            final List<String> packageList = gson.fromJson(pkgOnMainShow,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            if (packageList != null) {
                pkgList.addAll(packageList);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the custom list updates the default page's phrases, and refreshes that page
        // in place when it is live; a change to the package collection rebuilds every page.
        if (key.equals("pref_quick_response_list")) {
            addCustomerList();
            for (ListUpdateListener listener : mUpdateViewListeners) {
                if (listener instanceof QuickResponsePageView && ((QuickResponsePageView) listener).getPageType() == 0) {
                    // The index is looked up again because rebuilding the lists can move the
                    // default page.
                    final int index = mKeyList.indexOf("default_quick_response");
                    listener.update(mQrList.get(index));
                }
            }
        } else if (key.equals("pref_qr_package_collection")) {
            updateQrData();
        }
    }

    private List<String> getExQrPkgNames() {
        final List<String> qrPkgList = new ArrayList<>();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String pkgData = sharedPreferences.getString("pref_qr_package_collection", "");
        if (!TextUtils.isEmpty(pkgData)) {
            final Gson gson = new Gson();
            final List<String> list = gson.fromJson(pkgData, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                qrPkgList.addAll(list);
            }
        }
        return qrPkgList;
    }

    /**
     * Pairs names with titles by index and stops at the shorter array, e.g. 5 names and 4 titles
     * give at most 4 pages; if either array is missing the package adds none. The default page's
     * phrases come from the package's resources, every other key from QrDataManager. A key without
     * phrases is skipped before anything is added, so the three lists keep the same length.
     */
    private void getQRContent(final String pkg) {
        final String[] qrCategoryName = ThemeResources.getThemeStringArray(getContext(), pkg, "qr_category_name");
        final String[] qrCategoryTitle = ThemeResources.getThemeStringArray(getContext(), pkg, "qr_category_title");
        if (qrCategoryName == null || qrCategoryTitle == null) return;
        final int pageSize = Math.min(qrCategoryName.length, qrCategoryTitle.length);
        for (int i = 0; i < pageSize; i++) {
            final String title = qrCategoryTitle[i];
            final String key = qrCategoryName[i];
            if (!mKeyList.contains(key)) {
                String[] qrs;
                if (key.equals("default_quick_response")) {
                    qrs = ThemeResources.getThemeStringArray(getContext(), pkg, key);
                } else {
                    qrs = mQrDataManager.getQrArray(key);
                }
                if (qrs == null) continue;
                mKeyList.add(key);
                mTitleList.add(title);
                mQrList.add(qrs);
            }
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Must be called after onFinishInflate because it replaces the pager's adapter; the new
     * adapter makes the pager recreate every page from the rebuilt lists.
     */
    public void updateQrData() {
        buildQRArray();
        mQRPagerAdapter = new QRPagerAdapter();
        mViewPager.setAdapter(mQRPagerAdapter);
    }

    final class QRPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
                // Unregistering here means preference updates reach only pages still attached to
                // the pager.
                mUpdateViewListeners.remove(object);
            }
        }

        @Override
        public int getCount() {
            return mKeyList.size();
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }

        @Override
        public Drawable getIconDrawable(int index) {
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final LayoutInflater inflater = LayoutInflater.from(container.getContext());
            final QuickResponsePageView v = (QuickResponsePageView) inflater.inflate(R.layout.quick_response_page, container, false);
            v.setKeyboardActionListener(mKeyboardActionListener);
            final String key = mKeyList.get(position);
            // Type 0 marks the default page, the one onSharedPreferenceChanged refreshes;
            // "qr_favorite" gets 1 and every other key 2.
            if (key.equals("default_quick_response")) {
                v.setPageType(0);
            } else if (key.equals("qr_favorite")) {
                v.setPageType(1);
            } else {
                v.setPageType(2);
            }
            v.setQRArray(mQrList.get(position));
            v.setId(position);
            mUpdateViewListeners.add(v);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Implemented by pages that can take a new phrase array without being recreated.
     */
    protected interface ListUpdateListener {
        void update(String[] qrs);
    }
}
