/* Stand-in for Google Play services base: GooglePlayServicesUtil. */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil. Play services are not part of this
 * build, so they are reported missing and the callers' Play-services paths stay closed.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
