/*
 * Shows a swipeable pager of preview pictures for one theme package, with a button that opens the
 * package's market listing and, unless ads are removed, a MoPub native ad. The picture load is a
 * chain of messages on a handler bound to the UI thread. initViews sends 0, which becomes 1, which
 * runs requestDetails. The HTTP response comes back as 2 with the body, or 3 on failure. Message 2
 * parses a JSON array of URLs, and showImages builds the pages and starts Glide loads. The ad
 * loads in parallel, so whether its container is visible is decided by whichever of the ad or the
 * pictures arrives last.
 */
package com.brinefen.keyboard.app.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.AdSettings;
import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.views.pageindicator.CirclePageIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page change callbacks required by the interface do nothing; the listener is only registered
 * with the indicator.
 */
public class ThemeDetailsActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private ProgressBar progressBar;
    private LinearLayout bottomLayout;
    /**
     * Holds one view per picture URL, in the order the JSON array lists them. The adapter serves
     * these views directly, and the ad listener checks whether the list is empty to decide
     * visibility.
     */
    private List<View> imageViews = new ArrayList<View>();
    /**
     * Read from the "package_name" extra; it is sent as the "package" query parameter and used to
     * build the market URL.
     */
    private String packageName;
    private AsyncHttpClient httpClient;
    private Activity activity;
    /**
     * Every network result is posted through this handler, so UI changes happen on the thread that
     * created it rather than on the HTTP callback.
     */
    private Handler handler;
    private LinearLayout loadFailLayout;
    /**
     * Set in onDestroy; showImages checks it together with isFinishing before starting any Glide
     * load.
     */
    private boolean destroyed;

    // MoPub native ad
    private LinearLayout adContainer;
    private MoPubNative moPubNative;
    /**
     * The most recently loaded ad; it is destroyed when replaced and in onDestroy.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_details_activity_layout);
        // The handler must exist before initViews runs, because initViews ends by sending message
        // 0.
        handler = new ThemeDetailsHandler(Looper.myLooper());
        initViews();
        // When ads are removed, moPubNative and nativeAd stay null, and onDestroy checks for that.
        if (!AdSettings.isAdRemoved(this)) {
            loadNativeAd();
            requestNativeAd();
        }
    }

    public void initViews() {
        activity = this;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = this.getIntent();
        String name = intent.getStringExtra("title");
        packageName = intent.getStringExtra("package_name");
        getSupportActionBar().setTitle(name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        loadFailLayout = (LinearLayout) findViewById(R.id.loadResFail);
        LinearLayout download = (LinearLayout) findViewById(R.id.Relative_theme_detail_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only after the market launch returns normally; if the
                // launcher throws, the stack trace is printed and the user stays on this screen.
                if (Utils.isNetworkAvailable(activity)) {
                    try{
                        MarketLauncher.open(activity, MarketLauncher.buildMarketUrl(packageName, getString(R.string.online_theme_utm_campaign)));
                        ThemeDetailsActivity.this.finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity,
                                   R.string.net_unavailable,
                                   Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The download bar stays hidden until showImages has at least one picture to show.
        bottomLayout.setVisibility(View.INVISIBLE);
        // Retry re-enters the same chain as the first load by sending message 0, after swapping
        // the failure view for the spinner.
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(0);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.theme_detail_view_pager);
        // Keeps up to three pages on each side of the current one attached, so nearby previews are
        // not removed and re-added while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager
                .setPageMargin((int) getResources()
                .getDimension(R.dimen.theme_detail_view_page_item_margin));
        LinearLayout innerLayout = (LinearLayout) findViewById(R.id.theme_detail_view_pager_container);
        // Forwards touches on the surrounding container into the pager, so swipes that start
        // outside the pager's own bounds still turn pages.
        innerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        // Starts the load: 0 is handled by posting 1, and 1 calls requestDetails.
        handler.sendEmptyMessage(0);

        // ad
        adContainer = (LinearLayout) findViewById(com.yahoo.search.yhssdk.R.id.ad_container);
    }

    /**
     * Requests the theme details info.
     */
    public void requestDetails() {
        if (httpClient == null)
            httpClient = new AsyncHttpClient();
        // Sets a 7000 ms timeout on every call, because the client is created once and then reused
        // on retries.
        httpClient.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.put("package", packageName);
        httpClient.get(getString(R.string.online_theme_detail_info_api), params,
            new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, org.apache.http.Header[] header, byte[] binary) {
                    // An empty or null body posts no message, so in that case neither the pictures
                    // nor the failure view appear.
                    if (binary != null && binary.length > 0) {
                        // The body is decoded with the platform default charset before being
                        // handed to the handler as message 2.
                        handler.sendMessage(handler.obtainMessage(2,
                            new String(binary, 0, binary.length)));
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // Any failure, such as an error status or a timeout, becomes message 3, which
                    // shows the retry view.
                    handler.sendEmptyMessage(3);
                }
            });
    }

    /**
     * Parses the response result.
     *
     * @param result response result
     */
    public void parseImages(String result) {
        // Expects a JSON array of strings; for example, ["u1","u2"] yields two URLs and two pages.
        // A body that does not parse only prints the exception, and no retry view is shown.
        List<String> picUrls = new ArrayList<>();
        if (result != null && !"".equals(result)) {
            try {
                JSONArray json = new JSONArray(result);
                for (int i = 0; i < json.length(); i++) {
                    picUrls.add(json.getString(i));
                }
                showImages(picUrls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void showImages(List<String> pics) {
        // With an empty list nothing changes, and the spinner keeps showing.
        if (pics != null && !pics.isEmpty()) {
            ImageView imageView;
            ViewGroup.LayoutParams para;
            // create a placeholder image view for each picture
            for (int i = 0; i < pics.size(); i++) {
                imageView = new ImageView(activity);
                para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setImageResource(R.drawable.load_theme_default);
                imageView.setLayoutParams(para);
                // Placeholders are appended to the shared list, which the adapter created below
                // reads through getCount and instantiateItem.
                imageViews.add(imageView);
            }

            progressBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            circlePageIndicator.setViewPager(viewPager);
            circlePageIndicator.setOnPageChangeListener(this);
            // show the MoPub ad only if one is loaded and ads are enabled
            if (AdSettings.isAdRemoved(this) || adContainer.getChildCount() <= 0) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
            }

            // load the pictures with Glide unless the activity is going away
            for (int i = 0; i < pics.size(); i++) {
                final View imgView = imageViews.get(i);
                // Glide is not started once the activity is finishing or destroyed.
                if (imgView instanceof ImageView && !isFinishing() && !destroyed) {
                    // Glide.with(activity) ties each request to this activity's lifecycle; the
                    // loaded drawable then replaces the placeholder in the same view.
                    Glide.with(ThemeDetailsActivity.this)
                                            .load(pics.get(i))
                                            .into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource,
                                                                               GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    ((ImageView) imgView)
                                                                            .setImageDrawable(getResources().getDrawable(R.drawable.image_loaded_by_default));
                                                    ((ImageView) imgView)
                                                                            .setImageDrawable(resource);
                                                }
                                            });

                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops every queued message and callback, so queued steps of the load do not run while
        // stopped. A response that arrives later still posts its own message.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDestroy() {
        // The flag is set first, so Glide setup in showImages sees the activity as destroyed from
        // this point on.
        destroyed = true;

        if (imageViews != null && !imageViews.isEmpty()) {
            // Emptying the list also makes the adapter report zero pages.
            imageViews.clear();
        }

        // Both ad objects are destroyed and nulled so they are not released twice.
        if (moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Message codes: 0 starts a load, 1 sends the request, 2 carries the response body as a
     * String, and 3 signals failure.
     */
    private class ThemeDetailsHandler extends Handler {
        public ThemeDetailsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // Re-posting as 1 makes the first load and a retry share one path, with the
                    // request running on a later turn of the loop.
                    this.sendEmptyMessage(1);
                    break;
                case 1:
                    requestDetails();
                    break;
                case 2:
                    parseImages(message.obj.toString());
                    break;
                case 3:
                    Toast.makeText(activity,
                                   R.string.net_unavailable,
                                   Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count equals the number of placeholder views, or 0 when the list is empty.
            return imageViews == null || imageViews.isEmpty() ? 0 : imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt view for the position and returns that same view as the page
            // key, which isViewFromObject compares by identity.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Only builds the MoPubNative object with the ad layout, view ids and listener;
     * requestNativeAd then issues the request.
     */
    private void loadNativeAd() {
        moPubNative = new MoPubNativeAd.Builder()
                .withActivity(this)
                .withAdId(getResources().getString(R.string.theme_detail_mopub_native_ad_id))
                .withExtra("adChoicesPlacement", 0)
                .nativeRender(R.layout.theme_detail_native_ads, 0, com.base.core.sdk.R.id.ad_icon, com.base.core.sdk.R.id.ad_title,
                        com.base.core.sdk.R.id.ad_desc, 0, com.base.core.sdk.R.id.ad_choice)
                .networkListener(new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd ad) {
                        // The earlier ad is destroyed before the new one replaces it, so only one
                        // ad view is held in the container.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                            nativeAd = null;
                        }
                        nativeAd = ad;
                        final View adView = nativeAd.createAdView(activity, null);
                        nativeAd.renderAdView(adView);
                        nativeAd.prepare(adView);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // Shows the ad only if the pictures are already in place; otherwise
                        // showImages makes the decision when they arrive.
                        if (imageViews.size() > 0) {
                            adContainer.setVisibility(View.VISIBLE);
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                        // The close control only hides the container; the ad object stays alive
                        // until it is replaced or the activity is destroyed.
                        View closeView = adView.findViewById(R.id.ad_close);
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adContainer.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        // Clearing the children on failure makes showImages' child-count check
                        // keep the container hidden.
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                })
                .build();

    }

    /**
     * Does nothing if loadNativeAd has not created moPubNative.
     */
    private void requestNativeAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        if (moPubNative != null) {
            moPubNative.makeRequest(requestParameters);
        }
    }
}
