/*
 * Frees memory in the background and then animates the screen from the old available-memory figure
 * to the new one, with a native ad shown below. onCreate reads total and available memory from
 * MemoryManager and posts message 0 to MemoryHandler. That message starts a worker thread, which
 * cleans, stores memoryAfterClean and posts message 1. Message 1 repeats itself, raising the shown
 * value by one per step until it reaches the cleaned value. It then schedules message 2, which
 * closes the screen.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.utils.MemoryManager;
import com.torlato.emoji.keyboard.R;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import emoji.keyboard.emoticonkeyboard.lockscreen.BatteryProgressBar;

import java.lang.ref.WeakReference;

public class BoostMemoryActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BoostMemorySettingActivity.class.getSimpleName();
    private TextView availableMemoryView,releaseMemoryView,memoryUsedPercentView;
    private BatteryProgressBar progressBar;
    private MemoryHandler handler;
    /**
     * Memory figures from MemoryManager; usedMemory is always recomputed as total minus available.
     */
    private long totalMemory,usedMemory,availableMemory,memoryAfterClean;
    /**
     * Counts the animation steps, so it equals how far availableMemory has risen since the screen
     * opened.
     */
    private long releasedCount = 0;
    /**
     * Kept so the worker thread in cleanMemory can pass a Context to MemoryManager.
     */
    private Activity activity;
    private RelativeLayout adContainer;
    private MoPubNative moPubNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_memory_layout);
        // The handler is created on the main thread, so every message, including the one sent from
        // the worker thread, is handled on the UI thread.
        handler = new MemoryHandler(this);
        activity = this;
        ImageView closeButton = (ImageView) findViewById(R.id.img_close);
        ImageView settingsButton = (ImageView) findViewById(R.id.img_settings);
        closeButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        totalMemory = MemoryManager.getTotalMemory();
        availableMemory = MemoryManager.getAvailableMemory(this);
        usedMemory = totalMemory - availableMemory;

        availableMemoryView = (TextView)findViewById(R.id.available_memory);
        availableMemoryView.setText(String.valueOf(availableMemory));
        releaseMemoryView = (TextView)findViewById(R.id.release_memory);
        releaseMemoryView.setText(getString(R.string.release_memory,releasedCount));
        memoryUsedPercentView = (TextView)findViewById(R.id.memory_used_percent);
        // Cast to double so the division is not integer division; for example, total 2000 and
        // available 600 give used 1400, then 0.7 × 100 = 70.
        int memoryUsedPercent = (int) ((usedMemory/(double)totalMemory)*100);
        memoryUsedPercentView.setText(String.valueOf(memoryUsedPercent));
        progressBar = (BatteryProgressBar)findViewById(R.id.progress_bar);
        progressBar.setRoundProgressColor(getResources().getColor(R.color.percent_color));
        progressBar.setCurrentProgress(memoryUsedPercent);

        // Message 0 starts cleaning only after the starting figures are on screen.
        handler.sendEmptyMessage(0);

        adContainer = (RelativeLayout)findViewById(R.id.native_ad_container);

        loadNativeAd();
        requestAd();
    }

    private void loadNativeAd() {
        // One builder registers renderers for several ad networks, all filling the same icon,
        // title, description, action and choice views.
        moPubNative = new MoPubNativeAd.Builder().withActivity(this)
                .withAdId("YOUR_MOPUB_AD_UNIT_ID")
                .staticRenderer(R.layout.boost_memory_native_ad, 0, com.torlato.emoji.keyboard.R.id.ad_icon, R.id.ad_title, R.id.ad_desc, com.torlato.emoji.keyboard.R.id.ad_action,com.torlato.emoji.keyboard.R.id.ad_choice)
                .mediaRenderer(R.layout.boost_memory_native_ad, 0, com.torlato.emoji.keyboard.R.id.ad_icon, R.id.ad_title,  R.id.ad_desc, com.torlato.emoji.keyboard.R.id.ad_action,com.torlato.emoji.keyboard.R.id.ad_choice)
                .fanMediaRenderer(R.layout.boost_memory_native_ad, 0, com.torlato.emoji.keyboard.R.id.ad_icon, R.id.ad_title,  R.id.ad_desc, com.torlato.emoji.keyboard.R.id.ad_action,com.torlato.emoji.keyboard.R.id.ad_choice)
                .googleRenderer(R.layout.boost_memory_google_install_ad, R.layout.boost_memory_google_content_ad, 0, R.id.ad_icon, R.id.ad_title, R.id.ad_desc, R.id.ad_action, 0, 0)
                .networkListener(new MoPubNative.MoPubNativeNetworkListener() {
                    public void onNativeLoad(NativeAd ad) {
                        final View adView = ad.createAdView(BoostMemoryActivity.this, null);
                        ad.renderAdView(adView);
                        ad.prepare(adView);
                        // Any earlier ad view is removed so the container holds a single ad.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    public void onNativeFail(NativeErrorCode errorCode) {}
                })
                .build();
    }

    private void requestAd(){
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // Guarded because onDestroy sets moPubNative to null.
        if (moPubNative != null) moPubNative.makeRequest(requestParameters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_settings:
                startActivity(new Intent(this,BoostMemorySettingActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending animation steps and the delayed close are dropped, so no message reaches a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }
    }

    private void cleanMemory(){
        // Cleaning runs off the main thread; only the result travels back, through message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MemoryManager.getInstance(activity).clean();
                // Written on the worker thread before message 1 is sent, so the handler sees the
                // new value when it reads it.
                memoryAfterClean = MemoryManager.getAvailableMemory(activity);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * A weak reference means delayed messages do not keep the activity alive; once it is
     * collected, messages are ignored.
     */
    private static class MemoryHandler extends Handler {
        private final WeakReference<BoostMemoryActivity> activityRef;
        public MemoryHandler(BoostMemoryActivity activity) {
            activityRef = new WeakReference<BoostMemoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BoostMemoryActivity activity = activityRef.get();
            if (activity != null) {
                // Message codes: 0 starts cleaning, 1 advances the count-up by one step, 2 closes
                // the screen.
                switch (msg.what) {
                    case 0:
                        activity.cleanMemory();
                        break;
                    case 1:
                        // Count the available memory up step by step until the cleaned value is reached
                        if(activity.availableMemory < activity.memoryAfterClean){
                            // Each step adds one and fires again after 30 ms; going from 600 to
                            // 650 takes 50 steps, about 1.5 seconds. If memoryAfterClean is not
                            // higher, no steps run.
                            activity.availableMemoryView.setText(String.valueOf(++(activity.availableMemory)));
                            activity.releaseMemoryView.setText(activity.getString(R.string.release_memory,String
                                    .valueOf(++(activity.releasedCount))));
                            activity.usedMemory = activity.totalMemory - activity.availableMemory;
                            int memoryUsedPercent = (int) ((activity.usedMemory/(double)activity.totalMemory)*100);
                            activity.memoryUsedPercentView.setText(String.valueOf(memoryUsedPercent));
                            activity.progressBar.setCurrentProgress(memoryUsedPercent);
                            sendEmptyMessageDelayed(1,30);
                        }else{
                            // A larger release, 150 steps or more, closes the screen after 5
                            // seconds, and a smaller one after 10.
                            if(activity.releasedCount >= 150){
                                sendEmptyMessageDelayed(2,5000);
                            }else{
                                sendEmptyMessageDelayed(2,10000);
                            }
                        }
                        break;
                    case 2:
                        activity.finish();
                        break;
                }
            }
        }
    }
}
