/*
 * Shows one page of GIF results at a time in a pull-to-refresh grid, fetching JSON over HTTP and
 * parsing it with Gson. loadGifs either requests enough entries for pages 1 through page, starting
 * at offset 0, or, when the cached list already covers them, sends an empty message. Both paths
 * end in SearchHandler on the view's thread, which rebuilds allGifs from any response, copies the
 * current page's slice into pageGifs and refreshes the adapter that shares that list.
 * RefreshListener moves page up or down and calls loadGifs again, but an empty gifKey (the
 * GifApi.getTrendingUrl case) turns paging off. Each cached entry is one space-joined string of
 * id, thumbnail URL, MP4 URL and page URL.
 */
package com.android.inputmethod.keyboard;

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
import android.widget.Toast;

import com.brinefen.keyboard.Util.GifApi;
import com.brinefen.keyboard.app.gif.GifSearchDetailActivity;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshBase;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class GifSearchPageView extends LinearLayout {

  private GifGridAdapter gifAdapter;
  private TextView noResultView;
  private ProgressBar loadingBar;
  private GridView gridView;
  /**
   * Every entry fetched so far. Each successful response replaces it whole, and because requests
   * always start at offset 0 it holds pages 1 through page.
   */
  private List<String> allGifs = new ArrayList<String>();
  /**
   * The current page's slice of allGifs. The adapter holds this same list object, so it is cleared
   * and refilled in place, never reassigned.
   */
  private List<String> pageGifs = new ArrayList<String>();
  private String gifKey;
  private Context context;

  /**
   * Built on the thread that constructs the view, so HTTP callbacks reach that thread through it
   * before touching any view.
   */
  private SearchHandler searchHandler = new SearchHandler();

  private Intent detailIntent;
  private AsyncHttpClient httpClient;
  private String requestUrl;

  /**
   * Starts at 1. Page p covers allGifs indices (p-1)*pageSize up to p*pageSize.
   */
  private int page; // The GIF page position
  /**
   * Set once a response yields fewer entries than requested. It blocks further requests and makes
   * pull-up show the no-more-content toast.
   */
  private boolean noMoreData = false;
  private PullToRefreshGridView refreshGridView;
  private RefreshListener refreshListener = new RefreshListener();
  /**
   * Static, so every instance shares the value read in onFinishInflate. It is 0 until the first
   * inflation.
   */
  protected static int pageSize = 0;

  public GifSearchPageView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.emojiPalettesViewStyle);
  }

  public GifSearchPageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    page = 1;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    pageSize = context.getResources().getInteger(R.integer.gif_query_size);


    noResultView = (TextView) findViewById(R.id.gif_search_no_result);
    loadingBar = (ProgressBar) findViewById(R.id.gif_search_loading_pb);
    
    refreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_search_gif);
    refreshGridView.setOnRefreshListener(refreshListener);
    gridView = refreshGridView.getRefreshableView();
    // The adapter gets pageGifs itself, so later clear/addAll calls plus notifyDataSetChanged are
    // enough to redraw the grid.
    gifAdapter = new GifGridAdapter(pageGifs);
    gridView.setAdapter(gifAdapter);

    // Posting defers the first load to a later message-loop turn, so a setGifKey call made right
    // after inflation is already in place when loadGifs runs.
    searchHandler.post(new Runnable() {
      @Override
      public void run() {
        loadGifs();
      }
    });
  }

  /**
   * Number of entries that pages 1..page need. For example, pageSize 20 and page 3 give 60. This
   * is both the request count and the test for a short response.
   */
  public int getTargetSize() {
    return pageSize * page;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  /**
   * what 0 carries the response body in obj, or null when loadGifs found the cache sufficient.
   * what -1 reports a failed request and only stops the spinners.
   */
  class SearchHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
        try {
          String result = (String) msg.obj;
          // A null obj means no new data. Parsing is skipped and the existing cache is re-sliced
          // for the current page.
          if (result != null) {
            Gson gs = new Gson();
            GifApi.SearchResult fromJson = gs.fromJson(result, GifApi.SearchResult.class);

            if (fromJson != null && fromJson.data != null && fromJson.data.length != 0) {
              List<String> parsed = new ArrayList<String>();
              for (int i = 0; i < fromJson.data.length; i++) {
                GifApi.GifResult res = fromJson.data[i];
                String id = res.id;
                String pageUrl = res.url;
                String gifPath = res.images.fixed_width_downsampled.url;
                String gifMp4Path = res.images.fixed_width.mp4;
                // Entries missing either URL are dropped, so allGifs can be shorter than the
                // returned data array.
                if (TextUtils.isEmpty(gifPath) || TextUtils.isEmpty(gifMp4Path)) {
                  continue;
                }
                // getView splits on spaces and expects exactly these four fields in this order.
                String gifInfo = id + " " + gifPath + " " + gifMp4Path + " " + pageUrl;

                parsed.add(gifInfo);
              }
              // Replaced rather than appended, because every request refetches from offset 0.
              allGifs.clear();
              allGifs.addAll(parsed);
            } else {
              // An empty or null result shows the no-result view and leaves allGifs as it was.
              noResultView.setVisibility(View.VISIBLE);
            }
          }

          if (allGifs.size() > 0) {
            // For example, pageSize 20, page 2 and 35 cached entries give start 20 and end 35, so
            // the last page is short.
            int startIndex = Math.max(0, (page - 1) * pageSize);
            int endIndex = Math.min(startIndex + pageSize, allGifs.size());

            List<String> page = allGifs.subList(startIndex, endIndex);

            pageGifs.clear();
            pageGifs.addAll(page);

          }

          // For example, a target of 60 against 45 parsed entries sets noMoreData.
          if (getTargetSize() > allGifs.size()) {
            noMoreData = true;
          }

          gifAdapter.notifyDataSetChanged();
          loadingBar.setVisibility(View.GONE);
          
          // Ends the pull gesture on every path, including the catch below.
          refreshGridView.onRefreshComplete();

        } catch (Exception e) {
          e.printStackTrace();
          loadingBar.setVisibility(View.GONE);
          refreshGridView.onRefreshComplete();
        }
        break;
      case -1:
        loadingBar.setVisibility(View.GONE);
        refreshGridView.onRefreshComplete();
        break;
      }
    }
  }

  public void setGifKey(String gifKey) {
    this.gifKey = gifKey;
  }

  public void loadGifs() {
    // The full-view spinner appears only for an empty grid, so the old page stays visible while
    // the next one loads.
    if (pageGifs.isEmpty()) {
      loadingBar.setVisibility(View.VISIBLE);
    }

    // For example, moving from page 1 to 2 with 20 cached gives target 40 ≥ 20, so 40 entries are
    // fetched. Going back from 2 to 1 gives 20 < 40, so no request is made.
    if (getTargetSize() >= allGifs.size() && !noMoreData) {
      if (httpClient == null) {
        httpClient = new AsyncHttpClient();
      }
      // Timeout in milliseconds.
      httpClient.setTimeout(7000);
      if (TextUtils.isEmpty(gifKey)) {
        // The request asks for the whole target count from offset 0, not just the next page.
        requestUrl = GifApi.getTrendingUrl(getTargetSize(), 0);
      } else {
        requestUrl = GifApi.getSearchUrl(gifKey, getTargetSize(), 0);
      }

      httpClient.get(requestUrl, null, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          Message result = searchHandler.obtainMessage();
          result.what = 0;
          // Decoded with the platform default charset.
          result.obj = new String(responseBody);
          searchHandler.sendMessage(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
          Message result = searchHandler.obtainMessage();
          result.what = -1;
          searchHandler.sendMessage(result);
        }
      });
    } else {
      // An empty message with null obj makes SearchHandler re-slice the cached entries without any
      // network call.
      Message result = searchHandler.obtainMessage();
      result.what = 0;
      searchHandler.sendMessage(result);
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
      GifViewHolder holder;
      // View-holder reuse: findViewById runs only for newly inflated cells.
      if (convertView == null) {
        holder = new GifViewHolder();
        convertView =
            LayoutInflater.from(getContext()).inflate(R.layout.gif_icon, null, false);
        holder.gifImage = (ImageView) convertView.findViewById(R.id.gif);
        holder.loadingIndicator = (ProgressBar) convertView.findViewById(R.id.loading_pb);
        convertView.setTag(holder);
      } else {
        holder = (GifViewHolder) convertView.getTag();
      }
      // Splits back into the four fields SearchHandler joined.
      String[] gifInfos = items.get(position).split(" ");
      final String id = gifInfos[0];
      final String path = gifInfos[1];
      final String mp4Path = gifInfos[2];
      final String pageUrl = gifInfos[3];

      // In the empty-gifKey mode the cell at position 2 shows a bundled logo drawable instead of a
      // GIF, and its click does nothing.
      if (TextUtils.isEmpty(gifKey) && position == 2) {
        holder.loadingIndicator.setVisibility(View.GONE);
        Glide.with(getContext())
            .load(R.drawable.giphy_logo).into(holder.gifImage);
      } else {
        final GifViewHolder holder0 = holder;
        final Uri uri = Uri.parse(path);
        Glide.with(getContext())
            .load(uri)
            .listener(new RequestListener<Uri, GlideDrawable>() {
              @Override
              public boolean onException(Exception arg0, Uri arg1,
                  Target<GlideDrawable> arg2, boolean arg3) {
                // Returning false leaves Glide's default error handling in place. The cell's
                // spinner stays visible after a failure.
                return false;
              }

              @Override
              public boolean onResourceReady(GlideDrawable arg0, Uri arg1,
                  Target<GlideDrawable> arg2, boolean arg3, boolean arg4) {
                holder0.loadingIndicator.setVisibility(View.GONE);
                // Returning false lets Glide still place the drawable in the ImageView.
                return false;
              }
            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(holder.gifImage);
      }
      convertView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          if (TextUtils.isEmpty(gifKey) && position == 2) {
            return;
          } else {
            detailIntent = new Intent(context, GifSearchDetailActivity.class);
            detailIntent.putExtra("gifPath", path);
            detailIntent.putExtra("id", id);
            detailIntent.putExtra("gifMp4Url", mp4Path);

            // The page URL's path after "/gifs/" is split on dashes, the last segment is
            // discarded, and the others are joined with spaces. For example,
            // "funny-cat-x1" becomes "funny cat ".
            String gifPageName = pageUrl.substring(pageUrl.indexOf("/gifs/") + 6);
            // If pageUrl has no "/gifs/", indexOf returns -1 and the name starts at index 5. A
            // name without dashes is passed whole.
            if (gifPageName.contains("-")) {
              String[] gifPageNames = gifPageName.split("-");
              int len = gifPageNames.length;
              StringBuffer gifRelatedKey = new StringBuffer();
              // Stops at len-1 so the last segment is dropped. Each kept segment is followed by a
              // space, including the last one.
              for (int i = 0; i < len - 1; i++) {
                gifRelatedKey.append(gifPageNames[i]).append(" ");
              }
              detailIntent.putExtra("gifRelatedKey", gifRelatedKey.toString());
            } else {
              detailIntent.putExtra("gifRelatedKey", gifPageName);
            }
            context.startActivity(detailIntent);
          }
        }
      });
      return convertView;
    }

  }

  class GifViewHolder {
    ImageView gifImage;
    ProgressBar loadingIndicator;
  }

  private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
      // With an empty gifKey both pull directions just end the gesture, so those results stay on
      // page 1.
      if (TextUtils.isEmpty(gifKey)) {
        refreshGridView.onRefreshComplete();
      } else {
        // The toast appears only when a short response was seen and the current target already
        // reaches the end of the cache.
        if (noMoreData && getTargetSize() >= allGifs.size()) {
          refreshGridView.onRefreshComplete();
          Toast.makeText(context, R.string.gif_no_more_content_toast, Toast.LENGTH_LONG).show();
        } else {
          // page is raised before loadGifs because getTargetSize reads it.
          page++;
          loadGifs();
        }
      }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      if (TextUtils.isEmpty(gifKey)) {
        refreshGridView.onRefreshComplete();
      } else {
        // Page 1 is the first page, so there is nothing earlier to show.
        if (page <= 1) {
          refreshGridView.onRefreshComplete();
          Toast.makeText(context, R.string.gif_no_more_content_toast, Toast.LENGTH_LONG).show();
        } else {
          // The lower target is below the cached size, so loadGifs re-slices allGifs without a
          // request.
          page--;
          loadGifs();
        }
      }
    }

  }

}
