/*
 * Shows a pageable grid of GIFs inside the keyboard and shares a tapped GIF into the app the
 * keyboard is serving. The grid holds either the recent list or results fetched from GifApi for
 * the current query. loadGifs requests page*18 results, and the HTTP callbacks pass the body to
 * SearchHandler. SearchHandler parses the body into "id url mp4" strings in allGifs and copies the
 * current page's 18-item slice into pageGifs, which the adapter displays. RefreshListener moves
 * page forward on pull-down and back on pull-up, then reloads. A tap picks a share path by target
 * package, and GifTarget and Mp4Target finish the download paths by renaming the file, recording
 * it through Utils and sharing it.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.FBMessengerLoadingActivity;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.pulltorefresh.PullToRefreshBase;
import com.android.inputmethod.latin.kkuirearch.views.pulltorefresh.PullToRefreshGridView;
import com.bumptech.glide.g_2;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miriria.promotion.helper.PromotionHelper;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.extras.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GifPageView extends LinearLayout {

  private PullToRefreshGridView pullToRefreshView;
  /**
   * The inner grid of pullToRefreshView; the pull gestures on the wrapper page through results
   * rather than refreshing in place.
   */
  private GridView gridView;
  private ImageView loadingView;
  private GifAdapter adapter;
  /**
   * Null until setRecentManager is called; while null, an empty query falls through to the network
   * branch of loadGifs.
   */
  private GifView.RecentGifManager recentManager = null;
  /**
   * Every parsed result from the last non-empty response, each as "id url mp4"; the whole list is
   * replaced on each such response.
   */
  private List<String> allGifs = new ArrayList<>();
  /**
   * Refilled in place rather than replaced, because the adapter built in onFinishInflate holds a
   * reference to this same list.
   */
  private List<String> pageGifs = new ArrayList<>();
  /**
   * Empty means the recent list; equal to TAB_TITLES[1] (ignoring case) means trending; any other
   * value is a search term.
   */
  private String query;
  private AsyncHttpClient httpClient;
  /**
   * Created with the view, so it runs on the constructing thread's Looper; the HTTP callbacks post
   * to it so list and view updates happen there.
   */
  private SearchHandler handler = new SearchHandler();
  private KeyboardActionListener keyboardListener = KeyboardActionListener.EMPTY_LISTENER;
  private RefreshListener refreshListener = new RefreshListener();
  /**
   * Targets that receive a GIF file; urlAppPackages receive an MP4, and a package in neither list
   * gets text.
   */
  private ArrayList<String> fileAppPackages = new ArrayList<>();
  private ArrayList<String> urlAppPackages = new ArrayList<>();
  /**
   * Fixed at construction (4 in landscape, otherwise 2); here it only picks the adapter position
   * of the promotion cell.
   */
  private int columns = 2;
  /**
   * 1-based page index into allGifs, 18 items per page.
   */
  private int page = 1;
  /**
   * Set once a response holds fewer items than getTargetSize; nothing in this class clears it.
   */
  private boolean endReached = false;
  private Context context;

  public GifPageView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.emojiPalettesViewStyle);
  }

  public GifPageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    page = 1;
    if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
      columns = 4;
    } else {
      columns = 2;
    }
  }

  @Override protected void onFinishInflate() {
    loadingView = (ImageView) findViewById(R.id.gif_loading);
    g_2.b(getContext())
        .a(Integer.valueOf(R.drawable.giphy_logo))
        .a(loadingView);
    pullToRefreshView = (PullToRefreshGridView) findViewById(R.id.gv_gif);
    pullToRefreshView.setOnRefreshListener(refreshListener);
    gridView = (GridView) pullToRefreshView.getRefreshableView();
    adapter = new GifAdapter(pageGifs);
    gridView.setAdapter(adapter);

    fileAppPackages.add("com.google.android.apps.messaging");
    fileAppPackages.add("com.facebook.orca");
    fileAppPackages.add("com.google.android.apps.plus");
    fileAppPackages.add("com.twitter.android");
    fileAppPackages.add("com.tencent.mm");
    fileAppPackages.add("com.android.mms");
    fileAppPackages.add("kik.android");
    fileAppPackages.add("com.google.android.talk");
    fileAppPackages.add("com.snapchat.android");
    fileAppPackages.add("com.link.messages.sms");

    urlAppPackages.add("com.whatsapp");
    urlAppPackages.add("com.skype.raider");
    urlAppPackages.add("com.facebook.katana");
    urlAppPackages.add("com.instagram.android");
    urlAppPackages.add("jp.naver.line.android");

    handler.postAtTime(new Runnable() {
      @Override public void run() {
        loadGifs();
      }
    }, 500);
  }

  public int getTargetSize() {
    // For example, page 3 gives 54; requests use offset 0, so each fetch asks for every page up to
    // the current one.
    return page * 18; // 18 gifs per page
  }

  public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
    this.keyboardListener = keyboardActionListener;
  }

  public void setRecentManager(GifView.RecentGifManager recentGifManager) {
    this.recentManager = recentGifManager;
  }

  public void setGifKey(String key) {
    query = key;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  final class GifAdapter extends BaseAdapter {

    /**
     * Aliases the list passed in, so in-place changes to that list show after
     * notifyDataSetChanged.
     */
    List<String> items;

    public GifAdapter(List<String> items) {
      this.items = items;
    }

    public void setItems(List<String> items) {
      this.items = items;
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      // Every row reports id 0; the grid tells rows apart by position only.
      return 0;
    }

    /**
     * Reuses convertView through its ViewHolder; each item splits on spaces into id, display URL
     * and MP4 URL, so none of these may contain a space.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.gif_icon, null, false);
        holder.gifView = (ImageView) convertView.findViewById(R.id.gif);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_pb);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      final ViewHolder itemHolder = holder;
      String item = items.get(position);
      String[] infos = item.split(" ");
      final String gif_id = infos[0];
      String item_with = infos[1];
      String item_mp4 = infos[2];
      // On the trending tab, one cell shows the Giphy share logo instead of a gif
      if (!PromotionHelper.isPromotionDisabled(context)
          && GifView.TAB_TITLES[1].equalsIgnoreCase(query)
          && position == columns) {
        holder.progressBar.setVisibility(View.GONE);
        g_2.b(getContext())
            .a(Integer.valueOf(R.drawable.giphy_share_logo))
            .a(com.bumptech.glide.load.engine.b_2.NONE)
            .a(holder.gifView);
      } else {
        Uri gifUri = Uri.parse(item_with);
        g_2.b(getContext())
            .a(gifUri)
            .a(new com.bumptech.glide.g.f<Uri, com.bumptech.glide.load.resource.a.b_2>() {
              // This listener method leaves the row's spinner as is; the next one hides it.
              @Override public boolean a(Exception e, Uri model,
                  com.bumptech.glide.g.b.j<com.bumptech.glide.load.resource.a.b_2> target,
                  boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean a(com.bumptech.glide.load.resource.a.b_2 resource, Uri model,
                  com.bumptech.glide.g.b.j<com.bumptech.glide.load.resource.a.b_2> target,
                  boolean isFirstResource, boolean isFromMemoryCache) {
                itemHolder.progressBar.setVisibility(View.GONE);
                return false;
              }
            })
            .a(com.bumptech.glide.load.engine.b_2.SOURCE)
            .a(holder.gifView);
      }
      convertView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // The cast assumes the listener set through setKeyboardActionListener is the LatinIME
          // service; an empty package name makes the tap do nothing.
          String packageName = ((LatinIME) keyboardListener).getCurrentPackage();
          if (!TextUtils.isEmpty(packageName)) {
            // Exact negation of the promotion-cell test above, so a normal cell shares its GIF and
            // the promotion cell types the share text.
            if (PromotionHelper.isPromotionDisabled(context)
                || !GifView.TAB_TITLES[1].equalsIgnoreCase(query)
                || position != columns) {
              if (fileAppPackages.contains(packageName)) {
                // A previously downloaded file is reused through the mapping GifTarget records,
                // which skips the download.
                String filePath = Utils.getGifMapping(gif_id);
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                  File share = new File(filePath);
                  if (packageName.contains("com.facebook.orca")) {
                    Intent facebookIntent = new Intent(context, FBMessengerLoadingActivity.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    facebookIntent.putExtra("filePath", filePath);
                    context.startActivity(facebookIntent);
                  } else {
                    ShareHelper.shareGifFile(context, share, packageName);
                  }
                } else {
                  // Not cached yet: GifTarget shares after the download finishes, and the row
                  // spinner stays visible until then.
                  GifTarget target = new GifTarget(gif_id, itemHolder);
                  g_2.b(context)
                      .a(item_with)
                      .a(target);
                  itemHolder.progressBar.setVisibility(View.VISIBLE);
                }
              } else {
                if (urlAppPackages.contains(packageName)) {
                  String filePath = Utils.getMp4Mapping(gif_id);
                  if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    File share = new File(filePath);
                    ShareHelper.shareVideoFile(context, share, packageName);
                  } else {
                    Mp4Target target = new Mp4Target(gif_id, itemHolder);
                    g_2.b(context)
                        .a(item_mp4)
                        .a(target);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                  }
                } else {
                  // Apps in neither list get the display URL typed as text, prefixed with "Gif: ".
                  keyboardListener.onTextInput("Gif: " + item_with);
                }
              }
              // Recents run even when the share is still downloading; an empty query (the recent
              // view itself) queues the item instead of adding it.
              if (TextUtils.isEmpty(query)) {
                recentManager.queueRecentGif(item);
              } else {
                recentManager.addRecentGif(item);
              }
              Utils.logFacebookEvent(getContext(), "SEND_GIF");
            } else {
              // The promotion cell types a fixed string and logs a tracking event instead of
              // sharing.
              keyboardListener.onTextInput(context.getString(R.string.gif_view_share_logo_text));
              EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "Gif_Share_keyboard_clicked");
            }
          }
        }
      });
      return convertView;
    }
  }

  class ViewHolder {
    ProgressBar progressBar;
    ImageView gifView;
  }

  /**
   * With no query and a recent manager, shows recents directly. Otherwise it fetches only when the
   * cache may be short. For example, after page 1 loads 18 items and a pull-down sets page 2, 36
   * >= 18 triggers a fetch of 36. Pulling back to page 1 gives 18 >= 36, which is false, so only a
   * re-slice message is sent.
   */
  public void loadGifs() {
    if (TextUtils.isEmpty(query) && recentManager != null) {
      List<String> recents = recentManager.getRecentGifs();
      // Swaps the adapter to the recent list, so later pageGifs updates are not what it shows
      // until setItems is called again.
      adapter.setItems(recents);
      adapter.notifyDataSetChanged();
      loadingView.setVisibility(View.GONE);
    } else {
      if (pageGifs.isEmpty()) {
        // The full-size loading logo appears only while the grid is still empty; later pages rely
        // on the pull-to-refresh indicator.
        loadingView.setVisibility(View.VISIBLE);
      }
      if (getTargetSize() >= allGifs.size() && !endReached) {
        if (httpClient == null) {
          httpClient = new AsyncHttpClient();
        }
        // Seven-second timeout, reapplied on every request to the reused client.
        httpClient.setTimeout(7000);
        String url;
        if (GifView.TAB_TITLES[1].equalsIgnoreCase(query)) {
          url = GifApi.getTrendingUrl(getTargetSize(),0);
        } else {
          url = GifApi.getSearchUrl(query, getTargetSize(),0);
        }
        httpClient.get(url, null, new AsyncHttpResponseHandler() {
          @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Message message = handler.obtainMessage();
            message.what = 0;
            // The body is decoded with the platform default charset before being handed to the
            // handler thread.
            message.obj = new String(responseBody);
            handler.sendMessage(message);
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
              Throwable error) {
            Message message = handler.obtainMessage();
            message.what = -1;
            handler.sendMessage(message);
          }
        });
      } else {
        // A what-0 message with no obj skips parsing and only re-slices the cached allGifs for the
        // current page.
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
      }
    }
  }

  class SearchHandler extends Handler {
    /**
     * what 0 carries a response body or null and rebuilds the page; what -1 marks a failed
     * request.
     */
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          try {
            String result = (String) msg.obj;
            if (null != result) {
              Gson gson = new Gson();
              // A null parse result, missing data or an empty array leaves allGifs untouched, so
              // the previous results still page.
              GifApi.SearchResult search = gson.fromJson(result, GifApi.SearchResult.class);
              GifApi.GifResult[] results = search == null ? null : search.data;
              if (results != null && results.length != 0) {
                List<String> parsed = new ArrayList<>();
                for (int i = 0; i < results.length; i++) {
                  GifApi.GifResult gifResult = results[i];
                  String giphyId = gifResult.id;
                  String item_url = gifResult.images.fixed_width_downsampled.url;
                  String item_mp4 = gifResult.images.fixed_width.mp4;
                  // Entries lacking either URL are dropped, so allGifs can hold fewer items than
                  // the response.
                  if(!TextUtils.isEmpty(item_url) && !TextUtils.isEmpty(item_mp4)) {
                    String item = giphyId + " " + item_url + " " + item_mp4;
                    parsed.add(item);
                  }
                }
                if (!allGifs.isEmpty()){
                  allGifs.clear();
                }
                allGifs.addAll(parsed);
              }
            }

            if (allGifs.size() > 0) {
              // 18 Gif will show in one page.
              int start = Math.max(0, (page - 1) * 18);
              int end = Math.min(start + 18, allGifs.size());
              List<String> subGifs = allGifs.subList(start, end);
              pageGifs.clear();
              pageGifs.addAll(subGifs);
            }
            // With 30 items on page 2, 36 > 30 marks the end, and the next pull-down shows the
            // no-more-content toast.
            if (getTargetSize() > allGifs.size()) {
              endReached = true;
            }
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);

            // Called on every path out of this message, including the catch, so the pull indicator
            // never stays spinning after a response.
            pullToRefreshView.onRefreshComplete();
          } catch (Exception e) {
            e.printStackTrace();
            loadingView.setVisibility(View.GONE);
            pullToRefreshView.onRefreshComplete();
          }
          break;
        case -1:
          // A failed request only stops the spinners. page has already changed, so the next pull
          // works from it.
          loadingView.setVisibility(View.GONE);
          pullToRefreshView.onRefreshComplete();
          break;
      }
    }
  }

  /**
   * Pull-down moves to the next page and pull-up to the previous one; in the recent view both just
   * end the gesture.
   */
  private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      if (TextUtils.isEmpty(query) && recentManager != null) {
        pullToRefreshView.onRefreshComplete();
      } else {
        // Blocks only when the end is known and the cache cannot cover the next request; otherwise
        // page advances and loadGifs decides whether to fetch.
        if (endReached && getTargetSize() >= allGifs.size()) {
          pullToRefreshView.onRefreshComplete();
          Toast.makeText(context, R.string.gif_no_more_content_toast, Toast.LENGTH_LONG).show();
        } else {
          page++;
          loadGifs();
        }
      }
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
      if (TextUtils.isEmpty(query) && recentManager != null) {
        pullToRefreshView.onRefreshComplete();
      } else {
        // Page 1 is the floor, so pull-up there only shows the toast.
        if (page <= 1) {
          pullToRefreshView.onRefreshComplete();
          Toast.makeText(context, R.string.gif_no_more_content_toast, Toast.LENGTH_LONG).show();
        } else {
          page--;
          loadGifs();
        }
      }
    }
  }

  /**
   * Handles a GIF download started from a tap: the resource's toString is taken as the downloaded
   * file's path. The file gets a ".gif" suffix and is recorded through Utils so later taps find
   * it, then it is shared with the package active when the download finishes.
   */
  class GifTarget<T> extends com.bumptech.glide.g.b.g<T> {
    private ViewHolder holder;
    private String gifId;
    private String gifPath;

    public GifTarget(String gifId, ViewHolder holder) {
      this.gifId = gifId;
      this.holder = holder;
    }

    @Override
    public void onResourceReady(T resource, com.bumptech.glide.g.a.c_2<? super T> glideAnimation) {
      gifPath = resource.toString() + ".gif";
      File oldFile = new File(resource.toString());
      File newFile = new File(gifPath);
      // The rename result is not checked; the mapping and the share both use the new path.
      oldFile.renameTo(newFile);
      Utils.putGifMapping(context, gifId, gifPath);
      holder.progressBar.setVisibility(View.GONE);
      String packageName = ((LatinIME) keyboardListener).getCurrentPackage();
      if (!TextUtils.isEmpty(packageName)) {
        if (packageName.contains("com.facebook.orca")) {
          Intent facebookIntent = new Intent(context, FBMessengerLoadingActivity.class);
          facebookIntent.putExtra("filePath", gifPath);
          facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(facebookIntent);
        } else {
          ShareHelper.shareGifFile(context, newFile, packageName);
        }
      }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
      // Clears the row spinner so a failed download does not leave the cell looking busy.
      Toast.makeText(context, "Load Failed..", Toast.LENGTH_SHORT).show();
      holder.progressBar.setVisibility(View.GONE);
      super.onLoadFailed(e, errorDrawable);
    }
  }

  /**
   * The MP4 counterpart of GifTarget: it adds an ".mp4" suffix, records the file through
   * putMp4Mapping and shares it as video.
   */
  class Mp4Target<T> extends com.bumptech.glide.g.b.g<T> {
    private ViewHolder holder;
    private String gifId;
    private String mp4Path;

    public Mp4Target(String gifId, ViewHolder holder) {
      this.gifId = gifId;
      this.holder = holder;
    }

    @Override
    public void onResourceReady(T resource, com.bumptech.glide.g.a.c_2<? super T> glideAnimation) {
      mp4Path = resource.toString() + ".mp4";
      File oldFile = new File(resource.toString());
      File newFile = new File(mp4Path);
      oldFile.renameTo(newFile);
      Utils.putMp4Mapping(context, gifId, mp4Path);
      holder.progressBar.setVisibility(View.GONE);
      String packageName = ((LatinIME) keyboardListener).getCurrentPackage();
      if (!TextUtils.isEmpty(packageName)) {
        ShareHelper.shareVideoFile(context, newFile, packageName);
      }
    }
  }
}
