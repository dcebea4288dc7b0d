/*
 * Handles the install referrer broadcast. onReceive takes the "referrer" extra, URL-decodes it,
 * makes sure it parses as a query string, and hands the Uri to buildUtmEventParamsBundle. That
 * method records which campaign parameters are present and, when any key parameter is set,
 * classifies the install into an audience type code stored in AudiencePrefs. getAudienceType reads
 * a type back, first from the default SharedPreferences and then from AudiencePrefs.
 */
package com.base.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adsdk.common.AudiencePrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Formats entries as "Bundle{ k => v; }Bundle"; a null bundle gives null.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";

        return string;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String referrerString = intent.getStringExtra("referrer");
            // A missing or empty extra stops here, so nothing is parsed or stored.
            if (TextUtils.isEmpty(referrerString)) {
                return;
            }

            Bundle bundle = buildCampaignBundle(context, referrerString);
            String bundleString = bundleToString(bundle);
            // Any exception, including the IllegalArgumentException that URLDecoder throws on a
            // malformed percent escape, is swallowed so the receiver never fails.
            bundle.putString("bundle", bundleString);
        } catch (Exception e) {
        }
    }

    private Bundle buildCampaignBundle(Context context, String referrerString) throws UnsupportedEncodingException {
        String referrerUriStr = URLDecoder.decode(referrerString, "UTF-8");
        // Without a "?" the decoded text is a bare query; prefixing one lets getQueryParameter
        // find it, e.g. "utm_source=google-play&utm_medium=organic" becomes
        // "?utm_source=google-play&utm_medium=organic".
        if (!referrerUriStr.contains("?")) {
            String valueOf = String.valueOf(referrerUriStr);
            referrerUriStr = (valueOf.length() != 0) ? "?".concat(valueOf) : new String("?");
        }
        Uri referrerUri = Uri.parse(referrerUriStr);
        return buildUtmEventParamsBundle(context, referrerUri);
    }

    /**
     * Build event params bundle for the campaign referrer and store the audience type.
     */
    private Bundle buildUtmEventParamsBundle(Context context, Uri campaignUri) {
        Bundle bundle = new Bundle();
        String adsplayload;
        String ai;
        String conv;
        String utm_campaign;
        String utm_source;
        String utm_medium;
        String gclid;
        String campaignid;
        String campaigntype;
        // Only hierarchical URIs have readable query parameters; the relative "?..." form from
        // buildCampaignBundle qualifies, while an opaque URI leaves every value null.
        if (campaignUri.isHierarchical()) {
            utm_campaign = campaignUri.getQueryParameter("utm_campaign");
            utm_source = campaignUri.getQueryParameter("utm_source");
            utm_medium = campaignUri.getQueryParameter("utm_medium");
            gclid = campaignUri.getQueryParameter("gclid");
            campaignid = campaignUri.getQueryParameter("campaignid");
            campaigntype = campaignUri.getQueryParameter("campaigntype");
            adsplayload = campaignUri.getQueryParameter("adsplayload");
            ai = campaignUri.getQueryParameter("ai");
            conv = campaignUri.getQueryParameter("conv");
        } else {
            conv = null;
            ai = null;
            adsplayload = null;
            campaigntype = null;
            campaignid = null;
            gclid = null;
            utm_medium = null;
            utm_source = null;
            utm_campaign = null;
        }
        // The block runs when at least one of these eight parameters is non-empty; campaigntype
        // alone does not count, and with none set the bundle stays empty and no audience type is
        // written.
        if (!(TextUtils.isEmpty(utm_campaign)
                && TextUtils.isEmpty(utm_source)
                && TextUtils.isEmpty(utm_medium)
                && TextUtils.isEmpty(gclid)
                && TextUtils.isEmpty(campaignid)
                && TextUtils.isEmpty(adsplayload)
                && TextUtils.isEmpty(ai)
                && TextUtils.isEmpty(conv))) {
            if (!TextUtils.isEmpty(adsplayload)) {
                // Each entry records only that the parameter was present: the stored value is the
                // parameter name, not its value.
                bundle.putString("adsplayload", "adsplayload");
            }
            if (!TextUtils.isEmpty(ai)) {
                bundle.putString("ai", "ai");
            }
            if (!TextUtils.isEmpty(conv)) {
                bundle.putString("conv", "conv");
            }
            if (!TextUtils.isEmpty(utm_campaign)) {
                bundle.putString("utm_campaign", "utm_campaign");
            }
            if (!TextUtils.isEmpty(utm_source)) {
                bundle.putString("utm_source", "utm_source");
            }
            if (!TextUtils.isEmpty(utm_medium)) {
                bundle.putString("utm_medium", "utm_medium");
            }
            if (!TextUtils.isEmpty(gclid)) {
                bundle.putString("gclid", "gclid");
            }
            if (!TextUtils.isEmpty(campaignid)) {
                bundle.putString("campaignid", "campaignid");
            }
            if (!TextUtils.isEmpty(campaigntype)) {
                bundle.putString("campaigntype", "campaigntype");
            }
            // utm_content, utm_term and network are read only inside this block and never decide
            // whether it runs.
            String utmContent = campaignUri.getQueryParameter("utm_content");
            if (!TextUtils.isEmpty(utmContent)) {
                bundle.putString("utm_content", "utm_content");
            }
            String utmTerm = campaignUri.getQueryParameter("utm_term");
            if (!TextUtils.isEmpty(utmTerm)) {
                bundle.putString("utm_term", "utm_term");
            }
            String network = campaignUri.getQueryParameter("network");
            if (!TextUtils.isEmpty(network)) {
                bundle.putString("network", "network");
            }
            AudiencePrefs audiencePrefs = AudiencePrefs.getInstance();
            // Rules are tried in order and the first match wins; for example utm_source=appcross
            // with utm_medium=recommend fails the first test and stores 10002, and anything
            // matching no rule stores 20000.
            if (isGooglePlayOrganic(utm_source, utm_medium)) {
                audiencePrefs.put("com.install.referrer.audiences.type", Integer.valueOf(10001));
            } else if (isAppCrossRecommend(utm_source, utm_medium)) {
                audiencePrefs.put("com.install.referrer.audiences.type", Integer.valueOf(10002));
            } else if (hasCampaignIds(campaignid, campaigntype)) {
                audiencePrefs.put("com.install.referrer.audiences.type", Integer.valueOf(10003));
            } else {
                audiencePrefs.put("com.install.referrer.audiences.type", Integer.valueOf(20000));
            }
        }
        return bundle;
    }

    /**
     * Check whether from google-play & organic
     *
     * @param utm_source source
     * @param utm_medium medium
     * @return true if from google-play organic
     */
    private boolean isGooglePlayOrganic(String utm_source, String utm_medium) {
        // TextUtils.equals accepts null, and both values must match exactly, including case.
        if (TextUtils.equals(utm_source, "google-play")) {
            return TextUtils.equals(utm_medium, "organic");
        }
        return false;
    }

    /**
     * Check whether from Campaign
     */
    private boolean hasCampaignIds(String campaignid, String campaigntype) {
        // True only when both campaignid and campaigntype are non-empty.
        return !(TextUtils.isEmpty(campaignid) || TextUtils.isEmpty(campaigntype));
    }

    /**
     * Check whether from appcross recommend
     */
    private boolean isAppCrossRecommend(String utm_source, String utm_medium) {
        if (TextUtils.equals(utm_source, "appcross")) {
            return TextUtils.equals(utm_medium, "recommend");
        }
        return false;
    }

    /**
     * Api-method : get audience type.
     */
    public static int getAudienceType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 serves as the "not stored here" marker that triggers the AudiencePrefs lookup.
        int audienceType = prefs.getInt("com.install.referrer.audiences.type", -1);
        if (audienceType == -1) {
            // Falls back to 10001 as the default when AudiencePrefs holds no value; if it returns
            // null the result stays -1.
            Object obj = AudiencePrefs.getInstance().get("com.install.referrer.audiences.type", Integer.valueOf(10001));
            if (obj != null) {
                audienceType = (int) obj;
            }
        }
        return audienceType;
    }
}
