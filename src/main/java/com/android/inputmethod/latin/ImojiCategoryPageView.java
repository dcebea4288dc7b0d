/*
 * Loads a list of sticker categories from a remote endpoint and shows them as a grid of preview
 * images with hashtag titles. Tapping a category hides the sticker view and asks the linked
 * ImojiPageView to search that category. Loading runs as a small message loop: onFinishInflate
 * sends MSG_START, the handler shows the loading image and calls fetchCategories, and the HTTP
 * callbacks post MSG_SUCCESS with the body text or MSG_FAILURE. initInfo maps the JSON onto the
 * nested Data, Category, FeaturedGif, Images and DownloadSize holders and fills the adapter, while
 * failures show an image that retries on tap.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;



import android.widget.Toast;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.GifApi;
import com.brinefen.keyboard.Util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImojiCategoryPageView extends RelativeLayout {
    /**
     * Message codes understood by GiphyStickerHandler: START begins a fetch, SUCCESS carries the
     * response body in obj, and FAILURE shows the error image.
     */
    public static final int MSG_FAILURE = 2;
    public static final int MSG_START = 0;
    public static final int MSG_SUCCESS = 1;
    public static final String TAG = "ImojiCategoryPageView";
    private ImojiCategoryAdapter mAdapter;
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Created while the view is being constructed, so it binds to the Looper of the thread that
     * builds the view.
     */
    private GiphyStickerHandler mHandler = new GiphyStickerHandler(this);
    private ImojiPageView mImojiPageView;
    private ImageView mFailureImg;
    private GridView mGridView;
    private ImageView mLoadingView;
    private View mStickerView;

    /**
     * Backs the grid with a list of categories, and each cell shows the category's small preview
     * and its name.
     */
    class ImojiCategoryAdapter extends BaseAdapter {
        private List<Category> mImojiCategories = new ArrayList();
        private LayoutInflater mInflater;

        public ImojiCategoryAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole list rather than appending, so a repeated fetch does not duplicate
         * cells.
         */
        public void addAll(List<Category> list) {
            this.mImojiCategories.clear();
            this.mImojiCategories.addAll(list);
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.mImojiCategories.size();
        }

        public Object getItem(int position) {
            return this.mImojiCategories.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles cells through the ViewHolder stored in the tag, and inflates a new view only
         * when convertView is null.
         */
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.sticker_list_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Category category = (Category) getItem(position);
            FeaturedGif featured_gif = category.getFeatured_gif();
            // The preview path is followed only when the featured gif, its images and
            // fixed_height_small are all present. Otherwise no image load is started for this
            // bind.
            if (!(featured_gif == null || featured_gif.getImages() == null || featured_gif.getImages().getFixed_height_small() == null)) {
                String url = ((Category) getItem(position)).getFeatured_gif().getImages().getFixed_height_small().getUrl();
                // The spinner stays visible until Glide reports the image ready, and a failed load
                // does not hide it.
                holder.mProgressBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    DrawableTypeRequest request = Glide.with(ImojiCategoryPageView.this.getContext()).load(Uri.parse(url));
                    // RESULT stores the transformed image in Glide's disk cache instead of the
                    // source data.
                    request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                    final ViewHolder viewHolder = holder;
                    request.listener(new RequestListener<Uri, GlideDrawable>() {
                        public boolean onException(Exception exception, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // Returning false lets Glide still put the drawable into the target view,
                        // whereas true would tell Glide the listener handled it.
                        public boolean onResourceReady(GlideDrawable resource, Uri uri, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            viewHolder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
                    request.into(holder.mImojiView);
                }
            }
            // Example: a display name of cats is shown as #cats.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("#");
            stringBuilder.append(category.getDisplay_name());
            holder.mImojiTitle.setText(stringBuilder.toString());
            // The position is captured per bind; the listener is replaced whenever a recycled cell
            // is rebound.
            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    ImojiCategoryPageView.this.mStickerView.setVisibility(View.GONE);
                    ImojiCategoryPageView.this.mImojiPageView.setVisibility(View.VISIBLE);
                    Category category = (Category) ImojiCategoryAdapter.this.getItem(position);
                    ImojiCategoryPageView.this.mImojiPageView.setCategoryTitle(category.getDisplay_name());
                    ImojiCategoryPageView.this.mImojiPageView.doSearch(category.getId());
                    ImojiCategoryPageView.this.mImojiPageView.setStickerView(ImojiCategoryPageView.this.mStickerView);
                }
            });
            return convertView;
        }

        /**
         * Inserts at the given position and shifts later items. The position must lie in 0..size,
         * or the list throws IndexOutOfBoundsException.
         */
        public void insert(int position, Category category) {
            this.mImojiCategories.add(position, category);
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView mImojiView;
            TextView mImojiTitle;
            ProgressBar mProgressBar;

            public ViewHolder(View view) {
                this.mImojiView = (ImageView) view.findViewById(R.id.sticker_item_image);
                this.mImojiTitle = (TextView) view.findViewById(R.id.sticker_item_title);
                this.mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
            }
        }
    }

    /**
     * Gson fills these fields by reflection, so their names must match the JSON keys display_name,
     * featured_gif and id. The same holds for images, fixed_height_small and url in the nested
     * holders.
     */
    private static class Category {
        private String display_name;
        private FeaturedGif featured_gif;
        private int id;

        private Category() {
        }

        public String getDisplay_name() {
            return this.display_name;
        }

        public FeaturedGif getFeatured_gif() {
            return this.featured_gif;
        }

        public int getId() {
            return this.id;
        }

        public void setDisplay_name(String displayName) {
            this.display_name = displayName;
        }

        public void setFeatured_gif(FeaturedGif featuredGif) {
            this.featured_gif = featuredGif;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Top-level response shape, which holds a data array of categories.
     */
    private static class Data {
        private List<Category> data;

        private Data() {
        }

        public List<Category> getData() {
            return this.data;
        }

        public void setData(List<Category> data) {
            this.data = data;
        }
    }

    private static class DownloadSize {
        private String url;

        private DownloadSize() {
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private static class FeaturedGif {
        private Images images;

        private FeaturedGif() {
        }

        public Images getImages() {
            return this.images;
        }

        public void setImages(Images images) {
            this.images = images;
        }
    }

    /**
     * Holds the view weakly so a queued message does not keep a detached view alive. Messages that
     * arrive after the view is collected are dropped.
     */
    private static class GiphyStickerHandler extends Handler {
        private final WeakReference<ImojiCategoryPageView> mWeakReference;

        public GiphyStickerHandler(ImojiCategoryPageView imojiCategoryPageView) {
            this.mWeakReference = new WeakReference<>(imojiCategoryPageView);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            ImojiCategoryPageView imojiCategoryPageView = this.mWeakReference.get();
            if (imojiCategoryPageView != null) {
                // Any code other than the three constants is ignored. START also hides the failure
                // image, so a retry starts from the loading state.
                int what = message.what;
                if (what != ImojiCategoryPageView.MSG_START) {
                    if (what != ImojiCategoryPageView.MSG_SUCCESS) {
                        if (what == ImojiCategoryPageView.MSG_FAILURE) {
                            imojiCategoryPageView.showError();
                        }
                    } else {
                        // obj is the String that fetchCategories built from the response bytes.
                        imojiCategoryPageView.initInfo(message.obj.toString());
                    }
                } else {
                    imojiCategoryPageView.mLoadingView.setVisibility(View.VISIBLE);
                    imojiCategoryPageView.mFailureImg.setVisibility(View.GONE);
                    imojiCategoryPageView.fetchCategories();
                }
            }
        }
    }

    private static class Images {
        private DownloadSize fixed_height_small;

        private Images() {
        }

        public DownloadSize getFixed_height_small() {
            return this.fixed_height_small;
        }

        public void setFixed_height_small(DownloadSize downloadSize) {
            this.fixed_height_small = downloadSize;
        }
    }

    /**
     * Each shorter constructor fills in a default: first null attributes, then the gifViewStyle
     * theme attribute.
     */
    public ImojiCategoryPageView(Context context) {
        this(context, null);
    }

    public ImojiCategoryPageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public ImojiCategoryPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With no network connection this shows the error at once and sends no request. The client is
     * created once and reused across retries, and the 7000 ms connect timeout is set again on
     * every call.
     */
    private void fetchCategories() {
        if (Utils.isNetworkAvailable(getContext())) {
            if (this.mAsyncHttpClient == null) {
                this.mAsyncHttpClient = new AsyncHttpClient();
            }
            this.mAsyncHttpClient.setConnectTimeout(7000);
            this.mAsyncHttpClient.get(GifApi.getTrendingStickerCategoriesUrl(), new AsyncHttpResponseHandler() {
                // The callbacks only post messages, so all view changes run in handleMessage on
                // the handler's thread.
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ImojiCategoryPageView.this.mHandler.sendMessage(ImojiCategoryPageView.this.mHandler.obtainMessage(ImojiCategoryPageView.MSG_FAILURE));
                }

                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // An empty or null body posts no message, so the view shows neither the grid
                    // nor the error.
                    if (responseBody != null && responseBody.length > 0) {
                        ImojiCategoryPageView.this.mHandler.sendMessage(ImojiCategoryPageView.this.mHandler.obtainMessage(ImojiCategoryPageView.MSG_SUCCESS, new String(responseBody)));
                    }
                }
            });
            return;
        }
        showError();
    }

    /**
     * The org.json pass checks that data is a non-empty array before Gson maps the whole body. A
     * missing or non-array data field throws JSONException and ends in showError, and malformed
     * JSON reaching Gson raises JsonSyntaxException with the same result. Example: {"data":[]}
     * shows the error, while one category with display_name cats fills one cell titled #cats and
     * hides the loading image.
     */
    private void initInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                if (new JSONObject(json).getJSONArray("data").length() > 0) {
                    List data = ((Data) new Gson().fromJson(json, new TypeToken<Data>() {}.getType())).getData();
                    this.mAdapter.addAll(data);
                    this.mLoadingView.setVisibility(View.GONE);
                    return;
                }
                showError();
            } catch (JsonSyntaxException | JSONException e) {
                showError();
            }
        } else {
            showError();
        }
    }

    /**
     * Swaps the loading image for the failure image, which also serves as the retry control.
     */
    private void showError() {
        this.mLoadingView.setVisibility(View.GONE);
        this.mFailureImg.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the grid and status images, then sends MSG_START so the first fetch runs through the
     * handler after inflation rather than inline.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mGridView = (GridView) findViewById(R.id.imoji_category_gridview);
        this.mAdapter = new ImojiCategoryAdapter(getContext());
        this.mGridView.setAdapter(this.mAdapter);
        this.mLoadingView = (ImageView) findViewById(R.id.stickers_loading_view);
        Glide.with(getContext()).load(R.drawable.gif_loading).into(this.mLoadingView);
        // The landscape image replaces the one set just above.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Glide.with(getContext()).load(R.drawable.gif_loading_ogn).into(this.mLoadingView);
        }
        this.mFailureImg = (ImageView) findViewById(R.id.stickers_load_failure_view);
        // Retries only when a network is available. Otherwise a short toast appears and the
        // failure image stays in place.
        this.mFailureImg.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(ImojiCategoryPageView.this.getContext())) {
                    ImojiCategoryPageView.this.mHandler.sendEmptyMessage(ImojiCategoryPageView.MSG_START);
                } else {
                    Toast.makeText(ImojiCategoryPageView.this.getContext(), R.string.network_error_select_sticker_abort, Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.mHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Must be set before any cell is tapped, because the click handler calls it without a null
     * check.
     */
    public void setImojiPageView(ImojiPageView imojiPageView) {
        this.mImojiPageView = imojiPageView;
    }

    /**
     * This view is hidden when a category is tapped and is then passed to the ImojiPageView. It
     * must also be set before any tap.
     */
    public void setStickerView(View view) {
        this.mStickerView = view;
    }
}
