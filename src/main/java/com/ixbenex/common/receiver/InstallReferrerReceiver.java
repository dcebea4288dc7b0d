/*
 * Handles an install broadcast carrying a referrer string. It records which campaign parameters
 * the string contains and stores an audience type in PrefStore. onReceive passes a non-empty
 * referrer to parseReferrer, which URL-decodes it and parses it as a query string. If any of eight
 * key parameters is present, it fills a bundle with the names of those found and picks one
 * audience code, which getAudienceType later reads back. Every exception during receipt is
 * swallowed.
 */
package com.ixbenex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbenex.common.PrefStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 接收安装广播中携带的referrer信息，解析出用户来源类型。
 */

public class InstallReferrerReceiver extends BroadcastReceiver {
    /**
     * Renders each entry as " key => value;" between markers; e.g. one entry utm_source gives
     * "Bundle{ utm_source => utm_source; }Bundle". Returns null for a null bundle.
     */
    private static String bundleToString(Bundle bundle)
    {
        if(bundle == null)
        {
            return null;
        }
        String string = "Bundle{";
        for ( String key : bundle.keySet() )
        {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle = parseReferrer(context, referrer);
                // The bundle's own summary is added as one more entry; parseReferrer has already
                // stored the audience type by this point.
                bundle.putString("bundle",bundleToString(bundle));
            }
        }catch(Exception e){
            //忽略所有异常
        }
    }

    /**
     * 将referrer中的信息解析为bundle，并记录用户来源类型
     */
    private Bundle parseReferrer(Context context, String referrer) throws UnsupportedEncodingException {
        //utm_source=google-play&utm_medium=organic&gclid=1234-ABCD
        String referrerString = URLDecoder.decode(referrer, "UTF-8");

        //为兼容有些referrer不包含"?"前缀的情况
        if (!referrerString.contains("?")) {
            // Example: "utm_source=google-play&utm_medium=organic" becomes
            // "?utm_source=google-play&utm_medium=organic", so Uri.parse sees a query. A "?"
            // anywhere in the string, even inside a value, skips the prefix.
            referrerString = new StringBuilder(String.valueOf("?")).append(referrerString).toString();
        }

        Uri referrerUri = Uri.parse(referrerString);

        Bundle bundle = new Bundle();

        String utmCampaign = null;
        String utmSource = null;
        String utmMedium = null;
        String gclId = null;
        String campaignid = null;
        String campaigntype = null;
        String adsplayload = null;
        String ai = null;
        String conv = null;

        // Query parameters are read only from a hierarchical URI; an opaque one leaves all of them
        // null, so nothing is stored.
        if (referrerUri.isHierarchical()) {
            utmCampaign = referrerUri.getQueryParameter("utm_campaign");
            utmSource = referrerUri.getQueryParameter("utm_source");
            utmMedium = referrerUri.getQueryParameter("utm_medium");
            gclId = referrerUri.getQueryParameter("gclid");
            campaignid = referrerUri.getQueryParameter("campaignid");
            campaigntype = referrerUri.getQueryParameter("campaigntype");
            adsplayload = referrerUri.getQueryParameter("adsplayload");
            ai = referrerUri.getQueryParameter("ai");
            conv= referrerUri.getQueryParameter("conv");
        }

        // campaigntype alone does not pass this gate. When none of these eight is present, the
        // bundle stays empty and no audience type is written.
        if (!TextUtils.isEmpty(utmCampaign)
                || !TextUtils.isEmpty(utmSource)
                || !TextUtils.isEmpty(utmMedium)
                || !TextUtils.isEmpty(gclId)
                ||!TextUtils.isEmpty(campaignid)
                ||!TextUtils.isEmpty(adsplayload)
                ||!TextUtils.isEmpty(ai)
                ||!TextUtils.isEmpty(conv)) {

            // Each entry stores the parameter's own name as its value, so the bundle shows which
            // parameters were present, not what they held.
            if (!TextUtils.isEmpty(adsplayload)) {
                bundle.putString("adsplayload","adsplayload");
            }

            if (!TextUtils.isEmpty(ai)) {
                bundle.putString("ai","ai");
            }

            if (!TextUtils.isEmpty(conv)) {
                bundle.putString("conv","conv");
            }
            if (!TextUtils.isEmpty(utmCampaign)) {
                bundle.putString("utm_campaign","utm_campaign");
            }

            if (!TextUtils.isEmpty(utmSource)) {
                bundle.putString("utm_source","utm_source");
            }

            if (!TextUtils.isEmpty(utmMedium)) {
                bundle.putString("utm_medium","utm_medium");
            }

            if (!TextUtils.isEmpty(gclId)) {
                bundle.putString("gclid","gclid");
            }

            if (!TextUtils.isEmpty(campaignid)) {
                bundle.putString("campaignid","campaignid");
            }
            if (!TextUtils.isEmpty(campaigntype)) {
                bundle.putString("campaigntype","campaigntype");
            }
            // These three are read only once the gate has passed and do not affect it.
            String utmContent = referrerUri.getQueryParameter("utm_content");
            if (!TextUtils.isEmpty(utmContent)) {
                bundle.putString("utm_content","utm_content");
            }

            String utmTerm = referrerUri.getQueryParameter("utm_term");
            if (!TextUtils.isEmpty(utmTerm)) {
                bundle.putString("utm_term","utm_term");
            }

            String network = referrerUri.getQueryParameter("network");
            if (!TextUtils.isEmpty(network)) {
                bundle.putString("network","network");
            }

            PrefStore prefs = PrefStore.getInstance();

            // The first matching rule wins: utm_source=google-play&utm_medium=organic gives 10001
            // even if campaignid and campaigntype are set. By contrast,
            // campaignid=7&campaigntype=search with another source gives 10003.
            if (isGooglePlayOrganic(utmSource, utmMedium)) {
                //自然量
                prefs.put("com.install.referrer.audiences.type",Integer.valueOf(10001));
            } else if (isAppCrossRecommend(utmSource, utmMedium)) {
                //交叉推广
                prefs.put("com.install.referrer.audiences.type",Integer.valueOf(10002));
            } else if (hasCampaign(campaignid, campaigntype)) {
                //带有广告活动信息
                prefs.put("com.install.referrer.audiences.type",Integer.valueOf(10003));
            } else{
                //其他来源
                prefs.put("com.install.referrer.audiences.type",Integer.valueOf(20000));
            }
        }

        return bundle;
    }

    private boolean isGooglePlayOrganic(String utmSource, String utmMedium) {
        // TextUtils.equals treats a missing parameter as null, which never equals these literals.
        return TextUtils.equals(utmSource, "google-play") && TextUtils.equals(utmMedium, "organic");
    }

    private boolean hasCampaign(String campaignid, String campaigntype) {
        return !TextUtils.isEmpty(campaignid) && !TextUtils.isEmpty(campaigntype);
    }

    private boolean isAppCrossRecommend(String utmSource, String utmMedium){
        return TextUtils.equals(utmSource, "appcross") && TextUtils.equals(utmMedium, "recommend");
    }

    public static int getAudienceType(Context context){
        int audienceType = 0;
        // With nothing stored, the default makes this return 10001, the organic code; a null
        // result gives 0.
        Object returnSource = PrefStore.getInstance().get("com.install.referrer.audiences.type", Integer.valueOf(10001));
        if(returnSource!=null){
            audienceType =((Integer)returnSource).intValue();
        }
        return audienceType;
    }
}
