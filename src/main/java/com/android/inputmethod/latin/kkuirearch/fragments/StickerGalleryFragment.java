/*
 * Shows an online sticker gallery: a looping, auto-scrolling banner of featured stickers above a
 * list of all stickers, both filled from JSON that is either cached in default SharedPreferences
 * or fetched over HTTP. Loading is a small state machine driven by messages on mHandler. MSG_START
 * shows cached data at once, or requests fresh data when there is none, and in both cases asks the
 * server for a hash. A hash that differs from the stored one triggers a refetch, and that hash is
 * saved only after the new data arrives. A broadcast receiver keeps each entry's installed flag
 * current, and item taps open a detail screen or a market page.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.StickersGalleryDetailActivity;
import com.android.inputmethod.latin.kkuirearch.StickersSortActivity;
import com.android.inputmethod.latin.kkuirearch.adapter.StickerListAdapter;
import com.android.inputmethod.latin.kkuirearch.adapter.TopStickerPagerAdapter;
import com.android.inputmethod.latin.kkuirearch.views.paging.listview.PagingListView;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.entity.StickerInfo;
import com.brinefen.keyboard.entity.StickerList;
import com.miriria.market.util.MarketLauncher;
import com.miriria.widget.AutoScrollViewPager;
import com.miriria.widget.pageindicator.LinePageIndicator;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Acts as its own listener for the retry view, list item clicks, list scrolling and banner page
 * changes; setListener wires these after the views exist.
 */
