/*
 * Stand-in for the Yahoo search SDK's settings (com.yahoo.search.yhssdk.settings.SearchSettingsManager): the
 * partner codes sent with every search (hspart, hsimp), the search locale and the click-listener switch, kept for
 * the process.
 */
package com.yahoo.search.yhssdk.settings;

import java.util.HashMap;
import java.util.Locale;

public final class SearchSettingsManager {

    private static String sHsPart = "";
    private static String sHsImp = "";
    private static Locale sLocale;
    private static boolean sClickListenerEnabled;
    private static final String SEARCH_SOURCE = "yhssdk";

    private SearchSettingsManager() {
    }

    public static String getHsPart() {
        return sHsPart;
    }

    public static String getHsImp() {
        return sHsImp;
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    /** The locale set for search, else the device's. */
    public static Locale getLocale() {
        return sLocale != null ? sLocale : Locale.getDefault();
    }

    public static void setClickListenerEnabled(boolean enabled) {
        sClickListenerEnabled = enabled;
    }

    /** Web preview is allowed once the intent builder has set a result click listener, which Share reports to. */
    public static boolean isWebPreviewEnabled() {
        return sClickListenerEnabled;
    }

    public static String getSearchSource() {
        return SEARCH_SOURCE;
    }

    public static HashMap<String, Object> getSettingsMap() {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("hspart", sHsPart);
        settings.put("hsimp", sHsImp);
        settings.put("click_listener", sClickListenerEnabled);
        return settings;
    }

    public static void restoreSettings(HashMap<String, Object> settings) {
        if (settings != null) {
            sHsPart = String.valueOf(settings.get("hspart"));
            sHsImp = String.valueOf(settings.get("hsimp"));
            sClickListenerEnabled = Boolean.TRUE.equals(settings.get("click_listener"));
        }
    }
}
