/*
 * Shows a swipeable gallery of preview images for one theme package, and lets the user share it,
 * open its store page or tap a promotional button. onCreate reads the intent extras and posts
 * message 0 to ThemeHandler. That message chains to 1, which sends the HTTP request; the request
 * then leads to 2, which parses a JSON array of image URLs and builds the pager, or to 3, which
 * shows the retry panel. pageViews is shared by the pager adapter, showImages and ShuffleListener,
 * and the shuffle view can be inserted at index 1 either at once or later through pendingView. The
 * pulsing animation on the lucky button starts in onResume and is torn down in onPause.
 */
package com.android.inputmethod.latin.kkuirearch;

import androidx.appcompat.app.AppCompatActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.views.ShuffleView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welveren.utils.push.PushPollingManager;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.miriria.market.util.MarketLauncher;
import com.miriria.billing.BillingHelper;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.views.pageindicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class ThemeDetailsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,MoPubNativeAdLoadedListener{
    private ThemePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ProgressBar progressBar;
    /**
     * Shuffle result parked here when pageViews had fewer than two entries; showImages inserts it
     * at index 1 once the preview pages exist.
     */
    private View pendingView;
    private LinearLayout bottomLayout;
    private LinearLayout loadFailLayout;
    /**
     * Ordered page list that the adapter reads by index: preview images are appended in URL order,
     * and the shuffle view goes in at position 1.
     */
    private List<View> pageViews = new ArrayList<View>();
    private ImageView feelLuckyView;
    private AnimatorSet animatorSet;


    /**
     * Set by feelLucky; once true, scale cancels the animation instead of starting it, and the end
     * listener stops restarting it.
     */
    private boolean feelLuckyPressed = false;
    /**
     * Set at the start of onDestroy; showImages checks it so no image loads begin for a destroyed
     * activity.
     */
    private boolean destroyed;

    private ThemeHandler handler;
    private String url;

    private AsyncHttpClient httpClient;
    private String packageName;

    private Activity activity;
    private ShuffleView shuffleView;
    private ShuffleListener shuffleListener=new ShuffleListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_details_activity_layout);
        // The handler is bound to the looper of the thread running onCreate, so the handler
        // methods that touch views run on that thread even though the HTTP callbacks post to it.
        handler = new ThemeHandler(Looper.myLooper());
        initViews();
    }
    public void initViews(){
        activity = this;
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        String themeTitle = intent.getStringExtra("title");
        packageName = intent.getStringExtra("package_name");
        url = intent.getStringExtra("url");
        boolean fromPush = intent.getBooleanExtra("from_ThemePush",false);
        // When the screen was opened from a push notification, the click is reported with the
        // stored hash; nothing is sent if no hash has been saved.
        if (fromPush){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String hashCode = sharedPreferences.getString("pref_l_push_hash_code", "");
            if (!TextUtils.isEmpty(hashCode)){
                PushPollingManager.uploadClicksNumberInfo(getResources().getString(R.string.upload_clicks_number_api),hashCode);
            }
        }
        getSupportActionBar().setTitle(themeTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottomLayout=(LinearLayout)findViewById(R.id.bottom_layout);
        loadFailLayout = (LinearLayout)findViewById(R.id.loadResFail);
        // The share/download bar stays hidden until showImages has pages to show.
        bottomLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            // 重试加载
            @Override
            public void onClick(View view) {
                loadFailLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // A retry re-enters the same 0 → 1 message chain as the first load.
                handler.sendEmptyMessage(0);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.theme_detail_view_pager);
        viewPager.setOffscreenPageLimit(3); // 设置缓存的页面数量
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.theme_detail_view_page_item_margin));
        LinearLayout container = (LinearLayout) findViewById(R.id.theme_detail_view_pager_container);
        // Touches anywhere in the surrounding container are forwarded to the pager, so the whole
        // container area drives swiping.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewPager.dispatchTouchEvent(motionEvent);
            }
        });
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        feelLuckyView = (ImageView)findViewById(R.id.feel_lucky);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String feelLuckyIcon = sharedPreferences.getString(
                "pref_theme_detail_shuffle_icon_info", "");
        // The remote icon is loaded only when a URL is stored; otherwise the drawable from the
        // layout stays, and a failed load falls back to the gift image.
        if (!TextUtils.isEmpty(feelLuckyIcon)){
            Glide.with(this).load(feelLuckyIcon).placeholder(R.drawable.emoji_gift).error(R.drawable.emoji_gift).into(feelLuckyView);
        }
        if (BillingHelper.isAdFree(this) || BillingHelper.hasPurchased(this)) {
            feelLuckyView.setVisibility(View.INVISIBLE);
        }

        // One AnimatorSet is reused by scale() on every resume; onPause strips its listeners.
        animatorSet = new AnimatorSet();

        // Starts the first load: message 0 forwards to 1, which calls loadThemeDetails.
        handler.sendEmptyMessage(0);

        // init shuffle
        shuffleView = new ShuffleView(this);
        // The shuffle view reports results to ShuffleListener only for users who are not ad-free;
        // otherwise it is stopped without a callback.
        if(!BillingHelper.isAdFree(this)){
            shuffleView.setCallback(shuffleListener);
            shuffleView.start();
        }else {
            shuffleView.stop();
        }

    }

    /**
     * Reuses one lazily created client across retries, with a 7-second timeout and the package
     * name as the query parameter. The success body is posted as message 2 and any failure as
     * message 3, so all view work happens in ThemeHandler.
     */
    public void loadThemeDetails(){

        if (httpClient == null){
            httpClient = new AsyncHttpClient();
        }
        httpClient.setTimeout(7 * 1000);

        RequestParams params = new RequestParams();
        params.put("package",packageName);
        httpClient.get(getString(R.string.online_theme_detail_info_api), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The bytes are decoded with the platform default charset.
                String response = new String(bytes, 0, bytes.length);
                handler.sendMessage(handler.obtainMessage(2,response));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Expects a top-level JSON array of strings; for example, ["a.png","b.png"] yields two URLs. A
     * null or empty string, or malformed JSON, shows nothing and leaves the progress bar spinning,
     * and an empty array is ignored by showImages.
     */
    public void parseImageUrls(String jsonString){

        final List<String> imageUrls = new ArrayList<String>();
        if (jsonString != null && !"".equals(jsonString)){
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i<jsonArray.length();i++){
                    imageUrls.add(jsonArray.getString(i));
                }
                showImages(imageUrls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Creates one placeholder ImageView per URL, appends it to pageViews, binds a new adapter, and
     * then lets Glide swap in each image as it arrives. Example: with three URLs and a pending
     * shuffle view, pageViews becomes [img0, shuffle, img1, img2] and the indicator shows four
     * dots.
     */
    public void showImages(final List<String> imageUrls){

        if (null != imageUrls && !imageUrls.isEmpty()){

            final List<ImageView> imageViews = new ArrayList<ImageView>();
            for (int i = 0; i< imageUrls.size();i++){
                ImageView imageView = new ImageView(activity);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                imageView.setImageResource(R.drawable.load_theme_default);
                imageView.setLayoutParams(params);
                pageViews.add(imageView);
                imageViews.add(imageView);
            }
            // The pending view goes in only when there are at least two pages, so it lands between
            // the first and second; with a single URL it is not added.
            if (pendingView != null && !pageViews.contains(pendingView) && pageViews.size()>1){
                pageViews.add(1, pendingView);
            }

            progressBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            pagerAdapter = new ThemePagerAdapter();
            // A fresh adapter is set on every call, and the indicator is rebound to the pager.
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            if(!BillingHelper.isAdFree(activity)){
            }
            pageIndicator.setOnPageChangeListener(this);

            // The loop indexes imageViews rather than pageViews, so the shuffle view inserted at
            // index 1 does not shift which URL goes to which view.
            for (int i = 0 ; i<imageUrls.size();i++){

                final View pageView = imageViews.get(i);
                if (pageView instanceof ImageView){
                    if (!isFinishing() && !destroyed){

                        // Each target captures its own pageView; the default drawable is set and
                        // then immediately replaced by the loaded one.
                        Glide.with(this).load(imageUrls.get(i)).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource,
                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                                setDrawable(resource,glideAnimation);
                            }

                            public void setDrawable(GlideDrawable drawable,
                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                                ((ImageView)pageView).setImageDrawable(getResources().getDrawable(R.drawable.image_loaded_by_default));
                                ((ImageView)pageView).setImageDrawable(drawable);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The pages are the views in pageViews themselves, so each view is its own key object and
     * isViewFromObject is an identity check.
     */
    class ThemePagerAdapter  extends PagerAdapter {

        @Override
        public int getCount() {
            if (pageViews == null || pageViews.isEmpty()){
                return 0;
            }
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            viewGroup.addView(pageViews.get(i));
            return pageViews.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed because
         * ShuffleListener inserts mid-list and shifts the positions of the pages after it.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example with 5 pages: position 3 at offset 0.7 moves the indicator to page 4 before the
        // scroll settles; the offset is forced to 0 below, so the dots jump rather than slide.
        if (position == pageViews.size()-2 && positionOffset > 0.6f){ // 切换到最后一个
            pageIndicator.setCurrentPage(pageViews.size() - 1);
        }
        pageIndicator.setPageOffset(0.0f);
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Sends plain text containing the package name through a chooser.
     */
    public void share(View view) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.action_theme_share_text,packageName));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)));
    }
    /**
     * Opens the store listing with the theme utm source and finishes only if opening did not
     * throw; when offline it just shows a toast.
     */
    public void downLoad(View v) {
        if (PromotionHelper.isNetworkAvailable(activity)) {
            try{
                MarketLauncher.open(activity, MarketLauncher.buildMarketUrl(packageName,getString(R.string.online_theme_utm_source)));
                finish();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
    public void feelLucky(View v) {
        PromotionHelper.feelLucky(getApplicationContext());
        feelLuckyPressed = true;
    }
    /**
     * Pulses the view to 1.2× scale twice over 1200 ms after a 500 ms delay, and the end listener
     * restarts the set so it loops. It runs on every onResume, and onPause removes the listener
     * again.
     */
    public void scale(View view){
        if (!feelLuckyPressed) {
            if (animatorSet != null){
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 1.0f, 1.2f, 1.0f),
                        ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 1.0f, 1.2f, 1.0f)
                );
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // cancel() also ends the set; only loop while the button is untouched
                        if (!feelLuckyPressed) {
                            animatorSet.start();
                        }
                    }
                });
                animatorSet.setDuration(1200).setStartDelay(500);
                animatorSet.start();
            }
        } else {
            // When the button has been pressed, the loop is cancelled; the listener's flag check
            // stops it from restarting.
            animatorSet.cancel();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scale(feelLuckyView);
        MobclickAgent.onPageStart("ThemeDetail");
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
        // otherwise restart the loop while paused.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        MobclickAgent.onPageEnd("ThemeDetail");
        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops load steps still queued on the handler once the screen is no longer visible.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super so the image-load guard in showImages sees it.
        destroyed = true;
        super.onDestroy();
        // Clearing the list makes the adapter report zero pages.
        if (pageViews !=null && !pageViews.isEmpty()){
            pageViews.clear();
        }
        if(shuffleView!=null){
            shuffleView.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Message codes: 0 starts a load, 1 sends the request, 2 carries the response string in obj,
     * and 3 reports failure. As an inner class it reads and writes the activity's fields directly.
     */
    private class ThemeHandler extends Handler{

        public ThemeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 0 only re-posts 1, so the request runs on a later pass of the message loop.
                    sendEmptyMessage(1);
                    break;
                case 1:
                    loadThemeDetails();
                    break;
                case 2:
                    parseImageUrls(msg.obj.toString());
                    break;
                case 3:
                    // Shows the retry panel; tapping it posts 0 again.
                    Toast.makeText(activity,R.string.net_unavailable,Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onAdLoaded(int i) {

    }

    @Override
    public void onAdRemoved(int i) {

    }

    /**
     * With at least two pages, inserts the view at index 1 and refreshes the pager; otherwise,
     * including when the view is already listed, it is kept in pendingView, which showImages
     * checks against pageViews before inserting.
     */
    private class ShuffleListener implements ShuffleView.ShuffleCallback {
        @Override
        public void onShuffleResult(View view) {
            if (!pageViews.contains(view) && pageViews.size()>1){
                pageViews.add(1, view);
                viewPager.invalidate();
                pagerAdapter.notifyDataSetChanged();
            }else{
                pendingView = view;
            }
        }
    }
}
