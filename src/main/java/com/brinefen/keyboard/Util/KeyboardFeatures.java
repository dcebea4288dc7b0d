/*
 * Feature switches for the keyboard: two checks always answer true, and shuffle counts as disabled
 * whenever the remote config value bool_shuffle_enable is false.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;

import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;

public class KeyboardFeatures {
    public static boolean isFeatureAvailable(Context context) {
        return true;
    }

    public static boolean isShuffleDisabled() {
        return !PreferenceHolder.getInstance().getRemoteConfig().getBoolean("bool_shuffle_enable");
    }

    public static boolean isFeatureEnabled(Context context) {
        return true;
    }
}