public class StickerGalleryFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private static final String TAG = StickerGalleryFragment.class.getSimpleName();

    //如果本地有上次缓存的数据则不显示进度条
    private static final int MSG_START = 0;
    //请求服务器端数据
    private static final int MSG_REQUEST_INFO = 1;
    //请求服务器端的 hash 值
    private static final int MSG_REQUEST_HASH = 2;
    //网络不可用
    private static final int MSG_NET_ERROR = 3;
    //请求失败
    private static final int MSG_ERROR = 4;
    //请求数据成功
    private static final int MSG_REQUEST_INFO_SUC = 5;
    //请求Hash值成功
    private static final int MSG_REQUEST_HASH_SUC = 6;
    //用来获取数据的 url
    public static final String ONLINE_STICKER_INFO_HASH_API =  "http://www.stickers-server.example:7080/sticker/sticker.php?hash=true";

    private StickerListAdapter mAdapter;
    //顶部的图片指示器
    private LinePageIndicator mIndicator;
    //顶部的图片的 ViewPager
    private AutoScrollViewPager mViewPager;
    //加载数据时的进度条
    private ProgressBar mProgressBar;
    //贴纸列表数据
    private List<StickerInfo> mStickerInfoList = new ArrayList<>();
    private List<ImageView> mImageViewList = new ArrayList<>();
    private List<ImageView> mNewImgList = new ArrayList<>();
    private TopStickerPagerAdapter mTopStickersAdapter;
    private Activity mActivity;
    private PagingListView mListView;
    //load data fail layout
    private View mLoadFail;
    /**
     * Created on first use and shared by the info and hash requests, so each call resets the same
     * 7000 ms timeout.
     */
    private AsyncHttpClient mAsyncHttpClient;
    //hash that is stored once the new sticker info has arrived
    private String mPendingHash;

    public static StickerGalleryFragment newInstance() {
        StickerGalleryFragment fragment = new StickerGalleryFragment();
        return fragment;
    }

    /**
     * handles the loading messages, holding the fragment only weakly
     */
    private final StickerHandler mHandler = new StickerHandler(StickerGalleryFragment.this);
    /**
     * True while the last list row is on screen; it is updated by onScroll only.
     */
    private boolean mBottom;

    /**
     * Holding the fragment through a WeakReference means a queued message does not keep a
     * destroyed fragment reachable; once it is collected, messages are ignored.
     */
    private static class StickerHandler extends Handler {

        private final WeakReference<StickerGalleryFragment> mFragment;

        public StickerHandler(StickerGalleryFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result means the fragment is gone, so the message is dropped.
            StickerGalleryFragment fragment = mFragment.get();
            if (fragment != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                        fragment.mActivity);
                switch (msg.what) {
                    case MSG_START:
                        String data = sp.getString("pref_online_sticker_info_cache", "");
                        // Cached JSON is shown straight away with no progress bar; with no cache,
                        // the spinner appears and a full fetch is queued.
                        if (!TextUtils.isEmpty(data)) {
                            fragment.initStickers(data);
                        } else {
                            fragment.mProgressBar.setVisibility(View.VISIBLE);
                            sendEmptyMessage(MSG_REQUEST_INFO);
                        }
                        // Sent in both branches, so every start checks the server hash even when
                        // cached data was just shown.
                        sendEmptyMessage(MSG_REQUEST_HASH);
                        break;
                    case MSG_REQUEST_INFO:
                        if(PromotionHelper.isNetworkAvailable(fragment.mActivity))
                            fragment.getInfoFromServer();
                        else
                            sendEmptyMessage(MSG_NET_ERROR);
                        break;
                    case MSG_REQUEST_HASH:
                        if(PromotionHelper.isNetworkAvailable(fragment.mActivity))
                            fragment.getHashFromServer();
                        else
                            sendEmptyMessage(MSG_NET_ERROR);
                        break;
                    case MSG_NET_ERROR:
                        fragment.showFailLayout();
                        break;
                    case MSG_ERROR:
                        fragment.showFailLayout();
                        break;
                    case MSG_REQUEST_INFO_SUC:
                        fragment.mProgressBar.setVisibility(View.GONE);
                        fragment.initStickers(msg.obj.toString());
                        sp.edit().putString("pref_online_sticker_info_cache", msg.obj.toString()).apply();
                        // mPendingHash is set only by a hash mismatch, so the stored hash changes
                        // only once the data it describes has been cached as well.
                        if (fragment.mPendingHash != null) {
                            sp.edit().putString("pref_online_sticker_info_hash_cache", fragment.mPendingHash).apply();
                            fragment.mPendingHash = null;
                        }
                        break;
                    case MSG_REQUEST_HASH_SUC:
                        String newHash = msg.obj.toString();
                        String oldHash = sp.getString("pref_online_sticker_info_hash_cache", "");
                        // A refetch happens only when an earlier hash exists and differs. On first
                        // run the stored hash is empty, so the new hash is simply saved; for
                        // example, stored "a" and received "b" refetches, while stored "" and
                        // received "b" just stores "b".
                        if(!TextUtils.isEmpty(oldHash) && !oldHash.equals(newHash)){
                            fragment.mPendingHash = newHash;
                            sendEmptyMessage(MSG_REQUEST_INFO);
                        } else {
                            sp.edit().putString("pref_online_sticker_info_hash_cache", newHash).apply();
                        }
                        break;

                }
            }
        }
    }

    /**
     * Registered on the activity in onAttach and unregistered in onDetach, so it lives as long as
     * the fragment is attached.
     */
    private BroadcastReceiver mStickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            if ("action_sticker_changed".equals(action)) {
                // The extra's key comes from a string resource; broadcasts without a package are
                // ignored.
                String pkg = intent.getStringExtra(mActivity.getString(R.string.sticker_pkg));
                if (!TextUtils.isEmpty(pkg)) {
                    Log.d(TAG, pkg);
                    if (mStickerInfoList != null && !mStickerInfoList.isEmpty()) {
                        for (StickerInfo info : mStickerInfoList) {
                            String p = info.getPackage_name();
                            // Each entry with a matching package is rechecked, so both installs
                            // and removals update isInstalled.
                            if (p.equals(pkg)) {
                                info.isInstalled = PromotionHelper.isAppInstalled(context, pkg);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing starts before onAttach has set mActivity. Every later change to visible sends
        // MSG_START again, which reruns the cache read and the hash check.
        if (null != mActivity) {
            if (isVisibleToUser) {
                mHandler.sendEmptyMessage(MSG_START);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity reference is kept for preferences, views, Glide and the receiver, and
        // registration here pairs with unregisterReceiver in onDetach.
        mActivity = activity;
        registerReceiver(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_gallry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, and listeners are attached in onActivityCreated, which runs
        // afterwards.
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView, so mLoadFail, mListView and mIndicator are already set.
        setListener();
    }

    /**
     * 初始化 View
     */
    private void initView(View view) {
        // 初始化 ListView
        mListView = (PagingListView) view.findViewById(R.id.sticker_list);
        // listview header
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.sticker_gallery_head, null);
        // The banner is a list header, so it occupies position 0 and sticker rows start at 1;
        // onItemClick relies on this offset.
        mListView.addHeaderView(headView);
        mViewPager = (AutoScrollViewPager) headView.findViewById(R.id.viewpager);
        mIndicator = (LinePageIndicator) headView.findViewById(R.id.indicator_scroll);
        //load top pics
        mTopStickersAdapter = new TopStickerPagerAdapter(mActivity, mNewImgList);
        mViewPager.setAdapter(mTopStickersAdapter);
        //make view pager can work with indicator
        mIndicator.setRemoveFirstAndLast(true);
        // The pager is given to the indicator with its first and last pages hidden, which matches
        // the wraparound copies added in initViewPagerData.
        mIndicator.setViewPager(mViewPager);
        mViewPager.setInterval(5000);
        mViewPager.startAutoScroll();
        mViewPager.setBorderAnimation(false);
        // All stickers arrive in one response, so the paging list is told there is nothing more to
        // load.
        mListView.setHasMoreItems(false);

        // The adapter wraps mStickerInfoList itself, so later changes to that list show after
        // notifyDataSetChanged. It is attached to the list only when data first arrives, in
        // initStickers.
        mAdapter = new StickerListAdapter(mActivity, mStickerInfoList);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mLoadFail = view.findViewById(R.id.loading_fail);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stickers_gallery, menu);
        View sortView = LayoutInflater.from(mActivity).inflate(R.layout.menu_sticker_gallery_view, null);
        // The sort entry uses a custom action view, so its click listener is set on that view in
        // onPrepareOptionsMenu.
        menu.findItem(R.id.action_sort).setActionView(sortView);

        // These two items are inflated from the shared menu resource and then removed from this
        // screen.
        menu.removeItem(R.id.action_application_box);
        menu.removeItem(R.id.menu_search);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        View sortView = menu.findItem(R.id.action_sort).getActionView();
        // A new listener is attached each time the menu is prepared; it opens the sort screen.
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, StickersSortActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mLoadFail.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mIndicator.setOnPageChangeListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * 注册广播
     */
    private void registerReceiver(Activity activity) {
        IntentFilter f = new IntentFilter();
        f.addAction("action_sticker_changed");
        // No matching unregister happens before onDetach, so the fragment must be detached to stop
        // receiving.
        activity.registerReceiver(mStickerReceiver, f);
    }

    private ImageView createImage(String url) {
        ImageView img = new ImageView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The default image shows right away, and Glide replaces it only while the fragment is
        // added, so a detached fragment still gets a usable placeholder view.
        img.setImageResource(R.drawable.image_loaded_by_default);
        if (isAdded()) {
            Glide.with(mActivity)
                    .load(url)
                    .placeholder(R.drawable.image_loaded_by_default)
                    .error(R.drawable.image_loaded_by_default)
                    .into(img);
        }
        return img;
    }

    /**
     * init pager adapter
     */
    private void initViewPagerData(final List<StickerInfo> stickerInfos) {
        // Both lists are cleared first, so an empty or null top list leaves the banner empty
        // instead of showing stale images.
        mImageViewList.clear();
        mNewImgList.clear();
        if (stickerInfos == null || stickerInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < stickerInfos.size(); i++) {
            ImageView img = createImage(stickerInfos.get(i).getIcon_url());
            mImageViewList.add(img);
        }
        // the pager list gets a copy of the last image in front and of the first image at the end for endless scrolling
        ImageView newImgStart = createImage(stickerInfos.get(stickerInfos.size() - 1).getIcon_url());
        // For three stickers A, B, C the pager list becomes [C, A, B, C, A]. With one sticker it
        // holds only the single copy, because the real list and the trailing copy are added only
        // when there are at least two.
        mNewImgList.add(newImgStart);

        if (mImageViewList.size() > 1) {
            mNewImgList.addAll(mImageViewList);
            ImageView newImgEnd = createImage(stickerInfos.get(0).getIcon_url());
            mNewImgList.add(newImgEnd);
        }
        mTopStickersAdapter.notifyDataSetChanged();
        // Index 1 is the first real image, because index 0 is the leading copy of the last one.
        mIndicator.setCurrentItem(1);
        for (int i = 0; i < mImageViewList.size(); i++) {
            final int position = i;
            // Only the real images get click handlers; the edge copies are switched away from in
            // onPageSelected.
            mImageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(mActivity.getApplication(),
                            "Sticker_Gallery_Top_" + stickerInfos.get(position).getPackage_name());
                    MarketLauncher.open(mActivity, stickerInfos.get(position).getPlay_url());
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewPager.stopAutoScroll();
    }

    @Override
    public void onStop() {
        // Clearing queued messages stops pending state changes, but HTTP requests still in flight
        // can post new ones later.
        super.onStop();
        //remove all handler task
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStickerInfoList != null && !mStickerInfoList.isEmpty()) {
            mStickerInfoList.clear();
        }
        if (mImageViewList != null && !mImageViewList.isEmpty()) {
            mImageViewList.clear();
        }
        if (mNewImgList != null && !mNewImgList.isEmpty()) {
            mNewImgList.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach; skipping it would leak the receiver on the
        // activity.
        mActivity.unregisterReceiver(mStickerReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_fail:
                //先检查有无网络
                if (PromotionHelper.isNetworkAvailable(mActivity)) {
                    // A retry only refetches the sticker data and does not recheck the hash.
                    mLoadFail.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    //发消息以重新加载数据
                    mHandler.sendEmptyMessage(MSG_REQUEST_INFO);
                } else
                    Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Goto Sticker Gallery Detail UI
        //需要的数据有标题, 安装数量, 是否已安装, 图片URL, 底部图片 URL, 下载地址, 包名
        if(position > 0){
            // The header takes position 0, so list position 1 maps to index 0 in mStickerInfoList.
            StickerInfo si = mStickerInfoList.get(position - 1);
            Intent intent = new Intent(mActivity, StickersGalleryDetailActivity.class);
            intent.putExtra("title", si.getTitle());
            intent.putExtra("isInstalled", si.isInstalled);
            intent.putExtra("downloads", si.getDownloads());
            intent.putExtra("top_img_url", si.getTop_img_url());
            intent.putExtra("bottom_img_url", si.getBottom_img_url());
            intent.putExtra("url", si.getPlay_url());
            intent.putExtra("package_name", si.getPackage_name());
            startActivity(intent);
        }
    }

    public void getInfoFromServer(){

        // Lazy creation keeps one client for both requests, whichever is sent first.
        if(mAsyncHttpClient == null)
            mAsyncHttpClient = new AsyncHttpClient();

        mAsyncHttpClient.setTimeout(7000);
        mAsyncHttpClient.get("http://www.stickers-server.example:7080/sticker/sticker.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_REQUEST_INFO_SUC;
                // The body is decoded with the platform default charset and passed to the handler,
                // so parsing, caching and view updates all happen in handleMessage, not in this
                // callback.
                msg.obj = new String(responseBody);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message msg = mHandler.obtainMessage();
                // Every failure, whatever the status code, shows the same fail layout, and only
                // when no cache exists.
                msg.what = MSG_ERROR;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void getHashFromServer(){

        if(mAsyncHttpClient == null)
            mAsyncHttpClient = new AsyncHttpClient();

        mAsyncHttpClient.setTimeout(7000);
        mAsyncHttpClient.get(ONLINE_STICKER_INFO_HASH_API, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_REQUEST_HASH_SUC;
                msg.obj = new String(responseBody);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ERROR;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * get sticker info list from json data
     *
     * @param result {String}json data
     */
    private void initStickers(String result) {
        StickerList list = null;
        try {
            // A TypeToken gives Gson the target type. Malformed JSON throws inside this try,
            // leaves list null, and leaves the current screen unchanged.
            Type listType = new TypeToken<StickerList>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(result, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner is rebuilt even when the main list is empty; the main list is replaced only
        // when the response has at least one entry.
        if (list != null) {
            initViewPagerData(list.getTop_sticker_list());
            List<StickerInfo> slist = list.getSticker_list();
            if (slist != null && !slist.isEmpty()) {
                // This pass only sets the flag to true; entries not found installed keep whatever
                // value the JSON gave them.
                for (StickerInfo info : slist) {
                    if (PromotionHelper.isAppInstalled(mActivity, info.getPackage_name())) {
                        info.isInstalled = true;
                    }
                }
                mStickerInfoList.clear();
                // The adapter is set only once real data exists, and the list contents are
                // replaced in place so the adapter keeps the same list object.
                if(mListView.getAdapter() == null)
                    mListView.setAdapter(mAdapter);
                mStickerInfoList.addAll(slist);
                mAdapter.notifyDataSetChanged();

                // Both indicators are hidden here only when sticker rows were loaded. A successful
                // but empty response relies on MSG_REQUEST_INFO_SUC, which has already hidden the
                // spinner.
                mProgressBar.setVisibility(View.GONE);
                mLoadFail.setVisibility(View.GONE);

            }
        }
    }

    /**
     * show load failed layout or nothing
     */
    private void showFailLayout() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String cache = sp.getString("pref_online_sticker_info_cache", "");

        // The spinner always stops. The fail view appears only when nothing is cached, so a failed
        // refresh leaves cached content on screen.
        mProgressBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cache)) {
            mLoadFail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // jump from the duplicated edge pages to the matching real page
        if (position < 1) {
            // With real images at indices 1..count, landing on index 0 (the copy of the last
            // image) jumps without animation to index count. For three images, 0 jumps to 3.
            int count = mImageViewList.size();
            mViewPager.setCurrentItem(count, false);
        } else if (position > mImageViewList.size()) {
            // Past the last real index is the trailing copy of the first image, so for three
            // images, index 4 jumps back to 1.
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10, visible 5 and total 15 gives true, because the last row is
        // showing.
        mBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }
}
