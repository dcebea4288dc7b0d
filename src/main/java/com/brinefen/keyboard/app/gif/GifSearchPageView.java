/*
 * Shows a grid of GIF previews for a search keyword, or trending GIFs when no keyword is set,
 * paged by pulling the grid. loadGifs asks GifApi for the first pageSize × pageNumber results with
 * AsyncHttpClient and posts the JSON to GifResultHandler. The handler parses it with Gson into
 * space-joined item strings in gifItems and copies the current page's slice into visibleItems, the
 * list GifGridAdapter shows. Pulling down moves to the next page and pulling up to the previous
 * one; each reload reuses gifItems without a request when it already holds enough results or no
 * more are expected. setGifKey must be called before the first load, which onFinishInflate posts
 * to run later.
 */
package com.brinefen.keyboard.app.gif;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import thirdparty.image.loader.RequestBuilder;
import thirdparty.image.loader.RequestManager;
import thirdparty.image.loader.load.resource.gif.GifDrawable;
import thirdparty.image.loader.load.engine.CacheStrategy;
import thirdparty.image.loader.request.RequestListener;
import thirdparty.image.loader.request.target.ResourceTarget;

import vendor.support.widget.toast.Toast2;

import com.google.gson.Gson;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.GifApi;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshBase;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GifSearchPageView extends LinearLayout {

    private Context context;
    private String gifKey;
    /**
     * Every result is kept as "id previewUrl mp4Url pageUrl" joined by single spaces;
     * GifGridAdapter splits them back by position.
     */
    private List<String> gifItems = new ArrayList<>();
    private GifGridAdapter gridAdapter;
    /**
     * The same list object is handed to GifGridAdapter, so clearing and refilling it here changes
     * what the grid shows once notifyDataSetChanged runs.
     */
    private List<String> visibleItems = new ArrayList<>();
    private GridView gridView;
    private PullToRefreshGridView refreshView;
    private TextView emptyView;
    private ProgressBar loadingBar;

    private Intent detailIntent;
    private AsyncHttpClient httpClient;
    private String requestUrl;
    /**
     * Created at field initialisation, so it runs messages on the looper of the thread that builds
     * the view; HTTP callbacks post to it to update the UI there.
     */
    private GifResultHandler resultHandler = new GifResultHandler();
    private PullRefreshListener refreshListener = new PullRefreshListener();

    /**
     * Static, so every instance shares one value, read from the gif_page_size integer resource in
     * onFinishInflate.
     */
    protected static int pageSize;
    private int pageNumber = 1;
    /**
     * Set once a response returns fewer results than the target size; no shown code resets it to
     * false.
     */
    private boolean noMorePages = false;

    public GifSearchPageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CustomPageStyle);
    }

    public GifSearchPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pageNumber = 1;
    }

    /**
     * Number of results needed through the current page; e.g. a page size of 20 on page 3 gives
     * 60.
     */
    public int getTargetSize() {
        return pageSize * pageNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pageSize = context.getResources().getInteger(R.integer.gif_page_size);

        emptyView = (TextView) findViewById(R.id.empty_loading);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        refreshView = (PullToRefreshGridView) findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(refreshListener);

        gridView = refreshView.getRefreshableView();
        gridAdapter = new GifGridAdapter(visibleItems);
        gridView.setAdapter(gridAdapter);

        //  get the page images
        resultHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later pass of the handler, after the inflating code has had a chance
                // to call setGifKey.
                loadGifs();
            }
        });
    }

    public void loadGifs() {
        if (visibleItems.isEmpty()) {
            loadingBar.setVisibility(VISIBLE);
        }
        // Skips the network when cached results already exceed the target or no more pages are
        // expected; a what=0 message with no obj makes the handler re-slice the existing gifItems.
        if (getTargetSize() < gifItems.size() || noMorePages) {
            Message msg = resultHandler.obtainMessage();
            msg.what = 0;
            resultHandler.sendMessage(msg);
        } else {
            if (httpClient == null) {
                httpClient = new AsyncHttpClient();
            }
            // The 7-second timeout is set on every call, including on a reused client.
            httpClient.setTimeout(7000);//  set 7 seconds timeout

            // An empty or null key means trending results; otherwise search. Both fetch from
            // offset 0 up to the target size, so each request returns every page so far.
            if (TextUtils.isEmpty(gifKey)) {
                requestUrl = GifApi.getTrendingUrl(getTargetSize(), 0);
            } else {
                requestUrl = GifApi.getSearchUrl(gifKey, getTargetSize(), 0);
            }
            httpClient.get(requestUrl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Message msg = resultHandler.obtainMessage();
                    msg.what = -1;
                    resultHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // An empty body posts no message, so the loading bar and refresh state are
                    // left as they were.
                    if (responseBody != null && responseBody.length > 0) {
                        String json = new String(responseBody);
                        Message msg = resultHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = json;
                        resultHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    public void setGifKey(String key) {
        gifKey = key;
    }

    class GifResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure only the spinner and the pull state are cleared; gifItems and the
                // visible page stay unchanged.
                case -1:
                    loadingBar.setVisibility(GONE);
                    refreshView.onRefreshComplete();
                    break;
                case 0:
                    try {
                        String result = (String) msg.obj;
                        // obj is null for the cache-only path from loadGifs, which skips parsing
                        // and goes straight to slicing.
                        if (result != null) {
                            Gson gson = new Gson();
                            GifApi.SearchResult json = gson.fromJson(result, GifApi.SearchResult.class);
                            if (json != null && json.data != null && json.data.length != 0) {
                                List<String> parsed = new ArrayList<String>();
                                for (int i = 0; i < json.data.length; i++) {
                                    GifApi.GifResult gif = json.data[i];
                                    String gifId = gif.id;
                                    String gifUrl = gif.url;
                                    String gifPath = gif.images.fixed_width_downsampled.url;
                                    String gifMp4Url = gif.images.fixed_width.mp4;
                                    // Results lacking a preview URL or an mp4 URL are dropped, so
                                    // gifItems can hold fewer entries than the response.
                                    if (!TextUtils.isEmpty(gifPath)
                                            && !TextUtils.isEmpty(gifMp4Url)) {
                                        String temp = gifId + " " + gifPath + " " + gifMp4Url + " " + gifUrl;
                                        parsed.add(temp);
                                    }
                                }
                                // gifItems is replaced, not appended, since each response already
                                // covers all results from offset 0.
                                gifItems.clear();
                                gifItems.addAll(parsed);
                            } else {
                                //  1.no results for key word _ search
                                //  2.no trending gif could be shown.
                                emptyView.setVisibility(VISIBLE);
                            }
                        }
                        int currentSize = gifItems.size();
                        if (currentSize > 0) {
                            // With a page size of 20 on page 2 and 35 results, the slice is 20 to
                            // 35, so the grid shows 15 items; page 1 gives 0 to 20.
                            int fromIndex = Math.max(0, (pageNumber - 1) * pageSize);
                            int toIndex = Math.min(fromIndex + pageSize, currentSize);
                            List<String> temp = gifItems.subList(fromIndex, toIndex);
                            visibleItems.clear();
                            visibleItems.addAll(temp);
                        }

                        // Continuing that example, a target of 40 against 35 results sets
                        // noMorePages, so the next pull down shows the toast instead of loading.
                        if (getTargetSize() > currentSize) {
                            noMorePages = true;
                        }
                        gridAdapter.notifyDataSetChanged();
                        loadingBar.setVisibility(GONE);
                        refreshView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingBar.setVisibility(GONE);
                        refreshView.onRefreshComplete();
                    }
                    break;
            }
        }
    }

    private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            // With no keyword, pulling in either direction only ends the refresh; trending results
            // are never paged.
            if (TextUtils.isEmpty(gifKey)) {
                refreshView.onRefreshComplete();
            } else {
                // Advances a page when more results may exist or enough are already cached beyond
                // the current target.
                if (!noMorePages || getTargetSize() < gifItems.size()) {
                    pageNumber++;
                    loadGifs();
                } else {
                    refreshView.onRefreshComplete();
                    Toast2.makeText(context, R.string.no_more_gif, 1).show();
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            if (TextUtils.isEmpty(gifKey)) {
                refreshView.onRefreshComplete();
            } else {
                // Page 1 is the floor; pulling up there only ends the refresh and shows the
                // no-more toast.
                if (pageNumber > 1) {
                    pageNumber--;
                    loadGifs();
                } else {
                    refreshView.onRefreshComplete();
                    Toast2.makeText(context, R.string.no_more_gif, 1).show();
                }
            }
        }
    }

    final class GifGridAdapter extends BaseAdapter {

        List<String> items;


        public GifGridAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // A new cell view is inflated only when none is recycled; a recycled cell's ViewHolder
            // is reused from its tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view, null, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.item_image);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // set image data
            String data = items.get(position);
            // Splits the stored item into its four parts in the order joined by GifResultHandler.
            final String gifId = data.split(" ")[0];
            final String previewUrl = data.split(" ")[1];
            final String mp4Url = data.split(" ")[2];
            final String pageUrl = data.split(" ")[3];

            // In trending mode the third cell always shows a fixed drawable in place of a GIF, and
            // its click is ignored.
            if (TextUtils.isEmpty(gifKey) && position == 2) {
                //  at the first page of trending gif _ freestyle.
                holder.progressBar.setVisibility(GONE);
                RequestManager.withContext(getContext()).load(R.drawable.free_gif_style_icon).into(holder.imageView);
            } else {
                Uri uri = Uri.parse(previewUrl);
                RequestBuilder request = RequestManager.withContext(getContext()).load(uri);
                final ViewHolder loadingHolder = holder;
                request.listener(new RequestListener<Uri, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, ResourceTarget<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Uri model, ResourceTarget<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingHolder.progressBar.setVisibility(GONE);
                        return false;
                    }
                });
                // Previews are not written to the disk cache; the listener hides the cell's
                // progress bar once the GIF is ready and returns false so the image is still set
                // on the view.
                request.diskCacheStrategy(CacheStrategy.NONE);
                request.into(holder.imageView);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(gifKey) && position == 2) {
                        return;
                    }
                    detailIntent = new Intent(context, GifSearchDetailActivity.class);
                    detailIntent.putExtra("gifPath", previewUrl);
                    detailIntent.putExtra("id", gifId);
                    detailIntent.putExtra("gifMp4Url", mp4Url);

                    // Drops the first 22 characters of the page URL; if what is left holds dashes,
                    // every dash-separated part but the last is joined with trailing spaces, e.g.
                    // "a-b-c" becomes "a b ".
                    String pageTag = pageUrl.substring(22);
                    if (pageTag.contains("-")) {
                        String[] array = pageTag.split("-");
                        int _index = array.length;
                        StringBuffer gifKey = new StringBuffer();
                        for (int i = 0; i < (_index - 1); i++) {
                            gifKey.append(array[i]).append(" ");
                        }
                        pageTag = gifKey.toString();
                    }
                    //  gif related tag
                    detailIntent.putExtra("gifRelatedKey", pageTag);
                    // The detail activity shows a related grid for this tag, built from the same
                    // page URL.
                    context.startActivity(detailIntent);
                }
            });

            return view;
        }


    }

    class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

}
