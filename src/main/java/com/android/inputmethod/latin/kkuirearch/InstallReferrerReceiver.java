/*
 * Handles an install broadcast by reading its "referrer" extra and turning campaign query
 * parameters into a Bundle of event data. Every broadcast first passes "install_total" to d.e. An
 * empty referrer passes two event names and stops there. Otherwise parseReferrer URL-decodes the
 * referrer, copies the known parameters and records an audience type in the default shared
 * preferences; the resulting Bundle, plus a readable dump of it, goes to d.c. Any exception during
 * this is reduced to one event name.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import emoji.keyboard.emoticonkeyboard.extras.d;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Produces text such as "Bundle{ utm_source => x; }Bundle" for a bundle holding utm_source=x.
     * Entries follow keySet iteration order, and a null bundle returns null.
     */
    private static String bundleToString(Bundle bundle){
        if(bundle == null){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Bundle{");
        Iterator<String> ite = bundle.keySet().iterator();
        while (ite.hasNext()){
            String key = ite.next();
            stringBuilder.append(" " + key + " => " + bundle.get(key) + ";");
        }
        stringBuilder.append(" }Bundle");
        return stringBuilder.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sent before the try so it counts every broadcast, including those that fail to parse
        // below.
        d.e(context, "install_total");
        try {
            String referrerString = intent.getStringExtra("referrer");
            if (TextUtils.isEmpty(referrerString)) {
                d.e(context, "AUDIENCES_THIRD_PART");
                d.e(context, "install_no_referrer");
                return;
            }
            // parseReferrer either throws or returns a non-null Bundle, possibly empty, so
            // putString below does not hit a null.
            Bundle referrerParams = parseReferrer(context,referrerString);
            String bundlestr = bundleToString(referrerParams);
            // bundlestr is built before this put, so the dump does not include its own "bundle"
            // entry.
            referrerParams.putString("bundle",bundlestr);
            d.c(context, "install_with_referrer",referrerParams);
        } catch (Exception e) {
            // Reached on decode errors, such as the UnsupportedEncodingException declared by
            // parseReferrer or an IllegalArgumentException from URLDecoder on a malformed percent
            // escape.
            d.e(context, "install_parse_referrer_exception");
        }
    }

    private Bundle parseReferrer(Context context,String referrer) throws UnsupportedEncodingException {
        // Decodes once; for example "utm_source%3Dgoogle-play%26utm_medium%3Dorganic" becomes
        // "utm_source=google-play&utm_medium=organic".
        String decodeRef = URLDecoder.decode(referrer, "UTF-8");
        // Prefix with '?' so the referrer parses as a query string
        if (!decodeRef.contains("?")) {
            String valueOf = String.valueOf(decodeRef);
            // For example, "utm_source=a" becomes "?utm_source=a", and an empty string becomes
            // "?".
            decodeRef = valueOf.length() != 0 ? "?".concat(valueOf) : new String("?");
        }
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(decodeRef);
        String utmSource = null;
        String utmMedium = null;
        String gclid = null;
        String campaignId = null;
        String campaignType = null;
        String utmCampaign = null;
        // If the Uri is not hierarchical, all six values stay null, the gate below fails, and the
        // method returns an empty bundle without writing a preference.
        if (uri.isHierarchical()) {
            utmCampaign = uri.getQueryParameter("utm_campaign");
            utmSource = uri.getQueryParameter("utm_source");
            utmMedium = uri.getQueryParameter("utm_medium");
            gclid = uri.getQueryParameter("gclid");
            campaignId = uri.getQueryParameter("campaignid");
            campaignType = uri.getQueryParameter("campaigntype");
        }
        // At least one of campaign, source, medium, gclid or campaignid must be non-empty. A
        // referrer carrying only campaigntype therefore yields an empty bundle and no stored
        // audience type.
        if (!(TextUtils.isEmpty(utmCampaign) && TextUtils.isEmpty(utmSource) && TextUtils.isEmpty(utmMedium) && TextUtils.isEmpty(gclid) && TextUtils.isEmpty(campaignId))) {
            if (!TextUtils.isEmpty(utmCampaign)) {
                bundle.putString("utm_campaign", utmCampaign);
            }
            if (!TextUtils.isEmpty(utmSource)) {
                bundle.putString("utm_source", utmSource);
            }
            if (!TextUtils.isEmpty(utmMedium)) {
                bundle.putString("utm_medium", utmMedium);
            }
            if (!TextUtils.isEmpty(gclid)) {
                bundle.putString("gclid", gclid);
            }
            if (!TextUtils.isEmpty(campaignId)) {
                bundle.putString("campaignid", campaignId);
            }
            if (!TextUtils.isEmpty(campaignType)) {
                bundle.putString("campaigntype", campaignType);
            }
            // These extra parameters are read only inside the gate, and each is copied only when
            // non-empty.
            String utmContent = uri.getQueryParameter("utm_content");
            if (!TextUtils.isEmpty(utmContent)) {
                bundle.putString("utm_content", utmContent);
            }
            String utmTerm = uri.getQueryParameter("utm_term");
            if (!TextUtils.isEmpty(utmTerm)) {
                bundle.putString("utm_term", utmTerm);
            }
            String network = uri.getQueryParameter("network");
            if (!TextUtils.isEmpty(network)) {
                bundle.putString("network", network);
            }
            String aclid = uri.getQueryParameter("aclid");
            if (!TextUtils.isEmpty(aclid)) {
                bundle.putString("aclid", aclid);
            }
            String cp1 = uri.getQueryParameter("cp1");
            if (!TextUtils.isEmpty(cp1)) {
                bundle.putString("cp1", cp1);
            }
            String anid = uri.getQueryParameter("anid");
            if (!TextUtils.isEmpty(anid)) {
                bundle.putString("anid", anid);
            }
            // The checks are tried in order: organic, then appcross, then campaign id plus type,
            // else third party. For example, utm_source=google-play&utm_medium=cpc&campaignid=5
            // without campaigntype stores 20000. Each branch overwrites any earlier value under
            // the same key.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (isGooglePlayOrganic(utmSource, utmMedium)) {
                d.e(context, "AUDIENCE_GP_ORGANIC");
                preferences.edit().putInt("com.install.referrer.audiences.type", 10001).apply();
            } else if (isAppCrossRecommend(utmSource, utmMedium)) {
                d.e(context, "AUDIENCES_APPCROSS");
                preferences.edit().putInt("com.install.referrer.audiences.type", 10002).apply();
            } else if (hasCampaignInfo(campaignId, campaignType)) {
                d.e(context, "AUDIENCES_ADWORDS");
                preferences.edit().putInt("com.install.referrer.audiences.type", 10003).apply();
            } else {
                d.e(context, "AUDIENCES_THIRD_PART");
                preferences.edit().putInt("com.install.referrer.audiences.type",20000).apply();
            }
        }
        return bundle;
    }

    private boolean isGooglePlayOrganic(String source, String medium) {
        // TextUtils.equals accepts null, so a missing source or medium gives false; the match is
        // case-sensitive.
        return TextUtils.equals(source, "google-play") && TextUtils.equals(medium, "organic");
    }

    private boolean hasCampaignInfo(String campaignId, String campaignType) {
        // Both values are required, so a campaign id without a type does not count as campaign
        // info.
        return !TextUtils.isEmpty(campaignId) && !TextUtils.isEmpty(campaignType);
    }

    private boolean isAppCrossRecommend(String source, String medium) {
        return TextUtils.equals(source, "appcross") && TextUtils.equals(medium, "recommend");
    }


}
