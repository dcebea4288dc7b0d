/*
 * Stand-in for the Google app-invite SDK glue that the sticker detail screen calls. The invite
 * service can't be had here: invite() sends nothing. (The screen keeps its invite buttons hidden.)
 */
package com.android.inputmethod.latin.kkuirearch.views.invite;

import android.app.Activity;

public class GoogleInviteHelper {

    public GoogleInviteHelper(Activity activity) {
    }

    public void invite() {
    }
}
