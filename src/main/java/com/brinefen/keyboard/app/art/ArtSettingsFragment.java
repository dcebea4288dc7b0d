/*
 * Shows a two-column grid of online art themes, filled first from a cached JSON copy in default
 * shared preferences and then from a network fetch. A loading overlay and an empty/retry view are
 * inflated lazily from view stubs. Each load step runs as a message on a Handler that holds the
 * fragment weakly and ignores messages once the fragment is no longer added. LOAD_LOCAL_ART_INFO
 * parses the cache and then posts NET_REQUEST_ART_INFO, whose HTTP callback posts a success or
 * error message back. parseArtInfo serves both the cache and network paths. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, redraws the grid when a package-changed
 * action arrives.
 */
package com.brinefen.keyboard.app.art;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;

public class ArtSettingsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArtThemeAdapter adapter;
    private Activity activity;
    private AsyncHttpClient httpClient;
    /**
     * The same list object is passed to the adapter on every successful parse, and it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<OnlineArtInfo> artInfos = new ArrayList<>();
    /**
     * Created with the fragment so messages can be queued before any view exists; the handler
     * holds the fragment only through a WeakReference.
     */
    private ArtMessageHandler handler = new ArtMessageHandler(this);
    /**
     * Each stub can be inflated only once, so the inflated result is kept in loadingView or
     * emptyView and reused after that.
     */
    private ViewStub loadingStub, emptyStub;
    private LinearLayout failView;
    private View loadingView, emptyView;
    /**
     * Ensures the first load is queued only once per created view; onCreateView resets it to
     * false.
     */
    private boolean artRequested;

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT".equals(action)) {
                // Skips the refresh when nothing has been loaded yet or before onCreateView has
                // built the adapter.
                if (artInfos == null || artInfos.isEmpty() || adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Gson errors are caught and leave o null, so bad JSON changes nothing on screen.
     */
    private void parseArtInfo(String json) {
        OnlineArtFromServer o = null;
        try {
            o = new Gson().fromJson(json, new TypeToken<OnlineArtFromServer>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw text is stored as the new cache before the parse result is checked, so it is
        // written even when parsing failed.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putString("pref_online_art_info_cache", json)
                .apply();
        // The list and overlays change only when the payload has a themes array. A payload without
        // one leaves the current list and loading view as they were.
        if (o != null && o.themes != null) {
            artInfos.clear();
            for (OnlineArtInfo info : o.themes) {
                artInfos.add(info);
            }
            adapter.setArtInfos(artInfos);
            adapter.notifyDataSetChanged();
            // Data is now present, so both the loading overlay and the empty view are hidden.
            hideLoading();
            hideEmpty();
        }
    }

    /**
     * Runs after a network error or when no network is available. The empty/retry view appears
     * only if the adapter has no items, so themes already shown from the cache stay visible after
     * a failed refresh. The loading overlay is hidden in every case.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity field, which onAttach sets before onCreate runs.
        registerPackageReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_art_page_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A new layout brings new stubs, so the adapter, the request flag and the cached stub
        // views are all reset together.
        adapter = new ArtThemeAdapter(activity);
        artRequested = false;
        loadingView = null;
        emptyView = null;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadingStub = (ViewStub) view.findViewById(R.id.view_stub_loading_container);
        // The loading stub is inflated right away, so the overlay is up before any data arrives.
        showLoading();
        emptyStub = (ViewStub) view.findViewById(R.id.view_stub_empty_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first point at which the fragment is added, so a visible page can start loading
        // here.
        requestArtIfVisible();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any queued load steps while the fragment is stopped. An HTTP response that arrives
        // later still posts a new message.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT");
        activity.registerReceiver(packageReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        // The receiver is set to null after unregistering, so a second call does nothing.
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the stub here too, so hiding works even if the view was never shown.
     */
    private void hideLoading() {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            // The retry listener is bound only once, right after inflation, because it looks
            // inside the newly inflated view.
            bindFailView();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            bindFailView();
        }
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void bindFailView() {
        failView = (LinearLayout) emptyView.findViewById(R.id.loading_fail);
        failView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On retry, the whole chain restarts from the cache step. Without a network, only
                // a toast is shown and the views stay as they are.
                if (Utils.isNetworkAvailable(activity)) {
                    handler.sendEmptyMessage(ArtMessageHandler.LOAD_LOCAL_ART_INFO);
                    showLoading();
                    hideEmpty();
                } else {
                    Toast.makeText(activity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the fragment is attached. requestArtIfVisible returns early
        // in that case, and onActivityCreated retries later.
        requestArtIfVisible();
    }

    /**
     * Needs an attached activity and an added fragment. It queues the load only when the page is
     * visible and no request has yet been made for this view.
     */
    private void requestArtIfVisible() {
        if (activity == null || !isAdded()) {
            return;
        }
        if (getUserVisibleHint() && !artRequested) {
            handler.sendEmptyMessage(ArtMessageHandler.LOAD_LOCAL_ART_INFO);
            artRequested = true;
        }
    }

    private static class ArtMessageHandler extends Handler {
        final static int LOAD_LOCAL_ART_INFO = 0, LOAD_ART_DATA_CHUNK = 1;
        final static int NET_REQUEST_ART_INFO = 2;
        final static int NET_DATA_IS_BLANK = 3;
        final static int NET_REQUEST_ART_INFO_ERROR = 4;
        final static int NET_REQUEST_ART_INFO_SUCCESS = 5;
        final static int NET_REQUEST_ART_HASH_CODE_SUCCESS = 6;
        private final WeakReference<ArtSettingsFragment> fragmentRef;

        public ArtMessageHandler(ArtSettingsFragment artSettingsFragment) {
            this.fragmentRef = new WeakReference<>(artSettingsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArtSettingsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    // Messages that arrive after the fragment was removed are dropped without
                    // touching any views.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    switch (msg.what) {
                        // The cache is parsed first so stored themes show at once. The network
                        // request is then queued whether or not a cache existed.
                        case LOAD_LOCAL_ART_INFO:
                            String artInfoCache = PreferenceManager.getDefaultSharedPreferences(fragment.activity)
                                    .getString("pref_online_art_info_cache", "");
                            if (!TextUtils.isEmpty(artInfoCache)) {
                                fragment.parseArtInfo(artInfoCache);
                            }
                            sendEmptyMessage(NET_REQUEST_ART_INFO);
                            break;
                        // Fetches a hash of the theme list. On success it posts the body as
                        // NET_REQUEST_ART_HASH_CODE_SUCCESS, and on failure it posts the same
                        // error message as the info request.
                        case LOAD_ART_DATA_CHUNK:
                            // fetches the hash of the online art list
                            if (Utils.isNetworkAvailable(fragment.activity)) {
                                fragment.httpClient = new AsyncHttpClient();
                                fragment.httpClient.get(fragment.getString(R.string.online_art_hash_api), new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                        // An empty or missing body posts nothing, so the current
                                        // views stay as they are.
                                        if (response == null || response.length <= 0) {
                                            return;
                                        }
                                        // new String(byte[]) decodes the body with the platform
                                        // default charset.
                                        fragment.handler.sendMessage(fragment.handler.obtainMessage(NET_REQUEST_ART_HASH_CODE_SUCCESS, new String(response)));
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                        fragment.handler.sendEmptyMessage(NET_REQUEST_ART_INFO_ERROR);
                                    }
                                });
                            } else {
                                sendEmptyMessage(NET_DATA_IS_BLANK);
                            }
                            break;
                        case NET_REQUEST_ART_INFO:
                            boolean netAvailable = Utils.isNetworkAvailable(fragment.activity);
                            if (netAvailable) {
                                // Reuses the client created by an earlier step if one exists.
                                if (fragment.httpClient == null) {
                                    fragment.httpClient = new AsyncHttpClient();
                                }
                                fragment.httpClient.get(fragment.activity.getResources().getString(R.string.online_art_info_api), new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                        if (response == null || response.length <= 0) {
                                            return;
                                        }
                                        fragment.handler.sendMessage(fragment.handler.obtainMessage(NET_REQUEST_ART_INFO_SUCCESS, new String(response)));
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                        fragment.handler.sendEmptyMessage(NET_REQUEST_ART_INFO_ERROR);
                                    }
                                });
                            } else {
                                sendEmptyMessage(NET_DATA_IS_BLANK);
                            }
                            break;
                        case NET_DATA_IS_BLANK:
                            fragment.updateEmptyState();
                            break;
                        case NET_REQUEST_ART_INFO_ERROR:
                            fragment.updateEmptyState();
                            break;
                        case NET_REQUEST_ART_INFO_SUCCESS:
                            // msg.obj is the response body String built in the success callback.
                            fragment.parseArtInfo(msg.obj.toString());
                            break;
                        case NET_REQUEST_ART_HASH_CODE_SUCCESS:
                            String hashCode = msg.obj.toString();
                            String localHashCode = PreferenceManager.getDefaultSharedPreferences(fragment.activity).getString("pref_online_art_hash_code", "");
                            // A full info request is made only when the fetched hash differs from
                            // the stored one. Both steps run on the main thread, so the new hash
                            // is stored before the request is handled, even if that request then
                            // fails.
                            if (!hashCode.equals(localHashCode)) {
                                sendEmptyMessage(NET_REQUEST_ART_INFO);
                                PreferenceManager.getDefaultSharedPreferences(fragment.activity)
                                        .edit()
                                        .putString("pref_online_art_hash_code", hashCode)
                                        .apply();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Gson fills these fields by matching JSON keys to field names, including the underscored
     * package_name.
     */
    public class OnlineArtInfo implements Serializable {
        public String title;
        public String icon;
        public String url;
        public String package_name;
    }

    /**
     * Wrapper for the top-level JSON object, whose themes array becomes the grid items.
     */
    public class OnlineArtFromServer implements Serializable {
        public OnlineArtInfo[] themes;
    }
}
