/*
 * Logs the before and after strings of a picked suggestion when a broadcast arrives, and ignores
 * every other action.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class SuggestionSpanPickedNotificationReceiver extends BroadcastReceiver {
    private static final boolean DEBUG=DebugFlags.DEBUG;
    private static final String TAG=SuggestionSpanPickedNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context,Intent intent){
        if("android.text.style.SUGGESTION_PICKED".equals(intent.getAction())){
            // Nothing happens for a matching broadcast unless DEBUG is set, so the extras are only
            // read for logging.
            if(DEBUG){
                final String beforeUserResponse=intent.getStringExtra("before");
                final String afterUserResponse=intent.getStringExtra("after");
                Log.d(TAG,"Received notification picked: "+beforeUserResponse+","+afterUserResponse);
            }
        }
    }
}
