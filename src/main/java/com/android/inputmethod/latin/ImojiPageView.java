/*
 * Shows a grid of stickers for one category fetched over HTTP. doSearch requests a JSON list, and
 * the response reaches the main thread through mHandler. Gson then maps it onto Data, Sticker,
 * Images and DownloadSize, and the result is loaded into ImojiAdapter. Each cell loads its image
 * from a file saved earlier for the sticker id, or else downloads it through Glide into an
 * ImojiTarget that renames the file with a .gif suffix and records its path. Tapping a cell
 * commits the saved file to the focused app and adds the sticker to the recents list.
 * onFinishInflate must run before doSearch or any setter that touches views, and setStickerView
 * and setKeyboardActionListener must be called before the back button or a cell is used.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;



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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.GifApi;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.ShareHelper;
import com.brinefen.keyboard.Util.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImojiPageView extends FrameLayout {
    private static final String TAG = "ImojiPageView";
    /**
     * Message codes posted by the HTTP callbacks to mHandler; only MSG_SUCCESS carries a payload,
     * the response body as a String in obj.
     */
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = 2;
    /**
     * Joins a sticker id and its image URL in recents entries, e.g. id "abc" and URL "u" give
     * "abc:imoji:u".
     */
    public static final String IMOJI_DELIMITER = ":imoji:";
    private View mStickerView;
    private GridView mGridView;
    private ImojiAdapter mAdapter;
    private ImageView mLoadingView;
    private ImageView mFailureImg;
    private ImageView mBackImg;
    private TextView mCategoryTxt;
    private StickerView.StickerRecentsManager mRecentsManager;
    /**
     * Built along with the view, so it binds to the looper of the thread that constructs the view;
     * it keeps the view only through a weak reference.
     */
    private GiphyStickerHandler mHandler = new GiphyStickerHandler(this);
    /**
     * Saved by doSearch so the retry tap on the failure image can repeat the last request.
     */
    private int mCategoryId;
    private KeyboardActionListener mKeyboardActionListener;
    private AsyncHttpClient mAsyncHttpClient;

    public ImojiPageView(Context context) {
        this(context, null);
    }

    public ImojiPageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    public ImojiPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Parses the body twice: org.json first checks that a non-empty "data" array exists, then Gson
     * maps the whole body onto Data. An empty string, an empty array or a parse error from either
     * library shows the failure image instead. On success the adapter's list is replaced, not
     * appended to.
     */
    private void initInfo(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("data");
                if (array.length() > 0) {
                    Data d = new Gson().fromJson(response,new TypeToken<Data>(){}.getType());
                    mAdapter.addAll(d.getData());
                    mLoadingView.setVisibility(GONE);
                } else {
                    showError();
                }
            } catch (JsonSyntaxException | JSONException e) {
                showError();
            }
        } else {
            showError();
        }
    }

    /**
     * The failure image also acts as the retry button set up in onFinishInflate.
     */
    private void showError() {
        mLoadingView.setVisibility(GONE);
        mFailureImg.setVisibility(VISIBLE);
    }

    /**
     * Starts an asynchronous GET for the category's sticker list. The callbacks only post
     * messages, so parsing and view changes happen later in GiphyStickerHandler.handleMessage.
     * With no network it shows the failure image at once and sends nothing.
     */
    public void doSearch(int category) {
        mCategoryId = category;
        if (Utils.isNetworkAvailable(getContext())) {
            mLoadingView.setVisibility(VISIBLE);
            mFailureImg.setVisibility(GONE);

            // One client is created on first use and reused by later searches.
            if (mAsyncHttpClient == null) {
                mAsyncHttpClient = new AsyncHttpClient();
            }
            // Connect timeout in milliseconds, 7000 meaning 7 seconds; it is applied again on
            // every search.
            mAsyncHttpClient.setConnectTimeout(7000);
            String url = GifApi.getStickersUrl(category, 30);
            mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only a non-empty body is forwarded; new String(byte[]) decodes it with the
                    // platform default charset.
                    if (responseBody != null && responseBody.length > 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS, new String(responseBody)));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILURE));
                }
            });
        } else {
            showError();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGridView = findViewById(R.id.gif_grid);
        mAdapter = new ImojiAdapter(getContext());
        mGridView.setAdapter(mAdapter);
        mLoadingView = findViewById(R.id.gif_loading);
        // In landscape the second into() on the same ImageView replaces the request made just
        // above, so the landscape loading image is the one shown.
        Glide.with(getContext()).load(R.drawable.gif_loading).into(mLoadingView);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Glide.with(getContext()).load(R.drawable.gif_loading_landscape).into(mLoadingView);
        }
        mFailureImg = findViewById(R.id.gif_loading_fail);
        mFailureImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network the last category is requested again; without one only a toast
                // appears and the failure image stays.
                if (Utils.isNetworkAvailable(getContext())) {
                    mFailureImg.setVisibility(GONE);
                    mLoadingView.setVisibility(VISIBLE);
                    doSearch(mCategoryId);
                } else {
                    Toast.makeText(getContext(), R.string.network_anomalous, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBackImg = findViewById(R.id.gif_back_iv);
        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the grid, hides this page and shows the view given to setStickerView,
                // which must have been set by then.
                mAdapter.clear();
                setVisibility(GONE);
                mStickerView.setVisibility(VISIBLE);
            }
        });
        mCategoryTxt = findViewById(R.id.gif_category_txt);
    }

    public void setCategoryTitle(String title) {
        mCategoryTxt.setText(title);
    }

    public void setColor(int color) {
        mBackImg.setColorFilter(color);
        mCategoryTxt.setTextColor(color);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setRecentManager(StickerView.StickerRecentsManager recentsManager) {
        mRecentsManager = recentsManager;
    }

    public void setStickerView(View stickerView) {
        mStickerView = stickerView;
    }

    /**
     * Gson fills these classes by field name, so the fields must match the JSON keys "data", "id",
     * "images", "fixed_height_small" and "url".
     */
    private static class Data {
        private List<Sticker> data;

        public List<Sticker> getData() {
            return data;
        }

        public void setData(List<Sticker> data) {
            this.data = data;
        }
    }

    private static class Sticker {
        private String id;
        private Images images;

        public String getId() {
            return id;
        }

        public Images getImages() {
            return images;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImages(Images images) {
            this.images = images;
        }
    }

    private static class Images {
        private DownloadSize fixed_height_small;

        public DownloadSize getFixed_height_small() {
            return fixed_height_small;
        }

        public void setFixed_height_small(DownloadSize fixed_height_small) {
            this.fixed_height_small = fixed_height_small;
        }
    }

    private static class DownloadSize {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Backs the grid with a list of stickers, uses the list position as the item id, and reuses
     * cell views through ViewHolder.
     */
    class ImojiAdapter extends BaseAdapter {

        private List<Sticker> mImojiList = new ArrayList<>();
        private LayoutInflater mInflater;

        public ImojiAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Clears before adding, so the results of a new search never mix with those of the
         * previous category.
         */
        public void addAll(List<Sticker> stickerList) {
            mImojiList.clear();
            mImojiList.addAll(stickerList);
            notifyDataSetChanged();
        }

        /**
         * Does not notify the grid; the caller must call notifyDataSetChanged for the insert to
         * appear.
         */
        public void insert(int position, Sticker sticker) {
            mImojiList.add(position, sticker);
        }

        public void clear() {
            mImojiList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImojiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImojiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when the grid offers no recycled view; its holder is kept in
            // the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gif_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Sticker sticker = (Sticker) getItem(position);
            // Storing the id on the holder lets a late ImojiTarget callback check whether this
            // possibly recycled cell still shows the same sticker.
            holder.mId = sticker.getId();
            if (sticker.getImages() != null && sticker.getImages().getFixed_height_small() != null) {
                final String imojiUrl = sticker.getImages().getFixed_height_small().getUrl();
                // The spinner stays until the image is ready; the local-file branch swaps it in
                // its listener, the download branch in ImojiTarget.onResourceReady.
                holder.mProgressBar.setVisibility(VISIBLE);
                holder.mImojiView.setVisibility(INVISIBLE);
                String imojiPath = Utils.getImojiPath(sticker.getId());
                // A file saved earlier for this id is loaded directly; otherwise the URL is
                // downloaded once, and ImojiTarget stores the path so later binds take this
                // branch.
                if (!TextUtils.isEmpty(imojiPath) && new File(imojiPath).exists()) {
                    File imojiFile = new File(imojiPath);
                    DrawableTypeRequest request = Glide.with(getContext()).load(imojiFile);
                    // RESULT keeps only the final transformed image in Glide's disk cache, the
                    // source already being a local file.
                    request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                    request.listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                            holder.mImojiView.setVisibility(VISIBLE);
                            holder.mProgressBar.setVisibility(GONE);
                            // Returning false lets Glide go on to set the drawable into the
                            // ImageView.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    });
                    request.into(holder.mImojiView);
                } else {
                    ImojiTarget target = new ImojiTarget<>(sticker.getId(), holder);

                    // downloadOnly hands ImojiTarget a File in Glide's cache rather than a decoded
                    // image.
                    Glide.with(getContext()).load(imojiUrl).downloadOnly(target);
                }
                final ViewHolder temp = holder;
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mKeyboardActionListener is cast to LatinIME here, so it must be one.
                        // When the focused app is this app, the URL is also typed as text, and the
                        // steps below still run.
                        String currentPackage = ((LatinIME)mKeyboardActionListener).getCurrentPackage();
                        if (TextUtils.isEmpty(currentPackage)) return;
                        if (currentPackage.equals(ImojiPageView.this.getContext().getPackageName())) {
                            mKeyboardActionListener.onTextInput(imojiUrl);
                        }
                        // Before KitKat all storage permissions are required; if any is missing
                        // the permission view is shown and nothing is sent or recorded.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            if (!PermissionHelper.hasAllPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)) {
                                ((LatinIME)mKeyboardActionListener).showPermissionRequestView();
                                return;
                            }
                        }
                        String imojiPath = Utils.getImojiPath(sticker.getId());
                        // Only a saved file is committed; if it is missing this tap starts a
                        // download into the cell and sends nothing, so a later tap can send it.
                        if (!TextUtils.isEmpty(imojiPath) && new File(imojiPath).exists()) {
                            File imojiFile = new File(imojiPath);

                            ShareHelper.commitContentToInput((LatinIME) mKeyboardActionListener,"","image/gif", imojiFile, currentPackage);
                        } else {
                            ImojiTarget target1 = new ImojiTarget<>(sticker.getId(), temp);
                            Glide.with(getContext()).load(imojiUrl).downloadOnly(target1);
                        }
                        // The entry is added whether or not the file was sent on this tap.
                        if (mRecentsManager != null) {
                            mRecentsManager.addKeyFirst(sticker.getId()+IMOJI_DELIMITER+imojiUrl);
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImojiView;
            ProgressBar mProgressBar;
            String mId;

            public ViewHolder(View itemView) {
                mImojiView = itemView.findViewById(R.id.giphy_img);
                mProgressBar = itemView.findViewById(R.id.gif_pb);
            }
        }
    }

    /**
     * Receives the downloaded file for one sticker id, together with the cell that asked for it.
     * It is used only with downloadOnly, so T is a File and resource.toString() is its path.
     */
    class ImojiTarget<T> extends SimpleTarget<T> {
        private ImojiAdapter.ViewHolder mViewHolder;
        private String mImojiPath;
        private String mId;

        public ImojiTarget(String id, ImojiAdapter.ViewHolder viewHolder) {
            mId = id;
            mViewHolder = viewHolder;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
        }

        // Gives the downloaded file a .gif suffix, records it for this sticker and shows it.
        @Override
        public void onResourceReady(T resource, GlideAnimation<? super T> transition) {
            mImojiPath = resource.toString() + ".gif";
            new File(resource.toString()).renameTo(new File(mImojiPath));
            Utils.saveImojiPath(ImojiPageView.this.getContext(), mId, mImojiPath);
            // The path is saved for the id even when the cell has since been reused for another
            // sticker; only the display step is skipped then.
            if (!TextUtils.equals(mId, mViewHolder.mId)) return;
            mViewHolder.mProgressBar.setVisibility(GONE);
            // BitmapFactory decodes a single still frame, whereas cells bound later load the same
            // file through Glide.
            Bitmap bitmap = BitmapFactory.decodeFile(mImojiPath);
            mViewHolder.mImojiView.setImageBitmap(bitmap);
            mViewHolder.mImojiView.setVisibility(VISIBLE);
        }
    }

    /**
     * Delivers HTTP results on the thread the view was created on, and drops them once the view is
     * no longer reachable, since it holds the view only weakly.
     */
    private static class GiphyStickerHandler extends Handler {
        private final WeakReference<ImojiPageView> mWeakReference;

        public GiphyStickerHandler(ImojiPageView stickerView) {
            mWeakReference = new WeakReference<>(stickerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ImojiPageView imojiPageView = mWeakReference.get();
            if (imojiPageView != null) {
                // Message codes other than the two constants are ignored.
                switch (msg.what) {
                    case MSG_SUCCESS:
                        imojiPageView.initInfo(msg.obj.toString());
                        break;
                    case MSG_FAILURE:
                        imojiPageView.showError();
                        break;
                }
            }
        }
    }

}
