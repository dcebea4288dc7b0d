/*
 * Shows GIF results from Giphy, or the list of recent GIFs, in a pull-to-refresh grid inside the
 * keyboard, and sends a tapped item to the app being typed into. updateGifList either requests
 * getTargetSize() results through GifApi and AsyncHttpClient or reuses the list it already parsed.
 * Its result reaches GifHandler, which turns the JSON into "id gifUrl mp4Url" strings in
 * mGifAllList and copies the current 18-entry slice into mGifList, the list the adapter reads.
 * Pulling one way moves mCurrentSetCount forward and the other way moves it back, and each move
 * runs updateGifList again. The adapter fetches each cell's GIF or MP4 file through Glide targets
 * that rename the file and record it by id. A click commits that file, shares it or types its URL,
 * depending on the current package.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;



import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.google.gson.Gson;
import com.brinefen.keyboard.Util.GifApi;
import com.brinefen.keyboard.Util.PermissionUtils;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.ShareHelper;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshBase;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * A LinearLayout whose inflated children must include the loading image and the pull-to-refresh
 * grid looked up in onFinishInflate. The constructor reads the orientation only once, so the logo
 * cell index is fixed for the life of this view.
 */
public class GifPageView extends LinearLayout {
    private static final String TAG = "GifPageView";
    /**
     * Message codes for GifHandler. MSG_ERROR follows a failed request. MSG_GET_GIF_LIST_SUC
     * carries the response text in obj, or no obj when the stored list is reused or the body was
     * empty.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_GET_GIF_LIST_SUC = 0;
    /**
     * Page size. Each page shows this many cells, and a request asks for the page count times this
     * many results, e.g. 54 on the third page.
     */
    public  static final int GIF_BASE_QUERY_SIZE = 18;
    /**
     * Joins and splits the three parts of a stored entry. The parts themselves must contain no
     * space, or getView would read the wrong fields.
     */
    public  static final String SEPARATOR = " ";
    /**
     * Source of the recents page, used when mGifKey is empty, and the place where clicked entries
     * are recorded.
     */
    private GifView.GifRecentsManager mRecentManager = null;

    /**
     * A search term, or the value GifView.GIF_CATEGORY[1] for the trending feed. An empty value
     * means the recents page.
     */
    private String mGifKey;
    /**
     * Every entry parsed from the last non-empty response, counted from result 0. Pages are slices
     * of this list.
     */
    private List<String> mGifAllList = new ArrayList<>();
    /**
     * The current page. The adapter is built on this same list object, so the handler refills it
     * in place instead of replacing it.
     */
    private List<String> mGifList = new ArrayList<>();
    /**
     * Created with the view, so its messages are handled on the thread that built the view. This
     * lets the HTTP callbacks update views by sending messages to it.
     */
    private GifHandler mHandler = new GifHandler();
    private GifGridViewAdapter mGridAdapter;
    private GridView mGridView;
    private ImageView mLoadingView;
    private AsyncHttpClient mAsyncHttpClient;
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

    private Context mContext;

    private GifRefreshListener mGifRefreshListener;
    private PullToRefreshGridView mPullToRefreshGridView;
    private ArrayList<String> mPackagesForImageSharing = new ArrayList<>();
    private ArrayList<String> mPackagesForVideoSharing = new ArrayList<>();
    /**
     * Index of the grid cell that shows the Giphy logo on the trending page: 4 in landscape, 2 in
     * portrait.
     */
    private int GIPHY_SHARE_LOGO_POSITION;

    /**
     * One-based page number. It stays at least 1 because a pull back from page 1 is refused.
     */
    private int mCurrentSetCount = 1;

    /**
     * Set once a response returns fewer entries than requested, meaning no more results exist.
     * Nothing in this class resets it, and while it is set updateGifList makes no further network
     * calls.
     */
    private boolean mLimited = false;

    public GifPageView(Context context, AttributeSet attrs){
        this(context, attrs, R.attr.gifPageView);
    }

