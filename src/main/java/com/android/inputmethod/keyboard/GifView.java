/*
 * Builds the keyboard's GIF panel: a ViewPager with one GifPageView per entry of TAB_TITLES, a tab
 * indicator, a search button that opens KKEmojiSetupActivity, and a cover that shows a native ad.
 * RecentGifManager keeps up to 18 recently used GIF strings in default shared preferences, and one
 * instance is given to every page. Queued entries are merged and saved whenever a tab is selected.
 * Making the view visible loads an ad unless BillingHelper reports a purchase. Once the ad has
 * loaded, onPageSelected binds it, and uiHandler sizes the cover after layout and hides it 7000 ms
 * later. Any other visibility destroys the ad.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.miriria.billing.BillingHelper;
import com.miriria.widget.pageindicator.IconPagerAdapter;
import com.miriria.widget.pageindicator.TabPageIndicator;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * View class to implement Gif panel for the IME.
 */
public class GifView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

  // class to manage the recent gif collection
  public class RecentGifManager {
    /**
     * Most recent first, at most 18 entries. insertGif removes duplicates, so each string appears
     * once.
     */
    private final ArrayDeque<String> recentGifs = CollectionUtils.newArrayDeque();
    /**
     * Entries queued from any thread. They reach recentGifs only through flushPendingGifs.
     */
    private final ArrayDeque<String> pendingGifs = CollectionUtils.newArrayDeque();
    /**
     * Guards both deques.
     */
    private final Object lock = new Object();

    private Context appContext;

    public RecentGifManager(Context context) {
      appContext = context.getApplicationContext();
      loadRecentGifs();
    }

    /**
     * The saved string is comma-joined newest first. Appending each token at the end keeps that
     * order, so "a,b,c" becomes [a, b, c].
     */
    private void loadRecentGifs() {
      String precentGifs =
          PreferenceManager.getDefaultSharedPreferences(appContext).getString(
              "prefs_recent_gifs", "");
      StringTokenizer st = new StringTokenizer(precentGifs, ",");
      while (st.hasMoreTokens()) {
        insertGif(st.nextToken(), false);
      }
    }

    public ArrayList<String> getRecentGifs() {
      // Flushes first so queued entries appear. As a result, every call also writes the
      // preference.
      flushPendingGifs();

      // Returns a copy, so callers cannot change the deque.
      final ArrayList<String> recentGifsList = CollectionUtils.newArrayList();
      for (String recentGif : recentGifs) {
        recentGifsList.add(recentGif);
      }
      return recentGifsList;
    }

    public void addRecentGif(String gif) {
      insertGif(gif, true);
    }

    public void queueRecentGif(String gif) {
      synchronized (lock) {
        pendingGifs.addLast(gif);
      }
    }

    public void flushPendingGifs() {
      synchronized (lock) {
        // Each polled entry goes to the front, so the last one queued ends up first: queuing x
        // then y gives [y, x, ...]. insertGif takes the same lock again, and Java monitors are
        // reentrant, so this does not block.
        while (!pendingGifs.isEmpty()) {
          insertGif(pendingGifs.pollFirst(), true);
        }
        saveRecentGifs();
      }
    }

    private void saveRecentGifs() {
      StringBuilder stringBuilder = new StringBuilder();
      int i = 0;
      int size = recentGifs.size();
      // Commas go only between entries, so [y, x, a] is saved as "y,x,a". apply() writes
      // asynchronously.
      for (String gif : recentGifs) {
        stringBuilder.append(gif);
        if (i < size - 1) {
          stringBuilder.append(",");
        }
        i++;
      }
      SharedPreferences prefs =
          PreferenceManager.getDefaultSharedPreferences(appContext);
      prefs.edit().putString("prefs_recent_gifs", stringBuilder.toString()).apply();
    }

    private void insertGif(String gif, boolean atStart) {
      // Null entries are ignored.
      if (gif == null) {
        return;
      }

      synchronized (lock) {
        // remove returns true while any copy remains, so the loop clears them all.
        while (recentGifs.remove(gif)) {
          // remove every existing copy
        }

        if (atStart) {
          recentGifs.addFirst(gif);
        } else {
          recentGifs.addLast(gif);

        }
        // Trims from the tail, the oldest end, down to 18.
        while (recentGifs.size() > 18) {
          recentGifs.removeLast();
        }
      }
    }
  }

  ViewPager pager;
  GifPagerAdapter pagerAdapter;
  TabPageIndicator tabIndicator;
  /**
   * Index 0 has an empty title and is the only tab getIconResId gives an icon. Each title is also
   * passed to its page as gifKey.
   */
  public static final String[] TAB_TITLES = new String[] {"", "Trend",
      "Emotions", "Actions", "Memes", "Sticker",
      "Gaming", "Decades", "Music", "Fashion",
      "Animals", "Food"};
  /**
   * Placeholder until setKeyboardListener is called.
   */
  private KeyboardActionListener keyboardListener = KeyboardActionListener.EMPTY_LISTENER;
  private RecentGifManager recentManager = null;
  private int indicatorColor = 0;

  private ImageView searchButton;
  private int pendingIndex = 0;
  private Context context;
  
  private RelativeLayout coverLayout;
  /**
   * Null whenever no ad is held; destroyNativeAd resets it.
   */
  private NativeAd nativeAd;
  
  private int currentPage;
  
  /**
   * Message 0 is the auto-dismiss sent 7000 ms after binding. Message 1 re-checks the cover's
   * image width after a layout pass.
   */
  private Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          hideCover();
          destroyNativeAd();
          break;
        case 1:
          // Drops any duplicate re-check still queued.
          uiHandler.removeMessages(1);
          if (coverLayout != null) {
            View contentLayout = coverLayout.findViewById(R.id.nativeAdImage);
            final int width = contentLayout.getWidth();
            // If the image still has no width after layout, the cover is hidden instead of shown.
            if (width == 0) {
              coverLayout.setVisibility(View.GONE);
            } else {
              showCoverLayout();
            }
          }
          break;
      }
    }
  };
  
  public GifView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.emojiPalettesViewStyle);
  }

  public GifView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    recentManager = new RecentGifManager(context);
  }
  
  @SuppressLint("NewApi") @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    coverLayout = (RelativeLayout) findViewById(R.id.gif_cover_facebook_layout);
    
    pager = (ViewPager) findViewById(R.id.gif_pager);
    // The support ViewPager raises limits below 1 to 1, so adjacent pages are still kept.
    pager.setOffscreenPageLimit(0);
    pager.setPersistentDrawingCache(0);
    pagerAdapter = new GifPagerAdapter();
    pager.setAdapter(pagerAdapter);
    
    final View closeButton = findViewById(R.id.gif_cover_facebook_close);
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hideCover();
        destroyNativeAd();
      }
    });
    
    tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
    tabIndicator.setViewPager(pager);
    tabIndicator.setOnPageChangeListener(this);
    // With no recent GIFs the pager opens on tab 1 instead of the recent tab. getRecentGifs also
    // flushes and saves the preference here.
    if (recentManager.getRecentGifs().isEmpty()) {
      currentPage = 1;
      pager.setCurrentItem(currentPage);
    }
    
    searchButton = (ImageView) findViewById(R.id.search_btn);
    searchButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), KKEmojiSetupActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_gifview_search", true);
        getContext().startActivity(intent);
        // After the first use the button shows the plain icon. The flag stored below selects it on
        // later inflations.
        searchButton.setImageResource(R.drawable.ic_search_white_02);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putBoolean("pref_search_to_gif_gallery", true).commit();
        // The cast expects keyboardListener to be the LatinIME instance. With EMPTY_LISTENER it
        // throws ClassCastException.
        EventTracker.trackEvent(((LatinIME)keyboardListener).getApplication(), "Search_to_Gif_Gallery");
      }
    });
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    if (!prefs.getBoolean("pref_search_to_gif_gallery", false)) {
      searchButton.setImageResource(R.drawable.ic_search_new_white_02);
    } else {
      searchButton.setImageResource(R.drawable.ic_search_white_02);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's specs are overridden. Width is the default keyboard width plus horizontal
    // padding, and height is keyboard height plus suggestion strip height plus vertical padding.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final Resources res = getContext().getResources();
    final int width = DimensionUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
        + getPaddingRight();
    final int height = DimensionUtils.getDefaultKeyboardHeight(res);
    final int stripHeight = res
        .getDimensionPixelSize(R.dimen.suggestions_strip_height);
    setMeasuredDimension(width, height + stripHeight + getPaddingTop()
        + getPaddingBottom());
  }

  @Override
  public void onClick(View v) {
    final Object tag = v.getTag();
    // Only views tagged with an Integer act as keys, and the tag is the key code.
    if (tag instanceof Integer) {
      sendKeyCode((Integer) tag);
    }
  }

  // pass a keyboard listener so input to the keyboard can be passed on
  public void setKeyboardListener(KeyboardActionListener listener,
      int indicatorColor) {
    // Must follow onFinishInflate because tabIndicator is used. Pages already instantiated keep
    // the listener they were given.
    keyboardListener = listener;
    this.indicatorColor = indicatorColor;
    tabIndicator.setIndicatorColor(this.indicatorColor);
    tabIndicator.setTabTitleColor(this.indicatorColor);
    tabIndicator.notifyDataSetChanged();
  }

  private void sendKeyCode(int keyCode) {
    // Press, input and release in that order, so the listener sees a full key stroke. -1 marks no
    // touch coordinates.
    keyboardListener.onPressKey(keyCode, 0, true);
    keyboardListener.onCodeInput(keyCode, -1, -1);
    keyboardListener.onReleaseKey(keyCode, false);
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageSelected(int position) {
    // Rebinding on every tab change also restarts the 7000 ms auto-dismiss.
    if (nativeAd != null && nativeAd.isAdLoaded()) {
      bindNativeAd(nativeAd);
    }
    
    if (recentManager != null) {
      // Flushes so the recent tab reflects queued entries.
      recentManager.flushPendingGifs();
    }
    // Pages are found by the id instantiateItem gives them, which is their position. If the page
    // is not instantiated yet, nothing loads and currentPage is unchanged.
    final GifPageView gifPageView = (GifPageView) pager.findViewById(position);
    if (gifPageView != null) {
      currentPage = position;
      gifPageView.loadGifs();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      showHint();
      // The ad loads only while visible and unpurchased.
      if (!BillingHelper.isPurchased(getContext())) {
        loadNativeAd();
      }
    } else {
      destroyNativeAd();
    }
  }
  
  final class GifPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    @Override
    public int getCount() {
      return TAB_TITLES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override
    public int getIconResId(int index) {
      if (index == 0) {
        return R.drawable.ic_emoji_recent_light;
      }
      return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TAB_TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A fresh page is inflated on each call.
      GifPageView view = (GifPageView) LayoutInflater.from(
          container.getContext()).inflate(R.layout.gif_page, container, false);
      view.setKeyboardActionListener(keyboardListener);
      view.setGifKey(TAB_TITLES[position]);
      // The id equals the position so onPageSelected can find the page.
      view.setId(position);
      view.setRecentManager(recentManager);
      // The view is also the key object, which isViewFromObject matches by identity.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (object instanceof View) {
        container.removeView((View) object);
      }
    }
  }
  
  public void bindNativeAd(NativeAd ad) {
    if (ad != null) {
      TextView nativeAdTitle = (TextView) coverLayout.findViewById(R.id.nativeAdTitle);
      ImageView nativeAdIcon = (ImageView) coverLayout.findViewById(R.id.nativeAdImage);
      Button nativeAdCallToAction = (Button) coverLayout.findViewById(R.id.nativeAdCallToAction);
      
      String coverUrl = ad.getAdCoverImage().getUrl();
      Glide.with(getContext()).load(coverUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(nativeAdIcon);
      nativeAdCallToAction.setText(ad.getAdCallToAction());
      nativeAdTitle.setText(ad.getAdTitle());
      
      // If the image has no width yet, or the content width differs from it, the cover becomes
      // INVISIBLE. Unlike GONE, that state still takes part in layout, and message 1 re-checks
      // afterwards.
      int width = coverLayout.findViewById(R.id.nativeAdImage).getWidth();
      if (width == 0 || coverLayout.findViewById(R.id.gif_cover_facebook_content_layout).getWidth() != coverLayout.findViewById(R.id.nativeAdImage).getWidth()) {
        uiHandler.removeMessages(1);
        coverLayout.setVisibility(View.INVISIBLE);
        uiHandler.sendEmptyMessage(1);
      } else {
        coverLayout.setVisibility(View.VISIBLE);
      }
      
      // Registers the ad layout for clicks.
      ad.registerViewForInteraction(findViewById(R.id.gif_cover_facebook_native_ad_layout));
      // Restarts the 7000 ms auto-dismiss.
      uiHandler.removeMessages(0);
      uiHandler.sendEmptyMessageDelayed(0, 7000);
    }
  }
  
  private void showCoverLayout() {
    // Matches the content width to the image width before showing the cover.
    int width = coverLayout.findViewById(R.id.nativeAdImage).getWidth();
    View contentView = coverLayout.findViewById(R.id.gif_cover_facebook_content_layout);
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    layoutParams.width = width;
    contentView.setLayoutParams(layoutParams);
    coverLayout.requestLayout();
    coverLayout.setVisibility(View.VISIBLE);
  }
  
  private void showHint() {
    // Once the hint is dismissed it never shows again.
    boolean hintDismissed = PreferenceManager.getDefaultSharedPreferences(getContext())
        .getBoolean("pref_gif_pull_to_refresh_loading_hint", false);
    if (hintDismissed) {
      return;
    }
    
    View hint = findViewById(R.id.gif_hint);
    Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_y_slow);
    hint.setVisibility(View.VISIBLE);
    hint.startAnimation(shakeAnimation);
    
    // Tapping the hint stores the dismissal and hides it.
    hint.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
            .putBoolean("pref_gif_pull_to_refresh_loading_hint", true).apply();
        v.setVisibility(View.GONE);
      }
    });
  }
  
  private void hideCover() {
    if (coverLayout != null) {
      // A visible hint gets showHint again, which restarts its animation.
      if (findViewById(R.id.gif_hint).getVisibility() == View.VISIBLE) {
        showHint();
      }
      // Cancels any pending auto-dismiss.
      uiHandler.removeMessages(0);
      coverLayout.setVisibility(View.GONE);
    }
  }
  
  private void loadNativeAd() {
    // Destroys the previous ad so only one NativeAd is held.
    destroyNativeAd();
    
    nativeAd = new NativeAd(context, getContext().getString(R.string.gif_view_fb_native_ad_id));
    nativeAd.setAdListener(new AdListener() {
      @Override
      public void onError(Ad ad, AdError error) {
        // Errors are only logged.
        Log.e("GifView", "FAN loading error: " + error.getErrorMessage());
      }
      
      @Override
      public void onAdLoaded(Ad ad) {
        // nativeAd may have been destroyed before the load finished. The cover image request
        // starts here, but binding waits for onPageSelected.
        if (nativeAd != null) {
          String coverUrl = nativeAd.getAdCoverImage().getUrl();
          Glide.with(getContext()).load(coverUrl)
              .c(nativeAd.getAdCoverImage().getWidth(), nativeAd.getAdCoverImage().getWidth());
        }
      }
      
      @Override
      public void onAdClicked(Ad ad) {
        // Clicking the ad hides the cover and releases the ad.
        hideCover();
        destroyNativeAd();
      }
      
      @Override
      public void onLoggingImpression(Ad ad) {
      }
    });
    
    nativeAd.loadAd();
  }
  
  private void destroyNativeAd() {
    if (nativeAd != null) {
      // Unregisters before destroying. Nulling the field makes the later null and isAdLoaded
      // checks skip the old ad.
      nativeAd.unregisterView();
      nativeAd.destroy();
      nativeAd = null;
    }
  }
}
