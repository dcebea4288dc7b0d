/*
 * Shows a two-column grid of online art packs read from a server JSON feed that is cached in
 * default preferences. All loading goes through ArtHandler messages. MSG_START shows any cached
 * feed and then requests fresh info. The reply comes back as MSG_NET_SUC, which parses, caches and
 * fills the adapter, or as an error message, which shows a retry view when the grid is empty.
 * Loading starts whenever the page becomes visible or the retry view is tapped, and onStop drops
 * pending messages. A receiver registered from onCreate to onDestroy redraws the grid when
 * ArtReceiver reports an art package change.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.adapters.OnlineArtAdapter;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class ArtSettingsFragment extends BaseFragment {
    /**
     * Set in onAttach and used for preferences, the adapter and receiver registration, so those
     * need the fragment to be attached.
     */
    private Activity mActivity;
    private static final String PREF_ONLINE_ART_HASH_CODE = "pref_online_art_hash_code";
    private static final String PREF_ONLINE_ART_INFO_CACHE = "pref_online_art_info_cache";
    private RecyclerView mOnlineArtPage;
    private ProgressBar mProgressBar;
    private View mLoadingFail;
    /**
     * Message codes handled by ArtHandler; MSG_NET_* replies carry the response text in msg.obj.
     */
    private static final int MSG_START = 0;
    private static final int MSG_NET_REQUEST_HASH = 1;
    private static final int MSG_NET_REQUEST_INFO = 2;
    private static final int MSG_NET_ERROR = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_NET_SUC = 5;
    private static final int MSG_NET_HANDLE_HASH = 6;
    private OnlineArtAdapter mOnlineArtAdapter;
    /**
     * Cleared and refilled on each successful parse, so it always mirrors the latest feed.
     */
    private ArrayList<OnlineArtInfo> mOnlineArtList = new ArrayList<>();
    private AsyncHttpClient mAsyncHttpClient;
    private ArtHandler mHandler = new ArtHandler(this);
    /**
     * Gson fills these fields by matching JSON keys to the field names, so renaming a field breaks
     * parsing of that key.
     */
    public class OnlineArtInfo implements Serializable {
        public String icon;
        public String title;
        public String package_name;
        public String url;
    }

    /**
     * Top-level feed object; the packs are expected under a "themes" array.
     */
    public class OnlineArtFromServer implements Serializable {
        public OnlineArtInfo[] themes;
    }

    /**
     * Parses a feed and, if it holds a themes array, replaces the grid contents and hides the
     * progress and failure views; otherwise the grid is left unchanged.
     */
    private void initOnlineTheme(String result) {

        OnlineArtFromServer onlineArtFromServer = null;
        try {
            onlineArtFromServer = new Gson().fromJson(result, new TypeToken<OnlineArtFromServer>() {
            }.getType());
        } catch (Exception e) {
            // A parse error is only printed, leaving onlineArtFromServer null so the update below
            // is skipped.
            e.printStackTrace();
        }
        // The raw text is cached even when it failed to parse, so the next MSG_START re-reads it.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(PREF_ONLINE_ART_INFO_CACHE, result).apply();
        if (onlineArtFromServer != null && onlineArtFromServer.themes != null) {
            // Clearing first keeps cache-then-network loading from doubling up: a cache of 4 packs
            // followed by a reply of 5 leaves 5, not 9.
            mOnlineArtList.clear();
            for (OnlineArtInfo info : onlineArtFromServer.themes) {
                mOnlineArtList.add(info);
            }
            mOnlineArtAdapter.setItems(mOnlineArtList);
            mOnlineArtAdapter.notifyDataSetChanged();
            mProgressBar.setVisibility(View.GONE);
            mLoadingFail.setVisibility(View.GONE);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * messages arriving after it is collected are ignored.
     */
    private static class ArtHandler extends Handler {
        private final WeakReference<ArtSettingsFragment> weakReference;

        public ArtHandler(ArtSettingsFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ArtSettingsFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    //读取缓存
                    String cache = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).getString(PREF_ONLINE_ART_INFO_CACHE, "");
                    if (!TextUtils.isEmpty(cache)) {
                        fragment.initOnlineTheme(cache);
                    }
                    this.sendEmptyMessage(MSG_NET_REQUEST_INFO);
                    break;
                case MSG_NET_REQUEST_HASH:
                    if (!PromotionHelper.isNetworkAvailable(fragment.mActivity)) {
                        this.sendEmptyMessage(MSG_NET_ERROR);
                        return;
                    }
                    fragment.mAsyncHttpClient = new AsyncHttpClient();
                    fragment.mAsyncHttpClient.get(fragment.getString(R.string.online_art_hash_api), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // The callback only posts the text back to the handler, so parsing and
                            // view updates happen in handleMessage. new String(bytes) decodes with
                            // the platform default charset.
                            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(MSG_NET_HANDLE_HASH, new String(bytes)));
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            fragment.mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    });
                    break;
                case MSG_NET_REQUEST_INFO:
                    if (!PromotionHelper.isNetworkAvailable(fragment.mActivity)) {
                        this.sendEmptyMessage(MSG_NET_ERROR);
                        return;
                    }
                    // One client is created lazily and reused for later requests.
                    if (fragment.mAsyncHttpClient == null) {
                        fragment.mAsyncHttpClient = new AsyncHttpClient();
                    }
                    fragment.mAsyncHttpClient.get(fragment.getString(R.string.online_art_info_api), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(MSG_NET_SUC, new String(bytes)));
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            fragment.mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    });
                    break;
                // Both failure kinds end in the same view handling.
                case MSG_ERROR:
                    fragment.showFail();
                    break;
                case MSG_NET_ERROR:
                    fragment.showFail();
                    break;
                case MSG_NET_SUC:
                    fragment.initOnlineTheme(msg.obj.toString());
                    break;
                case MSG_NET_HANDLE_HASH:
                    // Fresh info is requested only when the fetched hash differs from the stored
                    // one, and the new hash is then saved. For example, a stored "abc" and a
                    // fetched "abc" skip the request.
                    String hashCode = msg.obj.toString();
                    String cachedHashCode = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).getString(PREF_ONLINE_ART_HASH_CODE, "");
                    if (!hashCode.equals(cachedHashCode)) {
                        this.sendEmptyMessage(MSG_NET_REQUEST_INFO);
                        PreferenceManager.getDefaultSharedPreferences(fragment.mActivity).edit().putString(PREF_ONLINE_ART_HASH_CODE, hashCode).apply();
                    }

                    break;
            }
        }
    }



    /**
     * The retry view appears only when the adapter is empty, so cached packs stay visible after a
     * failed refresh; the spinner is hidden either way.
     */
    private void showFail() {
        if (mOnlineArtAdapter.getItemCount() == 0) {
            mLoadingFail.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Reassigned to null once unregistered, which makes a later unRegisterReceiver call a no-op.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT".equals(action)) {
                // Redraws only when packs are loaded, so rows can reflect the changed package.
                if (mOnlineArtList != null && !mOnlineArtList.isEmpty() && mOnlineArtAdapter != null) {
                    mOnlineArtAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mActivity, which onAttach has already set because attachment comes before onCreate.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_art_page_layout, container, false);
        mOnlineArtPage = (RecyclerView) view.findViewById(R.id.list);
        mOnlineArtPage.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        mOnlineArtPage.setLayoutManager(new GridLayoutManager(container.getContext(), 2, GridLayoutManager.VERTICAL, false));
        mOnlineArtAdapter = new OnlineArtAdapter(mActivity);
        mOnlineArtPage.setAdapter(mOnlineArtAdapter);
        mOnlineArtAdapter.notifyDataSetChanged();

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mLoadingFail = view.findViewById(R.id.loading_fail);
        mLoadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts only when the network is up; otherwise a toast is shown and the
                // failure view stays.
                if (PromotionHelper.isNetworkAvailable(mActivity)) {
                    mLoadingFail.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_START);
                } else {
                    Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops queued messages so nothing is handled while stopped; an HTTP reply still in flight
        // can post a new message later.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Emoji Art");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Emoji Art");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registration in onCreate.
        unRegisterReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before attachment, when mActivity is still null, so loading waits
        // until the fragment is attached and visible; each time it becomes visible it reloads.
        if (mActivity != null && isVisibleToUser) {
            mHandler.sendEmptyMessage(MSG_START);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT");
        // Registered on the activity, so it must be unregistered on the same activity.
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
