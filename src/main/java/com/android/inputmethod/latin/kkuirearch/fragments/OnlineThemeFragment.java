/*
 * Shows one list of downloadable keyboard themes in a paged grid. A tag string given at creation
 * chooses the list's cache key, ad unit, analytics page and button visibility. Loading runs as
 * OnlineHandler messages: MSG_START shows any cached JSON at once, then asks the network for the
 * theme list, a content hash or both, and HTTP callbacks post their results back as further
 * messages. initOnlineTheme parses the JSON, drops themes whose package is installed and replaces
 * the full list, and updatePageList and the grid's load-more listener reveal that list sixteen
 * items at a time. A stored per-tag hash decides when a cached list is refetched, and a
 * theme-changed broadcast restarts the whole sequence.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinefen.keyboard.app.theme.OnlineThemeAdapter;
import com.android.inputmethod.latin.kkuirearch.utils.FabAnimationUtils;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.fab.FloatingActionButton;
import com.android.inputmethod.latin.kkuirearch.views.paging.gridview.LoadingView;
import com.android.inputmethod.latin.kkuirearch.views.paging.gridview.PagingGridView;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.torlato.emoji.keyboard.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.miriria.billing.BillingHelper;
import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.entity.OnlineThemeFromServer;
import com.brinefen.keyboard.entity.OnlineThemeInfo;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineThemeFragment extends BaseFragment {

    /**
     * Stored under this prefix plus "_" plus mTag, so each tag keeps its own last-seen hash.
     */
    private static final String PREF_ONLINE_THEMES_HASH_CODE = "pref_online_themes_hash_code";
    /**
     * Raw JSON of the featured list. MSG_START shows it before any request returns, and a
     * JSONException while parsing it removes it.
     */
    private static final String PREF_ONLINE_THEME_INFO_CACHE = "pref_online_theme_info_cache";
    /**
     * Raw JSON of the popular list, kept and cleared the same way as the featured cache. The
     * category tag has no cache key and always fetches from the network.
     */
    private static final String PREF_ONLINE_THEME_TOP_INFO_CACHE = "pref_online_theme_top_info_cache";

    private static final String TAG = "OnlineThemeFragment";
    /**
     * Bundle key for the list URL passed to newInstance and read back in onCreate.
     */
    private static final String URL = "URL";
    private static final String ONLINE_LIST_TAG = "OnlineThemeFragment";

    /**
     * Message codes handled by OnlineHandler. MSG_NET_ERROR (offline before a request) and
     * MSG_ERROR (HTTP failure) both end in setFailedView.
     */
    private static final int MSG_START = 0;
    private static final int MSG_NET_REQUEST_HASH = 1;
    private static final int MSG_NET_REQUEST_INFO = 2;
    private static final int MSG_NET_ERROR = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_NET_SUC = 5;
    private static final int MSG_NET_HANDLE_HASH = 6;

    /**
     * Page size for the grid: the grid shows mPageIndex pages of this many themes.
     */
    private static final int PAGE_ITEM_SIZE = 16;

    private AnimatorSet mAnimatorSetOnline;
    private String mTag;
    public String mUrl;
    private LinearLayout mLoadingFail;

    private MoPubAdAdapter mAdAdapter;

    /**
     * Every theme parsed from the last successful JSON, minus installed packages; initOnlineTheme
     * replaces it as a whole.
     */
    private ArrayList<OnlineThemeInfo> mOnlineThemes = new ArrayList<>();
    /**
     * The prefix of mOnlineThemes currently in the grid. It is given to OnlineThemeAdapter in
     * onActivityCreated and afterwards only cleared and refilled, never reassigned, with
     * notifyDataSetChanged after each refill.
     */
    private List<OnlineThemeInfo> mShownThemeList = new ArrayList<>();

    private View mHeadView;
    private NativeExpressAdView mExpressAdView;

    private ProgressBar mProgressBar;
    private OnlineThemeAdapter mOnlineThemeAdapter;
    private View mMainView;
    /**
     * One-based count of pages shown; only the load-more listener increases it.
     */
    private int mPageIndex = 1;
    /**
     * A new hash waiting for its refetch. MSG_NET_SUC writes it to preferences only after the new
     * list arrives, then clears it.
     */
    private String mPendingHash;
    private ImageView iv_themes_slid_top_bottom;
    private AsyncHttpClient mAsyncHttpClient;
    private Activity mActivity;

    PagingGridView mOnlineThemeGrid;


    /**
     * Static nested handler that holds the fragment weakly, so queued messages do not keep the
     * fragment reachable on their own.
     */
    private OnlineHandler mHandler = new OnlineHandler(this);

    public OnlineThemeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores url and tag as arguments, which survive fragment re-creation, rather than as
     * constructor parameters. The tag must be one of the three names compared below for caching,
     * ads and analytics to apply.
     */
    public static OnlineThemeFragment newInstance(String url, String tag) {
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(ONLINE_LIST_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the Activity for later calls; registerReceiver in onCreate relies on it being set here
     * first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle argument = getArguments();
        if (argument != null) {
            mUrl = argument.getString(URL);
            mTag = argument.getString(ONLINE_LIST_TAG);
        }
        // Paired with unRegisterReceiver in onDestroy, so the receiver lives for the whole
        // fragment, not just while its view exists.
        registerReceiver();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_theme, container, false);
        init(view);
        return view;
    }

    /**
     * Finds the views and wires the retry layout. For the featured tag without the ad-free
     * purchase, it also starts loading a native express ad to use as the grid header.
     */
    private void init(View view) {
        mMainView = view;
        iv_themes_slid_top_bottom = (ImageView) view.findViewById(R.id.iv_themes_slid_top_bottom);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mOnlineThemeGrid = (PagingGridView) view.findViewById(R.id.themes_new);
        mOnlineThemeGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLoadingFail = (LinearLayout) view.findViewById(R.id.loading_fail);
        mLoadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from MSG_START, so cached JSON is shown again before the network
                // call. The progress bar replaces the failure layout until a result arrives.
                if (PromotionHelper.isNetworkAvailable(mActivity)) {
                    mHandler.sendEmptyMessage(MSG_START);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mLoadingFail.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the featured tab gets the header ad. Its view is inflated detached and added to the
        // grid only in onAdLoaded.
        if ("featuredThemeFragment".equals(mTag) && !BillingHelper.isAdFree(mActivity)) {
            mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.admob_native_express_ad, null);
            mExpressAdView = (NativeExpressAdView) mHeadView.findViewById(R.id.adView);
            loadAdmobAd();
        }
    }

    /**
     * Creates the theme adapter and, unless ad-free, wraps it in a MoPub adapter whose ad slots
     * come from server positioning; initOnlineTheme later sets that wrapper on the grid. It then
     * installs the paging listener and, for the category tag only, starts loading at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOnlineThemeAdapter = new OnlineThemeAdapter(mActivity, mShownThemeList);
        if (!BillingHelper.isAdFree(mActivity)) {
            ViewBinder imgBinder = new ViewBinder.Builder(R.layout.theme_native_ad_item).
                    mainImageId(R.id.native_main_image).
                    iconImageId(R.id.native_Icon).
                    titleId(R.id.native_title).
                    textId(R.id.native_body).
                    callToActionId(R.id.native_action_button).
                    privacyInformationIconImageId(R.id.native_ad_choice).
                    setCtaClickable(true).
                    setMainImageClickable(true).
                    setTitleClickable(false).
                    setTextClickable(false).
                    setIconImageClickable(false).
                    build();
            MoPubNativeAdPositioning.MoPubServerPositioning positioning = MoPubNativeAdPositioning.serverPositioning();
            MoPubStaticNativeAdRenderer imgAdRenderer = new MoPubStaticNativeAdRenderer(imgBinder);
            mAdAdapter = new MoPubAdAdapter(mActivity, mOnlineThemeAdapter, positioning);
            mAdAdapter.registerAdRenderer(imgAdRenderer);
        }
        mOnlineThemeGrid.setHasMoreItems(true);
        mOnlineThemeGrid.setPagingableListener(new PagingGridView.PagingListener() {
            @Override
            public void onLoadMoreItems() {
                // Load-more decision with mPageIndex p and n themes. If a full next page is not
                // available, it reveals the remaining tail or just stops the spinner; otherwise it
                // advances one page. Example: with n = 40 and p = 1, 32 <= 40, so p becomes 2 and
                // 32 themes show. The next call finds 48 > 40 and 40 > 32, so all 40 show and p
                // stays 2. A further call finds 40 not greater than 32 and only stops the spinner.
                if ((mPageIndex + 1) * PAGE_ITEM_SIZE > mOnlineThemes.size()) {
                    if (mOnlineThemes.size() > mPageIndex * PAGE_ITEM_SIZE) {
                        updateLastPageList(mOnlineThemes.size());
                        mOnlineThemeGrid.getLoadingView().notifyLoadComplete();
                    } else {
                        mOnlineThemeGrid.getLoadingView().notifyLoadComplete();
                    }
                } else {
                    mPageIndex++;
                    updatePageList();
                }
            }
        });

        // Featured and popular rely on setUserVisibleHint, which sends MSG_START for any tag once
        // the fragment is attached and visible.
        if ("categoryDetailFragment".equals(mTag)) {
            mHandler.sendEmptyMessage(MSG_START);
        }
    }

    /**
     * Fetches the theme list from url with a reused client and a 7000 ms timeout. Success posts
     * the body as a String in MSG_NET_SUC, and any failure posts MSG_ERROR, so both outcomes are
     * handled by OnlineHandler rather than inside the callback.
     */
    public void getInfoFromNet(String url) {
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient();
        }
        mAsyncHttpClient.setTimeout(7000);
        mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_NET_SUC;
                // The body is decoded with the platform default charset.
                String string = new String(responseBody);
                message.obj = string;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_ERROR;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Chooses where to report a failed load. On the first page both branches call setEmptyView,
     * whatever the caches hold. After load-more has advanced mPageIndex, the hint goes to the
     * grid's footer loading view and the themes already shown stay.
     */
    public void setFailedView() {
        if (mPageIndex == 1 &&
                TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(mActivity).
                        getString(PREF_ONLINE_THEME_INFO_CACHE, "")) &&
                TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(mActivity).
                        getString(PREF_ONLINE_THEME_TOP_INFO_CACHE, ""))) {
            setEmptyView();
        } else if (mPageIndex == 1) {
            setEmptyView();
        } else {
            showFailHint();
        }
    }

    /**
     * Shows the failure layout only when the grid has nothing to show. It checks the ad wrapper
     * first when one exists and the plain adapter otherwise, and it hides the progress bar in
     * every case.
     */
    public void setEmptyView() {
        if (mAdAdapter != null && mAdAdapter.getCount() == 0) {
            mLoadingFail.setVisibility(View.VISIBLE);
        } else if (mOnlineThemeAdapter != null && mOnlineThemeAdapter.getCount() == 0) {
            mLoadingFail.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Footer hint for a failed later page: a net-error hint when offline, a loading hint
     * otherwise. A click retries only the list request (MSG_NET_REQUEST_INFO) and is ignored while
     * a load is running, so repeated taps do not stack requests.
     */
    private void showFailHint() {
        final LoadingView loadingView = mOnlineThemeGrid.getLoadingView();
        if (PromotionHelper.isNetworkAvailable(mActivity)) {
            loadingView.showLoadingHint();
        } else {
            loadingView.showNetErrorHint();
        }
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingView.isLoading()) {
                    if (PromotionHelper.isNetworkAvailable(mActivity)) {
                        loadingView.showLoading();
                        mHandler.sendEmptyMessage(MSG_NET_REQUEST_INFO);
                    } else {
                        Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Turns a JSON body into the grid contents. An empty "themes" array or a null Gson result
     * returns early and leaves the current list unchanged. Otherwise it drops themes whose
     * package_name is installed, attaches the adapter on first use, requests ads for the tag and
     * replaces the full list, and then updatePageList shows the current pages. Malformed JSON
     * removes this tag's cache, so MSG_START will not show that body again, and then reports
     * failure.
     */
    private void initOnlineTheme(String info) {
        OnlineThemeFromServer themes;
        List<OnlineThemeInfo> temp = new ArrayList<OnlineThemeInfo>();
        try {
            JSONObject object = new JSONObject(info);
            // getJSONArray throws JSONException when "themes" is missing or not an array, which
            // lands in the catch below.
            JSONArray array = object.getJSONArray("themes");
            if (array.length() == 0) {
                return;
            }

            Gson gson = new Gson();
            final Type type = new TypeToken<OnlineThemeFromServer>() {
            }.getType();
            // The body is parsed a second time, this time into OnlineThemeFromServer, after the
            // array check above.
            themes = gson.fromJson(info, type);
            if (themes == null || themes.themes == null) {
                return;
            }

            // themes whose package is already installed are not offered again
            for (final OnlineThemeInfo theme : themes.themes) {
                if (!PromotionHelper.isAppInstalled(mActivity, theme.package_name)) {
                    temp.add(theme);
                }
            }
            mProgressBar.setVisibility(View.GONE);

            // Without ad-free, the grid gets the MoPub wrapper. The null check sets an adapter
            // only once, so later reloads keep the same adapter and only refresh its data.
            if (!BillingHelper.isAdFree(mActivity)) {
                if (mOnlineThemeGrid.getAdapter() == null) {
                    mOnlineThemeGrid.setAdapter(mAdAdapter);
                }
                // Each tag has its own ad unit id; any other tag loads no ads.
                if (mAdAdapter != null) {
                    if ("featuredThemeFragment".equals(mTag)) {
                        mAdAdapter.loadAds(mActivity.getString(R.string.online_theme_fragment_featured_mopub_ad_id));
                    } else if ("popularThemeFragment".equals(mTag)) {
                        mAdAdapter.loadAds(mActivity.getString(R.string.online_theme_fragment_popular_mopub_ad_id));
                    } else if ("categoryDetailFragment".equals(mTag)) {
                        mAdAdapter.loadAds(mActivity.getString(R.string.online_theme_fragment_category_detail_mopub_ad_id));
                    }
                }
            } else {
                if (mOnlineThemeGrid.getAdapter() == null) {
                    mOnlineThemeGrid.setAdapter(mOnlineThemeAdapter);
                }
            }

            // The paging listener reads the size of this list, so it is refilled only after the
            // adapter has been attached above.
            mOnlineThemes.clear();
            mOnlineThemes.addAll(temp);

            // The slide hint image appears while the stored setting allows it. One tap hides it
            // and turns the setting off for later loads.
            if (SettingsUtils.isShowSlideHint(PreferenceManager.getDefaultSharedPreferences(mActivity), true)) {
                iv_themes_slid_top_bottom.setVisibility(View.VISIBLE);
            }
            iv_themes_slid_top_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv_themes_slid_top_bottom.getVisibility() == View.VISIBLE) {
                        iv_themes_slid_top_bottom.setVisibility(View.GONE);
                        SettingsUtils.setShowSlideHint(PreferenceManager.getDefaultSharedPreferences(mActivity), false);
                    }
                }
            });
            updatePageList();
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the featured and popular tags have a cache to drop.
            if ("featuredThemeFragment".equals(mTag)) {
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().remove(PREF_ONLINE_THEME_INFO_CACHE).apply();
            } else if ("popularThemeFragment".equals(mTag)) {
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().remove(PREF_ONLINE_THEME_TOP_INFO_CACHE).apply();
            }
            setFailedView();
        }
    }

    /**
     * Shows the first mPageIndex pages of the filtered list and re-enables paging. With 40 themes
     * and mPageIndex 2, position is 32 and the grid shows themes 0 to 31; clamp keeps position
     * within the list size.
     */
    private void updatePageList() {
        int position = mPageIndex * PAGE_ITEM_SIZE;
        // Lists of 16 or fewer are shown whole. Longer lists show the first mPageIndex pages,
        // capped at the end of the list.
        // Example: 20 themes on page 1 gives subList(0, 16), and the last 4 arrive on the next
        // load.
        if (mOnlineThemes.size() > PAGE_ITEM_SIZE) {
            List<OnlineThemeInfo> subList =
                    mOnlineThemes.subList(0, Utils.clamp(position, 0, mOnlineThemes.size()));
            mShownThemeList.clear();
            mShownThemeList.addAll(subList);
        } else {
            mShownThemeList.clear();
            mShownThemeList.addAll(mOnlineThemes);
        }
        mOnlineThemeAdapter.notifyDataSetChanged();
        // Paging is re-armed after every refresh, so the load-more listener runs again when the
        // user reaches the end.
        mOnlineThemeGrid.setHasMoreItems(true);
    }

    /**
     * Shows the first size themes; the load-more listener passes the full size to reveal a short
     * last page.
     */
    private void updateLastPageList(int size) {
        List<OnlineThemeInfo> subList =
                mOnlineThemes.subList(0, size);
        mShownThemeList.clear();
        mShownThemeList.addAll(subList);
        mOnlineThemeAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the floating button and per-tag analytics on every resume. The pulse plays only
     * while the IS_FIRST_ONLINE preference is still true, and the button is visible only for the
     * category tag.
     */
    @Override
    public void onResume() {
        super.onResume();

        final FloatingActionButton fab = (FloatingActionButton) mMainView.findViewById(R.id.fab);

        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("IS_FIRST_ONLINE", true)) {
            mAnimatorSetOnline = FabAnimationUtils.createPulseAnimator(fab);
            if (mAnimatorSetOnline != null) {
                mAnimatorSetOnline.start();
            }
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a publisher search in the market app. The animation is stopped and the
                // preference cleared only when an animator exists, that is, after a resume while
                // the preference was still true; commit writes the preference synchronously.
                MarketLauncher.open(mActivity, "market://search?q=pub:Example Studio");
                if (mAnimatorSetOnline != null) {
                    mAnimatorSetOnline.removeAllListeners();
                    mAnimatorSetOnline.end();
                    mAnimatorSetOnline.cancel();
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("IS_FIRST_ONLINE", false).commit();
                }
            }
        });

        // Each page start here is matched by a page end with the same name in onPause.
        if ("featuredThemeFragment".equals(mTag)) {
            MobclickAgent.onPageStart(getString(R.string.featured_theme_page_title));
            fab.setVisibility(View.GONE);
        } else if ("popularThemeFragment".equals(mTag)) {
            fab.setVisibility(View.GONE);
            MobclickAgent.onPageStart(getString(R.string.popular_theme_page_title));
        } else if ("categoryDetailFragment".equals(mTag)) {
            fab.setVisibility(View.VISIBLE);
            MobclickAgent.onPageStart("CategoryDetail");
        }

        if (mExpressAdView != null) {
            mExpressAdView.resume();
        }
    }


    /**
     * Mirrors onResume: it stops the pulse, closes the analytics page and pauses the header ad.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("IS_FIRST_ONLINE", true)) {
            if (mAnimatorSetOnline != null) {
                mAnimatorSetOnline.removeAllListeners();
                mAnimatorSetOnline.end();
                mAnimatorSetOnline.cancel();
            }
        }

        if ("featuredThemeFragment".equals(mTag)) {
            MobclickAgent.onPageEnd(getString(R.string.featured_theme_page_title));
        } else if ("popularThemeFragment".equals(mTag)) {
            MobclickAgent.onPageEnd(getString(R.string.popular_theme_page_title));
        } else if ("categoryDetailFragment".equals(mTag)) {
            MobclickAgent.onPageEnd("CategoryDetail");
        }

        if (mExpressAdView != null) {
            mExpressAdView.pause();
        }

    }

    /**
     * Discards every queued message, so no pending step of the load sequence runs while the
     * fragment is stopped; a later MSG_START starts the sequence over.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases the lists, adapters and ads, and unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnlineThemes != null && !mOnlineThemes.isEmpty()) {
            mOnlineThemes.clear();
        }

        if (mShownThemeList != null && !mShownThemeList.isEmpty()) {
            mShownThemeList.clear();
        }

        if (mOnlineThemeGrid != null) {
            mOnlineThemeGrid.setAdapter(null);
        }

        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
        if (mExpressAdView != null) {
            mExpressAdView.destroy();
        }

        unRegisterReceiver();
    }

    /**
     * Requests a native express ad for the header. Most listener methods only call super.
     * onAdLoaded adds the header view to the grid, and the header-count check keeps a repeated
     * load from adding it twice.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mExpressAdView.setAdListener(new AdListener() {
                                         @Override
                                         public void onAdClosed() {
                                             super.onAdClosed();
                                         }

                                         @Override
                                         public void onAdFailedToLoad(int i) {
                                             super.onAdFailedToLoad(i);
                                             Log.d(TAG, "onAdFailedToLoad()-->" + i);

                                         }

                                         @Override
                                         public void onAdLeftApplication() {
                                             super.onAdLeftApplication();
                                         }

                                         @Override
                                         public void onAdOpened() {
                                             super.onAdOpened();
                                         }

                                         @Override
                                         public void onAdLoaded() {
                                             super.onAdLoaded();
                                             Log.d(TAG, "onAdLoaded()");
                                             if (mOnlineThemeGrid.getHeaderViewCount()==0){
                                                 mOnlineThemeGrid.addHeaderView(mHeadView);
                                             }
                                         }
                                     }
        );
        mExpressAdView.loadAd(adRequest);
    }


    /**
     * Each time the hint turns visible, the whole load sequence runs again from MSG_START. A null
     * mActivity means the fragment is not attached, and then nothing is sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null && isVisibleToUser) {
            mHandler.sendEmptyMessage(MSG_START);
        }
    }

    /**
     * The action string must match the one checked in mReceiver.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("emoji.keyboard.emoticonkeyboard.KAKA_THEME_CHANGED");
        mActivity.registerReceiver(mReceiver, filter);
    }

    /**
     * Nulls the receiver after unregistering it, so a second call does nothing.
     */
    private void unRegisterReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * On a theme-changed broadcast that names a package, reloads from MSG_START, which re-runs
     * initOnlineTheme and so drops any theme that is now installed. Broadcasts that arrive before
     * the first list has loaded are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("emoji.keyboard.emoticonkeyboard.KAKA_THEME_CHANGED".equals(intent.getAction()) && !TextUtils.isEmpty(intent.getStringExtra("theme_pkg"))) {
                if (mOnlineThemes.isEmpty()) {
                    return;
                }
                mHandler.sendEmptyMessage(MSG_START);
                // The ad wrapper is refreshed when it has items; otherwise the plain adapter is.
                if (mAdAdapter != null && mAdAdapter.getCount() > 0) {
                    mAdAdapter.notifyDataSetChanged();
                } else if (mOnlineThemeAdapter != null && mOnlineThemeAdapter.getCount() > 0) {
                    mOnlineThemeAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private static class OnlineHandler extends Handler {
        private final WeakReference<OnlineThemeFragment> weakReference;

        public OnlineHandler(OnlineThemeFragment fragment) {
            weakReference = new WeakReference<OnlineThemeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without acting once the fragment has been collected.
            final OnlineThemeFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Cached JSON is shown at once and then checked against the server hash. Without a
                // cache, featured and popular fetch the list and the hash together. The category
                // tag, which has no cache, fetches only the list and never checks a hash.
                case MSG_START:
                    String s = "";
                    if ("featuredThemeFragment".equals(fragment.mTag)) {
                        s = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).getString(PREF_ONLINE_THEME_INFO_CACHE, "");
                    } else if ("popularThemeFragment".equals(fragment.mTag)) {
                        s = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).getString(PREF_ONLINE_THEME_TOP_INFO_CACHE, "");
                    }
                    if (!TextUtils.isEmpty(s)) {
                        fragment.initOnlineTheme(s);
                        sendEmptyMessage(MSG_NET_REQUEST_HASH);
                    } else if (TextUtils.isEmpty(s) && "categoryDetailFragment".equals(fragment.mTag)) {
                        sendEmptyMessage(MSG_NET_REQUEST_INFO);
                    } else {
                        sendEmptyMessage(MSG_NET_REQUEST_INFO);
                        sendEmptyMessage(MSG_NET_REQUEST_HASH);
                    }
                    break;
                // Requests the current hash from the same API string for every tag. Failures are
                // ignored, so a missing hash only skips the refetch check.
                case MSG_NET_REQUEST_HASH: {
                    if (fragment.mAsyncHttpClient == null) {
                        fragment.mAsyncHttpClient = new AsyncHttpClient();
                    }
                    fragment.mAsyncHttpClient.setTimeout(7000);
                    fragment.mAsyncHttpClient.get(fragment.mActivity.getString(R.string.online_theme_featured_hash_api), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String hash = new String(responseBody);
                            // Posts the hash back to the handler instead of handling it inside the
                            // HTTP callback.
                            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(MSG_NET_HANDLE_HASH, hash));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });
                }
                break;
                // Checks connectivity before requesting; when offline, the sequence goes straight
                // to MSG_NET_ERROR.
                case MSG_NET_REQUEST_INFO:
                    if (PromotionHelper.isNetworkAvailable(fragment.mActivity)) {
                        fragment.getInfoFromNet(fragment.mUrl);
                    } else {
                        sendEmptyMessage(MSG_NET_ERROR);
                    }
                    break;
                case MSG_NET_ERROR:
                    fragment.setFailedView();
                    break;
                case MSG_ERROR:
                    fragment.setFailedView();
                    break;
                // Saves the body as this tag's cache before parsing, so the next MSG_START can
                // show it offline; a parse failure in initOnlineTheme then removes it again.
                case MSG_NET_SUC:
                    if ("featuredThemeFragment".equals(fragment.mTag)) {
                        PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).edit().putString(PREF_ONLINE_THEME_INFO_CACHE, msg.obj.toString()).apply();
                    } else if ("popularThemeFragment".equals(fragment.mTag)) {
                        PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).edit().putString(PREF_ONLINE_THEME_TOP_INFO_CACHE, msg.obj.toString()).apply();
                    }
                    // Commits a hash that MSG_NET_HANDLE_HASH set aside, now that the list it
                    // describes has arrived.
                    if (fragment.mPendingHash != null) {
                        PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).edit().putString(PREF_ONLINE_THEMES_HASH_CODE + "_" + fragment.mTag, fragment.mPendingHash).apply();
                        fragment.mPendingHash = null;
                    }
                    fragment.initOnlineTheme(msg.obj.toString());
                    break;
                // Compares the server hash with the one stored for this tag. An equal hash means
                // nothing to do. A hash seen while nothing is stored is saved at once without a
                // refetch. A hash that differs from a stored one triggers a refetch, and the new
                // hash waits in mPendingHash until MSG_NET_SUC.
                case MSG_NET_HANDLE_HASH: {
                    String hash = msg.obj.toString();
                    // Each tab keeps the hash it last saw, so a change reloads both lists.
                    String hashKey = PREF_ONLINE_THEMES_HASH_CODE + "_" + fragment.mTag;
                    String oldHash = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).getString(hashKey, "");
                    if (!hash.equals(oldHash)) {
                        // refetch only when a previously stored hash has changed
                        if (!TextUtils.isEmpty(oldHash)) {
                            // A changed hash is saved only once its refetch succeeds, so a failed
                            // fetch is retried by a later hash check.
                            fragment.mPendingHash = hash;
                            sendEmptyMessage(MSG_NET_REQUEST_INFO);
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).edit().putString(hashKey, hash).apply();
                        }

                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
