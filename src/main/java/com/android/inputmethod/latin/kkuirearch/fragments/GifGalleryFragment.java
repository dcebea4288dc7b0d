/*
 * Hosts a GIF search screen: a query field and a go button above a child GifSearchFragment that
 * shows either category tabs or search results. A non-empty query, from the button or from the
 * keyboard's Go action, is logged and the soft keyboard is hidden. The query is then URL-encoded
 * as UTF-8 and passed to the child's editChanged. Back clears the search and returns the child to
 * its tabs, and it counts as handled only while results are showing. After the views are built, a
 * handler message reads the launching activity's intent to report a push click and to run a search
 * for a keyword carried in the intent.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.welveren.utils.push.PushPollingManager;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.searchbox.ui.QueryTextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class GifGalleryFragment extends BaseFragment {

    private QueryTextView mEdit;
    private String mEditContent;
    private FrameLayout mSearchButton;
    private GifSearchFragment mGifSearchFragment;

    private static final int HANDLE_UMENG_PUSH = 0;
    /**
     * The handler holds this fragment only weakly, so a pending message does not keep a destroyed
     * fragment alive; onDestroy also drops any queued messages.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Captured in onAttach. The handler, menu, tracker and keyboard code all depend on it, so they
     * can only run after attach.
     */
    private Activity mActivity;
    private static final String TAG = "GifGalleryFragment";

    public static GifGalleryFragment newInstance() {
        return new GifGalleryFragment();
    }

    public GifGalleryFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view acts as the container, and the search layout is inserted as its
        // first child. If the base returns null, the inflated layout is discarded and null is
        // returned.
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.gif_search_layout, container, false);
        if(parent != null) {
            parent.addView(v, 0);
        }
        hideFABtn();
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here because it needs the inflated views and commits the child fragment
        // into R.id.gif_contents.
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void initView(View v) {
        mEdit = (QueryTextView)v.findViewById(R.id.gif_search_src_text);
        mSearchButton = (FrameLayout)v.findViewById(R.id.gif_search_go_btn);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is kept in mEditContent because goSearch reads it from there. An empty
                // field does nothing.
                mEditContent = mEdit.getText().toString();
                if(!TextUtils.isEmpty(mEditContent)) {
                    goSearch();
                }
            }
        });
        mEdit.setOnEditorActionListener(new QueryTextEditorActionListener());
        mGifSearchFragment = new GifSearchFragment();
        // The child is kept in mGifSearchFragment because goSearch and onBackPressed call into it.
        getChildFragmentManager().beginTransaction().replace(R.id.gif_contents, mGifSearchFragment).commit();
        // The intent is handled in a later pass of the main looper through the handler, not during
        // view setup.
        mHandler.sendEmptyMessage(HANDLE_UMENG_PUSH);
    }

    private class QueryTextEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only IME_ACTION_GO is acted on. An empty query consumes the action, while a search,
            // or any other action, returns false.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                mEditContent = mEdit.getText().toString();
                if(TextUtils.isEmpty(mEditContent)) {
                    return true;
                }
                goSearch();
            }
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inherited search item is removed. The GIF menu's invisible item then gets a custom
        // action view, inflated without a parent.
        menu.removeItem(R.id.menu_search);
        inflater.inflate(R.menu.menu_gif_gallery, menu);
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.tool_bar_gif_gallery_fragment_custom_view, null);
        menu.findItem(R.id.action_invisible).setActionView(customView);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goSearch() {
        EventTracker.logEvent(mActivity.getApplication(), "Gif_Gallery_do_search");
        //关闭输入法
        hideInputMethod();
        try {
            // The child receives percent-escaped text; for example, "funny cat" arrives as
            // "funny+cat". Java requires every platform to support UTF-8.
            mGifSearchFragment.editChanged(URLEncoder.encode(mEditContent, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the child shows its tabs there is no search to undo, so false lets the host handle
        // back. While results show, an empty edit restores the tabs and the key counts as handled.
        boolean process = false;
        if(!mGifSearchFragment.isCloseGifSearchActivity()) {
            mGifSearchFragment.editChanged("");
            process = true;
        }
        return process;
    }

    private void handleUmengPush(Intent intent) {
        //如果是从Gif的push点击进来的，上报点击次数
        boolean isFromGifPush = intent.getBooleanExtra("from_gif_push", false);
        // A push click is reported only when the intent flag is set and a push hash is stored in
        // preferences.
        if(isFromGifPush) {
            String loc_hash = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("pref_l_push_hash_code", "");
            if (!TextUtils.isEmpty(loc_hash)) {
                PushPollingManager.uploadClicksNumberInfo(mActivity.getResources().getString(R.string.upload_clicks_number_api), loc_hash);
            }
        }
        String keywod = intent.getStringExtra("gif_keyword");
        // The keyword goes into the field and the go button is clicked, so it follows the same
        // path as a manual search.
        if (!TextUtils.isEmpty(keywod)) {
            mEdit.setText(keywod);
            mSearchButton.performClick();
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm= (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Sets the window to keep the keyboard hidden, then hides the current keyboard from the
        // query field's window.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    private static class MyHandler extends Handler {

        private final WeakReference<GifGalleryFragment> mFragment;

        public MyHandler(GifGalleryFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GifGalleryFragment fragment = mFragment.get();
            if (fragment != null)
            {
                // Dispatches on msg.what; HANDLE_UMENG_PUSH is the only value acted on.
                switch(msg.what)
                {
                    case HANDLE_UMENG_PUSH:
                        fragment.handleUmengPush(fragment.mActivity.getIntent());
                }
            }
        }
    }
}
