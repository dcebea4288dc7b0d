/*
 * Shows a list of theme categories fetched as JSON from the URL passed to newInstance, keeping the
 * last response body in default shared preferences as a cache. Loading is a chain of messages on
 * MyHandler: MSG_START shows any cached body, then posts MSG_NET_REQUEST_INFO, which checks
 * connectivity and starts an HTTP GET. The HTTP callbacks post MSG_NET_SUC (parse into the shared
 * list and store the cache) or MSG_ERROR (show the retry view). Loading starts when the fragment
 * becomes visible to the user or when the retry view is tapped, and tapping a row opens the detail
 * screen for that category.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.CategoryDetailActivity;
import com.android.inputmethod.latin.kkuirearch.adapter.CategoryInfoAdapter;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.entity.CategoryInfo;
import com.brinefen.keyboard.entity.ThemeCategory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class CategoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = CategoryFragment.class.getSimpleName();

	/**
	 * Argument key under which newInstance stores the request URL.
	 */
	private static final String URL = "URL";
	/**
	 * Preference key for the raw JSON body of the last successful response; read on MSG_START and
	 * written on MSG_NET_SUC.
	 */
	private static final String PRE_THEME_CATEGORY_CACHE = "theme_category_cache";
	/**
	 * Message codes understood by MyHandler; their values only need to be distinct.
	 */
	private static final int MSG_NET_REQUEST_INFO = 0;
	private static final int MSG_ERROR = 1;
	private static final int MSG_NET_SUC = 2;
	private static final int MSG_START = 3;
	private static final int MSG_NET_ERROR = 4;

	private Activity mActivity;
	private String mUrl = null;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private AsyncHttpClient mAsyncHttpClient;
	private CategoryInfoAdapter mAdapter;
	/**
	 * Backing list for the adapter; initOnlineTheme refills it in place and then notifies the
	 * adapter, and onItemClick indexes it by row position.
	 */
	private List<CategoryInfo> mCategoryThemeInfos = new ArrayList<CategoryInfo>();

	private View mLoadFail;
	/**
	 * Holds the fragment only through a weak reference, so queued messages do not keep a discarded
	 * fragment alive.
	 */
	private MyHandler mHandler = new MyHandler(CategoryFragment.this);

	/**
	 * The URL travels in the arguments bundle, which the framework restores when it recreates the
	 * fragment.
	 */
	public static CategoryFragment newInstance(String url) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mUrl stays null, and that null is what MSG_NET_REQUEST_INFO would
		// request.
		Bundle mArgs = getArguments();
		if (mArgs != null) {
			mUrl = mArgs.getString(URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_category, container,
				false);
		mListView = (ListView) root.findViewById(R.id.category_list);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mProgressBar = (ProgressBar) root
				.findViewById(R.id.progressBar);
		mLoadFail = root.findViewById(R.id.loading_fail);
		mLoadFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying restarts the whole MSG_START chain; with no network only a toast is
				// shown and the retry view stays visible.
				if (PromotionHelper.isNetworkAvailable(mActivity)) {
					mHandler.sendEmptyMessage(MSG_START);// 开始加载
					mProgressBar.setVisibility(View.VISIBLE);
					mLoadFail.setVisibility(View.GONE);
				} else {
					Toast.makeText(mActivity, R.string.net_unavailable,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new CategoryInfoAdapter(mActivity, mCategoryThemeInfos);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// When the list already holds items from an earlier load, the spinner is hidden at once
		// instead of waiting for a new response.
		if (mAdapter.getCount() != 0) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The client is created once and reused; the callbacks only post messages, so parsing and view
	 * changes happen in handleMessage rather than in the callbacks.
	 */
	public void getInfoFromNet(String url) {
		if (mAsyncHttpClient == null) {
			mAsyncHttpClient = new AsyncHttpClient();
		}
		mAsyncHttpClient.setTimeout(7000);
		mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_NET_SUC;
				// Decodes the body with the platform default charset.
				msg.obj = new String(responseBody);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_ERROR;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The retry view appears only when there is nothing to show, so cached or earlier rows stay
	 * visible after a failed refresh; the spinner is hidden in both cases.
	 */
	public void showFail() {
		if (mAdapter.getCount() == 0) {
			mLoadFail.setVisibility(View.VISIBLE);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Empty content is ignored; on a JSON parse error the list, spinner and retry view are left as
	 * they were and only a log line is written.
	 */
	private void initOnlineTheme(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				Gson gson = new Gson();

				ThemeCategory themeCategory = gson.fromJson(content,
						new TypeToken<ThemeCategory>() {

						}.getType());
				mCategoryThemeInfos.clear();
				mCategoryThemeInfos.addAll(themeCategory.category);
				mAdapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.GONE);
				mLoadFail.setVisibility(View.GONE);
			} catch (JsonParseException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<CategoryFragment> activityWeakReference;

		public MyHandler(CategoryFragment activity) {
			activityWeakReference = new WeakReference<CategoryFragment>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has been collected are dropped silently.
			CategoryFragment activity = activityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_NET_SUC:
					// Views are updated from the body first, then the same text becomes the new
					// cache for the next MSG_START.
					activity.initOnlineTheme(msg.obj.toString());
					PreferenceManager
							.getDefaultSharedPreferences(activity.mActivity)
							.edit()
							.putString(PRE_THEME_CATEGORY_CACHE,
									msg.obj.toString()).apply();
					break;

				case MSG_ERROR:
					activity.showFail();
					break;

				case MSG_NET_REQUEST_INFO:
					if (PromotionHelper.isNetworkAvailable(activity.mActivity)) {
						activity.getInfoFromNet(activity.mUrl);
					} else {
						sendEmptyMessage(MSG_NET_ERROR);
					}
					break;
				// Cached content is shown before the network answers, so a slow or failed request
				// still leaves the last known list on screen.
				case MSG_START:
					String cache = PreferenceManager
							.getDefaultSharedPreferences(activity.mActivity)
							.getString(PRE_THEME_CATEGORY_CACHE, "");
					if (!TextUtils.isEmpty(cache)) {
						activity.initOnlineTheme(cache);
					}
					sendEmptyMessage(MSG_NET_REQUEST_INFO);
					break;
				case MSG_NET_ERROR:
					activity.showFail();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears every message already queued on the handler when the fragment stops.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCategoryThemeInfos != null && !mCategoryThemeInfos.isEmpty()) {
			mCategoryThemeInfos.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes mCategoryThemeInfos directly, which matches because the
		// adapter is built on that list.
		Intent intent = new Intent(mActivity, CategoryDetailActivity.class);
		intent.putExtra("category_name",
				mCategoryThemeInfos.get(position).getName());
		intent.putExtra("category_des",
				mCategoryThemeInfos.get(position).getDes());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics agent records time spent on this page.
		MobclickAgent.onPageStart(getString(R.string.category_theme_page_title));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.category_theme_page_title));
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Calls that arrive before onAttach sets mActivity are ignored; each visible call restarts
		// loading, including a cache read.
		if (mActivity != null) {
			if (isVisibleToUser) {
				mHandler.sendEmptyMessage(MSG_START);// 开始加载
			}
		}

	}

}
