/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.ui.view.fragment.CountryTracker): notes the country
 * the search was made from in the SDK's preferences. */
package com.yahoo.search.yhssdk.ui.view.fragment;

import android.content.Context;

import java.util.Locale;

public class CountryTracker {

    public CountryTracker(Context context) {
        context.getSharedPreferences("yssdk_settings", Context.MODE_PRIVATE).edit()
                .putString("search_country", Locale.getDefault().getCountry()).apply();
    }
}
