/*
 * Starts the MoPub SDK with a configuration built from the ad unit id and the app's manifest
 * meta-data. The id-and-listener overload takes the Activity from AdCacheManager. The Activity
 * overload adds the settings from buildMediationSetting, and the private overload assembles the
 * configuration and calls MoPub.initializeSdk. AppMonet and InnerActive adapters are registered
 * only when their application id is present in the meta-data.
 */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.ads.AdCacheManager;
import com.adsdk.common.SdkLogger;
import com.adsdk.common.SdkUtils;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesRewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * mopub初始化工具
 */
public class MopubInitialHelper {

    private final static String MANIFEST_KEY_APPMONET_APP_KEY = "appmonet.application.id";
    private final static String MANIFEST_KEY_GOOGLE_TEST_ID = "google.testdevice.id";
    private final static String MANIFEST_KEY_INNERACTIVE_APP_KEY = "inneractive.application.id";

    private final static String APPMONET_CONFIG = "com.mopub.mobileads.AppmonetAdapterConfiguration";
    private final static String INNERACTIVE_CONFIG = "com.inneractive.api.ads.mediations.InneractiveAdapterConfiguration";
    private final static String TAG = MopubInitialHelper.class.getName();

    /**
     * 初始化SDK
     */
    public static void initMopubSdk(String adUnitId, SdkInitializationListener listener) {
        // Only this overload checks the id; a null or empty id leaves the SDK uninitialized.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        initMopubSdk(AdCacheManager.getInstance().getActivity(), adUnitId, listener);
    }

    public static void initMopubSdk(Activity activity, String adUnitId, SdkInitializationListener listener) {
        initMopubSdk(activity, adUnitId, listener, buildMediationSetting());
    }

    /**
     * 初始化SDK
     */
    private static void initMopubSdk(Activity activity, String adUnitId, SdkInitializationListener listener, MediationSettings... settings) {
        SdkConfiguration.Builder sdkConfigurationBuilder = new SdkConfiguration.Builder(adUnitId);
        // When SdkLogger reports debug, the log level is raised to INFO; otherwise the builder
        // keeps its default level.
        if (SdkLogger.isDebug()) {
            sdkConfigurationBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        }

        // An empty settings array is not passed on.
        if (settings != null && settings.length > 0) {
            sdkConfigurationBuilder.withMediationSettings(settings);
        }

        Context context = AdCacheManager.getInstance().getContext();
        // appmonet
        Object appmonetAppId = SdkUtils.getMetaData(context, MANIFEST_KEY_APPMONET_APP_KEY);
        if (appmonetAppId != null) {
            addAppmonetSupported(sdkConfigurationBuilder, String.valueOf(appmonetAppId));
        }
        // inneractive
        Object inneractiveAppId = SdkUtils.getMetaData(context, MANIFEST_KEY_INNERACTIVE_APP_KEY);
        if (inneractiveAppId != null) {
            addInneractiveSupported(sdkConfigurationBuilder, String.valueOf(inneractiveAppId));
        }

        // The configuration is built before the context check. With a null context the method only
        // logs and returns, and the listener is not called here.
        SdkConfiguration sdkConfiguration = sdkConfigurationBuilder.build();
        if (context == null) {
            SdkLogger.log(TAG, "Context is empty, cannot initial SDK.");
            return;
        }
        // Initialize the MoPub SDK
        MoPub.initializeSdk(activity == null ? context : activity, sdkConfiguration, listener);
    }

    /**
     * Returns at most one setting, the Google rewarded test devices taken from the manifest. The
     * array is empty without that meta-data or when a NullPointerException is caught.
     */
    public static MediationSettings[] buildMediationSetting() {
        ArrayList<MediationSettings> mediationSettingList = new ArrayList<>();
        // add gad rewarded device id
        try {
            Context context = AdCacheManager.getInstance().getContext();
            Object gRewardDeviceId = SdkUtils.getMetaData(context, MANIFEST_KEY_GOOGLE_TEST_ID);
            if (gRewardDeviceId != null) {
                Bundle b = new Bundle();
                // The id is passed as one string under "testDevices".
                b.putString("testDevices", String.valueOf(gRewardDeviceId));
                MediationSettings settings = new GooglePlayServicesRewardedAd.GooglePlayServicesMediationSettings(b);
                mediationSettingList.add(settings);
            }
        } catch (NullPointerException e) {
            Log.w(TAG, "Cannot init rewarded video settings.");
        }

        // The array is sized to the list, so toArray fills it instead of allocating a new one.
        MediationSettings[] settingsArray = new MediationSettings[mediationSettingList.size()];
        return mediationSettingList.toArray(settingsArray);
    }

    /**
     * Skips an empty id. The adapter class name both keys a network configuration, which holds the
     * id under the same manifest key, and is listed as an additional network.
     */
    private static void addAppmonetSupported(SdkConfiguration.Builder sdkConfigurationBuilder, String appId) {
        if (TextUtils.isEmpty(appId)) return;
        final Map<String, String> config = new HashMap<>();
        config.put(MANIFEST_KEY_APPMONET_APP_KEY, appId);
        sdkConfigurationBuilder.withMediatedNetworkConfiguration(APPMONET_CONFIG, config);
        sdkConfigurationBuilder.withAdditionalNetwork(APPMONET_CONFIG);
    }

    /**
     * Same registration for the InnerActive adapter, except that its id goes under "appID".
     */
    private static void addInneractiveSupported(SdkConfiguration.Builder sdkConfigurationBuilder, String appId) {
        if (TextUtils.isEmpty(appId)) return;
        final Map<String, String> config = new HashMap<>();
        config.put("appID", appId);
        sdkConfigurationBuilder.withMediatedNetworkConfiguration(INNERACTIVE_CONFIG, config);
        sdkConfigurationBuilder.withAdditionalNetwork(INNERACTIVE_CONFIG);
    }
}