    public GifPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGifRefreshListener = new GifRefreshListener();
        mContext = context;
        mCurrentSetCount = 1;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            GIPHY_SHARE_LOGO_POSITION = 4;
        }else{
            GIPHY_SHARE_LOGO_POSITION = 2;
        }
    }

    /**
     * Number of results the current page needs in total, earlier pages included, because each
     * request starts at offset 0. Page 2 needs 36.
     */
    public int getTargetSize() {
        return mCurrentSetCount * GIF_BASE_QUERY_SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        mLoadingView = (ImageView) findViewById(R.id.gif_grid_loading);
        // Glide plays the loading drawable in the placeholder that shows while the first page is
        // fetched.
        Glide.with(getContext()).load(R.drawable.gif_loading_select).into(mLoadingView);

        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gif_grid_view_pull_refresh);
        mPullToRefreshGridView.setOnRefreshListener(mGifRefreshListener);

        mGridView = mPullToRefreshGridView.getRefreshableView();
        // The adapter keeps a reference to mGifList, so later changes to that list appear after
        // notifyDataSetChanged.
        mGridAdapter = new GifGridViewAdapter(mGifList);
        mGridView.setAdapter(mGridAdapter);
        // Both lists are cleared before they are filled, so they never hold duplicates if this
        // runs again.
        mPackagesForImageSharing.clear();
        mPackagesForVideoSharing.clear();

        // Apps in this list get the GIF file itself, committed through
        // ShareHelper.commitContentToInput.
        mPackagesForImageSharing.add("com.google.android.apps.messaging");
        mPackagesForImageSharing.add("com.facebook.orca");
        mPackagesForImageSharing.add("com.google.android.apps.plus");
        mPackagesForImageSharing.add("com.twitter.android");
        mPackagesForImageSharing.add("com.tencent.mm");
        mPackagesForImageSharing.add("com.android.mms");
        mPackagesForImageSharing.add("kik.android");
        mPackagesForImageSharing.add("com.google.android.talk");
        mPackagesForImageSharing.add("com.snapchat.android");
        mPackagesForImageSharing.add("com.link.messages.sms");
        mPackagesForImageSharing.add("com.whatsapp");

        // Apps in this list get the MP4 file through ShareHelper.shareVideoToPackage. Their grid
        // cells are filled according to whether the MP4 is already saved.
        mPackagesForVideoSharing.add("com.skype.raider");
        mPackagesForVideoSharing.add("com.facebook.katana");
        mPackagesForVideoSharing.add("com.instagram.android");
        mPackagesForVideoSharing.add("jp.naver.line.android");


        // The first page is loaded by posting to the handler instead of calling updateGifList
        // directly, so it runs after onFinishInflate has returned.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                updateGifList();
            }
        }, 500);
    }

    public void setGifKey(String mGifKey) {
        this.mGifKey = mGifKey;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener){
        mKeyboardActionListener = listener;
    }

    public void setRecentManager(GifView.GifRecentsManager manager){
        mRecentManager = manager;
    }

    /**
     * Shows the page for mCurrentSetCount. Recents come straight from the manager. Otherwise, if
     * the stored list already goes past the target or no more results exist, a success message
     * with no obj re-slices that list; if not, a new request is sent for the whole target. E.g. on
     * page 1 with 30 stored entries, 18 < 30, so no request is made.
     */
    public void updateGifList() {
        // Recents branch: the adapter is switched to the manager's list, and neither mGifList nor
        // the network is touched.
        if (TextUtils.isEmpty(mGifKey) && mRecentManager != null) {
            mGridAdapter.setGifList(mRecentManager.getKeyList());
            mGridAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(GONE);
            return;
        }
        // The spinner shows only over an empty grid. While paging, the old cells stay on screen
        // until the new slice arrives.
        if (mGifList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // Equal sizes still go to the network: with 18 stored entries, page 1 asks again in case
        // more results exist.
        if (getTargetSize() < mGifAllList.size() || mLimited) {
            Message msgSuc = mHandler.obtainMessage();
            msgSuc.what = GifPageView.MSG_GET_GIF_LIST_SUC;
            mHandler.sendMessage(msgSuc);
        } else {
            if (mAsyncHttpClient == null) {
                mAsyncHttpClient = new AsyncHttpClient();
            }
            // Seven-second timeout. A failure, a timeout included, ends in MSG_ERROR.
            mAsyncHttpClient.setTimeout(7000);
            String url = "";
            // GIF_CATEGORY[1] selects the trending feed, and any other key is searched. Both ask
            // for getTargetSize() results from offset 0.
            if(GifView.GIF_CATEGORY[1].equalsIgnoreCase(mGifKey)){
                url = GifApi.getTrendingUrl(getTargetSize(), 0);
            }else{
                url = GifApi.getSearchUrl(mGifKey, getTargetSize(), 0);
            }

            mAsyncHttpClient.get(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Sends what = -1, the value of MSG_ERROR, so the handler hides the spinner
                    // and ends the refresh while the stored list stays as it was.
                    Message msgFailure = mHandler.obtainMessage();
                    msgFailure.what = (-1);
                    mHandler.sendMessage(msgFailure);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // An empty body carries no JSON: the list stays as it was and the refresh ends.
                    if (bytes == null || bytes.length <= 0) {
                        mHandler.sendEmptyMessage(GifPageView.MSG_GET_GIF_LIST_SUC);
                        return;
                    }
                    // The raw body is sent to the handler as a string decoded with the platform
                    // default charset, and it is parsed there on the view's thread.
                    Message msgSuc = mHandler.obtainMessage();
                    msgSuc.what = GifPageView.MSG_GET_GIF_LIST_SUC;
                    msgSuc.obj = new String(bytes);
                    mHandler.sendMessage(msgSuc);
                }
            });
        }
    }

    /**
     * Pull-down moves to the next page and pull-up to the previous one. Each refusal must call
     * onRefreshComplete, or the pull indicator would stay on screen.
     */
    private class GifRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Recents form a single list with no pages.
            if (TextUtils.isEmpty(mGifKey) && mRecentManager != null) {
                mPullToRefreshGridView.onRefreshComplete();
                return;
            }
            // There is no next page once results have run out and the current target already
            // covers every stored entry. With 30 stored entries, page 2 needs 36, so a pull to
            // page 3 is refused.
            if(mLimited && getTargetSize() >= mGifAllList.size()){
                mPullToRefreshGridView.onRefreshComplete();
                Toast.makeText(mContext, R.string.not_more_gif, Toast.LENGTH_LONG).show();
                return;
            }
            // The page number changes before the update, so getTargetSize() already reflects the
            // new page.
            mCurrentSetCount++;
            updateGifList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (TextUtils.isEmpty(mGifKey) && mRecentManager != null) {
                mPullToRefreshGridView.onRefreshComplete();
                return;
            }
            // Page 1 has no previous page, which keeps mCurrentSetCount at least 1.
            if(mCurrentSetCount <= 1){
                mPullToRefreshGridView.onRefreshComplete();
                Toast.makeText(mContext, R.string.not_more_gif, Toast.LENGTH_LONG).show();
                return;
            }
            mCurrentSetCount --;
            updateGifList();
        }
    }

    class GifHandler extends Handler {
        /**
         * Runs on the thread that created the view, so touching the views here is allowed. Any
         * exception while parsing or slicing is printed, and the refresh animation is completed.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_ERROR:
                    mLoadingView.setVisibility(View.GONE);
                    mPullToRefreshGridView.onRefreshComplete();
                    break;
                // For a response, the whole stored list is replaced with the new one. With no obj,
                // only the slicing below runs.
                case MSG_GET_GIF_LIST_SUC:
                    try {
                        String gifJson = (String) msg.obj;
                        if (gifJson != null) {
                            GifApi.SearchResult tempResult = new Gson().fromJson(gifJson, GifApi.SearchResult.class);
                            // A missing or empty data array leaves mGifAllList unchanged instead
                            // of clearing it.
                            if (tempResult != null && tempResult.data != null && tempResult.data.length != 0){
                                List<String> parsed = new ArrayList<>();
                                for (int i = 0; i < tempResult.data.length; i++) {
                                    GifApi.GifResult result = tempResult.data[i];
                                    String id = result.id;
                                    // Only the downsampled GIF URL and the fixed-width MP4 URL are
                                    // kept. A result missing either one is dropped.
                                    String gifKey = result.images.fixed_width_downsampled.url;
                                    String mp4Key = result.images.fixed_width.mp4;
                                    if (!TextUtils.isEmpty(gifKey) && !TextUtils.isEmpty(mp4Key)) {
                                        // Each entry is stored as "id gifUrl mp4Url"
                                        String gifKeyString = id + SEPARATOR + gifKey + SEPARATOR + mp4Key;
                                        parsed.add(gifKeyString);
                                    }
                                }
                                mGifAllList.clear();
                                mGifAllList.addAll(parsed);
                            }
                        }
                        if (mGifAllList.size() > 0) {
                            // Slice for the current page: page 2 with 30 stored entries gives
                            // start 18 and end 30, which is 12 cells.
                            int start = Math.max(0, (mCurrentSetCount - 1) * GIF_BASE_QUERY_SIZE);
                            int end = Math.min(start + GIF_BASE_QUERY_SIZE, mGifAllList.size());

                            List<String> tempGifList = mGifAllList.subList(start, end);
                            mGifList.clear();
                            mGifList.addAll(tempGifList);
                        }
                        // Fewer entries than the target means the service has no more. Page 2 with
                        // 30 stored entries gives 36 > 30, so mLimited is set.
                        if(getTargetSize() > mGifAllList.size()){
                            mLimited = true;
                        }

                        // The grid redraws from mGifList, the list the adapter shares.
                        mGridAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                        mPullToRefreshGridView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoadingView.setVisibility(View.GONE);
                        mPullToRefreshGridView.onRefreshComplete();
                    }
                    break;
            }
        }
    }

    /**
     * Adapter over the stored entry strings. Each cell shows the logo, a remote GIF, or a saved or
     * downloading file, and a click sends the entry to the current app.
     */
    final class GifGridViewAdapter extends BaseAdapter {
        List<String> mGifs;

        public GifGridViewAdapter(List<String> gifs) {
            mGifs = gifs;
        }

        /**
         * Replaces the list reference and is used for the recents page. From then on the adapter
         * no longer reads mGifList.
         */
        public void setGifList(List<String> gifs) {
            mGifs = gifs;
        }

        @Override
        public int getCount() {
            return mGifs.size();
        }

        @Override
        public Object getItem(int position) {
            return mGifs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GifCacheView cache;
            View resultView = null;
            if (convertView == null) {
                cache = new GifCacheView();
                resultView = LayoutInflater.from(getContext()).inflate(R.layout.gif_internal_griditem_view, null, false);
                cache.gifImage = (ImageView) resultView.findViewById(R.id.gif_img);
                cache.loading_pb = (ProgressBar) resultView.findViewById(R.id.loading_pb);

                resultView.setTag(cache);
            } else {
                cache = (GifCacheView) convertView.getTag();
                resultView = convertView;
            }
            final String gifEntry = mGifs.get(position);
            // Each entry must have three space-separated parts, the id, the GIF URL and the MP4
            // URL, as the handler builds them. Fewer parts throw ArrayIndexOutOfBoundsException
            // here.
            final String[] gifFields = gifEntry.split(SEPARATOR);
            final String id = gifFields[0];
            final String gifUrl = gifFields[1];

            final String mp4Url = gifFields[2];
            // Must be set before any load starts, because the targets compare their id with this
            // one to decide whether to draw.
            cache.id = id;

            // Logo cell: used only on the trending page, only when the logo is not turned off, and
            // only at GIPHY_SHARE_LOGO_POSITION. The entry at that position is still split, but
            // its image is not loaded.
            if(!Utils.isGiphyLogoHidden(mContext) && GifView.GIF_CATEGORY[1].equalsIgnoreCase(mGifKey) && position == GIPHY_SHARE_LOGO_POSITION){
                cache.loading_pb.setVisibility(View.GONE);
                DrawableTypeRequest tempBuilder = Glide.with(getContext())
                        .load(R.drawable.giphy_share_logo);

                // The bundled drawable is not written to Glide's disk cache.
                tempBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);

                tempBuilder.into(cache.gifImage);
            }
            // Before KitKat without the permission: load the GIF straight from its URL
            else if(Build.VERSION.SDK_INT < 19 && !PermissionUtils.hasPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)){
                // Glide shows the remote GIF directly, and no file is saved under the id. The
                // listener only hides the spinner once the image is ready.
                Uri uri = Uri.parse(gifUrl);

                DrawableTypeRequest tempBuilder = Glide.with(getContext())
                        .load(uri);

                final GifCacheView cache1 = cache;

                tempBuilder.listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        cache1.loading_pb.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself.
                        return false;
                    }
                });
                tempBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);

                tempBuilder.into(cache.gifImage);
            }
            else{
                // The package of the app being typed into decides between MP4 and GIF. This cast
                // needs the listener to be a LatinIME.
                String currntInputContentInfoPa = ((LatinIME)mKeyboardActionListener).getCurrentPackage();
                if(mPackagesForVideoSharing.contains(currntInputContentInfoPa)) {
                    final String mp4Path = Utils.getMp4Path(id);
                    // The MP4 for this id is already saved, but the cell still shows the GIF from
                    // its URL, with the image hidden and the spinner shown until Glide reports it
                    // ready.
                    if (!TextUtils.isEmpty(mp4Path) && new File(mp4Path).exists()) {
                        cache.loading_pb.setVisibility(View.VISIBLE);
                        cache.gifImage.setVisibility(View.INVISIBLE);
                        DrawableTypeRequest tempBuilder = Glide.with(mContext)
                                .load(gifUrl);

                        final GifCacheView cache2 = cache;

                        tempBuilder.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                cache2.loading_pb.setVisibility(View.GONE);
                                cache2.gifImage.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        });
                        // ALL keeps both the source and the resized result in Glide's disk cache,
                        // so a cell shown again loads without a new download.
                        tempBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

                        tempBuilder.into(cache.gifImage);
                    } else {
                        // No MP4 yet: it is downloaded as a file, and Mp4Target saves its path and
                        // fills the cell if the cell still shows this id.
                        cache.loading_pb.setVisibility(View.VISIBLE);
                        cache.gifImage.setVisibility(View.INVISIBLE);
                        SimpleTarget simpleTarget = new Mp4Target<File>(id, cache);
                        Glide.with(mContext).load(mp4Url).downloadOnly(simpleTarget);
                    }
                }else{
                    // Any other app follows the same flow, keyed on the saved GIF file instead of
                    // the MP4.
                    final String gifPath = Utils.getGifPath(id);
                    if (!TextUtils.isEmpty(gifPath) && new File(gifPath).exists()) {
                        cache.loading_pb.setVisibility(View.VISIBLE);
                        cache.gifImage.setVisibility(View.INVISIBLE);
                        DrawableTypeRequest tempBuilder = Glide.with(mContext)
                                .load(gifUrl);

                        final GifCacheView cache1 = cache;

                        tempBuilder.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                cache1.loading_pb.setVisibility(View.GONE);
                                cache1.gifImage.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        });
                        tempBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

                        tempBuilder.into(cache.gifImage);
                    } else {
                        cache.loading_pb.setVisibility(View.VISIBLE);
                        cache.gifImage.setVisibility(View.INVISIBLE);
                        // GifTarget renames the download to a .gif file and records it under the
                        // id, so later binds and clicks find it through Utils.getGifPath.
                        SimpleTarget simpleTarget = new GifTarget<File>(id, cache);
                        Glide.with(mContext).load(gifUrl).downloadOnly(simpleTarget);
                    }
                }
            }

            // A final copy of the holder so the click listener can reach it.
            final GifCacheView cache3 = cache;

            // The listener captures the position, the entry and the URLs at bind time. A recycled
            // view gets a new listener on its next bind.
            resultView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currntInputContentInfoPa = ((LatinIME)mKeyboardActionListener).getCurrentPackage();
                    // When no target app is known, the tap does nothing and the entry is not added
                    // to recents.
                    if(TextUtils.isEmpty(currntInputContentInfoPa)){
                        return;
                    }
                    // Tapping the Giphy logo cell inserts the share text
                    if(!Utils.isGiphyLogoHidden(mContext) && GifView.GIF_CATEGORY[1].equalsIgnoreCase(mGifKey)
                            && position == GIPHY_SHARE_LOGO_POSITION){
                        mKeyboardActionListener.onTextInput(mContext.getString(R.string.giphy_string));
                        return;
                    }
                    // Before KitKat without the permission, ask for it instead
                    else if(Build.VERSION.SDK_INT < 19 && !PermissionUtils.hasPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)){
                        ((LatinIME)mKeyboardActionListener).showPermissionRequestView();
                        return;
                    }else {
                        // GIF apps get the saved file committed as image/gif. If the file is not
                        // saved yet, the tap only starts the download, and a later tap commits it.
                        if (mPackagesForImageSharing.contains(currntInputContentInfoPa)) {
                            final String gifPath = Utils.getGifPath(id);
                            if (!TextUtils.isEmpty(gifPath) && new File(gifPath).exists()) {
                                File file = new File(gifPath);
                                ShareHelper.commitContentToInput((LatinIME) mKeyboardActionListener, "", "image/gif", file, currntInputContentInfoPa);
                            } else {
                                SimpleTarget simpleTarget = new GifTarget<File>(id, cache3);
                                Glide.with(mContext).load(gifUrl).downloadOnly(simpleTarget);
                                cache3.loading_pb.setVisibility(View.VISIBLE);
                            }
                        } else if(mPackagesForVideoSharing.contains(currntInputContentInfoPa)) {
                            final String mp4Path = Utils.getMp4Path(id);
                            if (!TextUtils.isEmpty(mp4Path) && new File(mp4Path).exists()) {
                                File file = new File(mp4Path);
                                ShareHelper.shareVideoToPackage(mContext, file, currntInputContentInfoPa);
                            } else {
                                SimpleTarget simpleTarget = new Mp4Target<File>(id, cache3);
                                Glide.with(mContext).load(mp4Url).downloadOnly(simpleTarget);
                                cache3.loading_pb.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // Other apps receive the GIF URL as typed text.
                            mKeyboardActionListener.onTextInput("Gif: " + gifUrl);
                        }
                    }
                    // Reached on every tap except the empty-package, logo and permission cases. On
                    // the recents page the entry is queued with addPendingKey; elsewhere
                    // addKeyFirst puts it first. mRecentManager must be set by then.
                    if(TextUtils.isEmpty(mGifKey)){
                        mRecentManager.addPendingKey(gifEntry);
                    }else {
                        mRecentManager.addKeyFirst(gifEntry);
                    }
                }
            });
            return resultView;
        }
    }

    /**
     * Per-cell holder kept in the row's tag. id is the entry currently bound to the cell, and the
     * download targets compare against it.
     */
    class GifCacheView {
        ImageView gifImage;
        ProgressBar loading_pb;
        String id;
    }

    /**
     * Receives a Glide downloadOnly result for one entry. By the time it arrives, the holder may
     * have been rebound to another entry.
     */
    class GifTarget<T> extends SimpleTarget<T> {
        private GifCacheView mCache;
        private String mGifPath;
        private String mId;
        public GifTarget(String id, GifCacheView cache) {
            mId = id;
            mCache = cache;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Hides the spinner only if the cell still shows this entry.
            if (mId.equals(mCache.id)) {
                mCache.loading_pb.setVisibility(View.GONE);
            }
            super.onLoadFailed(e, errorDrawable);
        }

        @Override
        public void onResourceReady(final T resource, GlideAnimation<? super T> glideAnimation) {
            // The downloaded file gets a .gif suffix, and the new path is saved under the id even
            // if the cell has moved on, so the download can still be used later.
            mGifPath = resource.toString() + ".gif";
            File temp = new File(resource.toString());
            temp.renameTo(new File(mGifPath));
            Utils.saveGifPath(mContext, mId, mGifPath);
            if (!mId.equals(mCache.id)) {
                return;
            }

            mCache.loading_pb.setVisibility(View.GONE);

            // BitmapFactory decodes a single still frame, so the cell shows a still image, not an
            // animation.
            Bitmap bitmap = BitmapFactory.decodeFile(mGifPath);
            mCache.gifImage.setImageBitmap(bitmap);

            mCache.gifImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same flow as GifTarget for the MP4 file, with the path recorded through Utils.saveMp4Path.
     */
    class Mp4Target<T> extends SimpleTarget<T> {
        private GifCacheView mCache;
        private String mMp4Path;
        private String mId;
        public Mp4Target(String id, GifCacheView cache) {
            mId = id;
            mCache = cache;
        }

        @Override
        public void onResourceReady(final T resource, GlideAnimation<? super T> glideAnimation) {
            // The file gets an .mp4 suffix and its path is saved before the holder check, so a
            // later click finds it even if the cell was rebound.
            mMp4Path = resource.toString() + ".mp4";
            File temp = new File(resource.toString());
            temp.renameTo(new File(mMp4Path));
            Utils.saveMp4Path(mContext, mId, mMp4Path);
            if (!mId.equals(mCache.id)) {
                return;
            }

            mCache.loading_pb.setVisibility(View.GONE);

            Bitmap bitmap = BitmapFactory.decodeFile(mMp4Path);
            mCache.gifImage.setImageBitmap(bitmap);

            mCache.gifImage.setVisibility(View.VISIBLE);

        }
    }

}
