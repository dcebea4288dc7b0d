package com.android.inputmethod.latin.kkuirearch.utils;

import android.app.Activity;
import android.content.Context;

import com.miriria.market.util.MarketLauncher;

/**
 * The kinds of tips (see TipsUtils) and the tip on display. A download tip's prompt opens the store's search
 * for what the tip offers.
 */
public final class TipsHelper {

    /**
     * Setup tips are numbers 0 to 11 and download tips 12 to 16. These bounds must stay in step
     * with the order of TipsUtils.TIP_NAMES.
     */
    private static final int LAST_SETUP_TIP = 11;
    private static final int LAST_DOWNLOAD_TIP = 16;

    public static TipsHelper instance;

    private int subTip = -1;

    private TipsHelper() {
    }

    public static synchronized TipsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TipsHelper();
        }
        return instance;
    }

    /** The "I know" button shows for the setup and download tips, not for the upgrade and package tips. */
    public boolean shouldShowKnow(int tipId) {
        return tipId >= 0 && tipId <= LAST_DOWNLOAD_TIP;
    }

    public boolean isSetupTip(int tipId) {
        return tipId >= 0 && tipId <= LAST_SETUP_TIP;
    }

    public boolean isDownloadTip(int tipId) {
        return tipId > LAST_SETUP_TIP && tipId <= LAST_DOWNLOAD_TIP;
    }

    /**
     * Any number is stored; showPrompt acts only when it is a download tip.
     */
    public void setSubTip(int tipId) {
        subTip = tipId;
    }

    public void showPrompt(Activity activity) {
        if (isDownloadTip(subTip)) {
            // The search term is the tip name without its "download_" prefix. For example, tip 13,
            // "download_sticker", gives "sticker". Only download tips get here, and all their
            // names carry that prefix.
            String what = TipsUtils.TIP_NAMES[subTip].substring("download_".length());
            MarketLauncher.open(activity, "market://search?q=" + activity.getPackageName() + " " + what);
        }
    }
}
