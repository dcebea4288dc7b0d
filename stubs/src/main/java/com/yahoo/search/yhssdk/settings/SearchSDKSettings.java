/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.settings.SearchSDKSettings): whether the SDK has its
 * settings; the app sets none, so the first check takes the defaults of SearchSettingsManager. */
package com.yahoo.search.yhssdk.settings;

public final class SearchSDKSettings {

    private static boolean sInitialized;

    private SearchSDKSettings() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void checkInitialized() {
        sInitialized = true;
    }
}
