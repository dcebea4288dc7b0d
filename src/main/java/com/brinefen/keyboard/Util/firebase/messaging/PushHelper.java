/*
 * Turns push payloads into PushData and decides whether to show PushWindowActivity for them.
 * parsePushIntent reads the extras of a launch intent on a background thread and posts the result
 * as a PushEvent on the default EventBus. A subscriber such as SplashActivity passes that event on
 * to showPushWindow, while the messaging service calls showPushWindow directly. showPushWindow
 * needs a package name and an update link, then offers either an update of this app or an install
 * of another one.
 */
package com.brinefen.keyboard.Util.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.VersionChecker;
import com.brinefen.keyboard.app.setup.PushWindowActivity;
import com.brinefen.keyboard.push.PushEvent;
import com.brinefen.keyboard.entity.PushData;

import org.greenrobot.eventbus.EventBus;

public class PushHelper
{
    /**
     * Returns at once for a null intent; otherwise the work runs on a new thread named
     * push_thread, so the caller does not wait for it.
     */
    public static void parsePushIntent(final Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        final Thread mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try
                {
                    if (null != intent.getExtras())
                    {
                        PushData pushData = new PushData();
                        // Only the seven known keys are copied and other extras are ignored. A
                        // non-String value under a known key throws on the cast and is caught
                        // below, and then no event is posted.
                        for (String key : intent.getExtras().keySet())
                        {
                            Object data = intent.getExtras().get(key);
                            if (TextUtils.equals(PushData.DATA_IMAGE_LINK, key))
                            {
                                pushData.mImageLink = (String)data;
                            }
                            else if (TextUtils.equals(PushData.DATA_TITLE, key))
                            {
                                pushData.mTitle = (String)data;
                            }
                            else if (TextUtils.equals(PushData.DATA_CONTENTS, key))
                            {
                                pushData.mContents = (String)data;
                            }
                            else if (TextUtils.equals(PushData.DATA_APP_VERSION_CODE, key))
                            {
                                pushData.mVersionCode = (String) data;
                            }
                            else if (TextUtils.equals(PushData.DATA_APP_VERSION_NAME, key))
                            {
                                pushData.mVersionName = (String) data;
                            }
                            else if (TextUtils.equals(PushData.DATA_PACKAGE_NAME, key))
                            {
                                pushData.mPackageName = (String) data;
                            }
                            else if (TextUtils.equals(PushData.DATA_UPDATE_LINK, key))
                            {
                                pushData.mUpdateLink = (String) data;
                            }
                        }

                        // The event is posted even when none of the known keys were present,
                        // carrying a PushData with no field set here.
                        PushEvent pushEvent = new PushEvent();
                        pushEvent.setPushData(pushData);
                        EventBus.getDefault().post(pushEvent);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        mThread.setName("push_thread");
        mThread.start();
    }

    public static void showPushWindow(Context service, PushData pushData)
    {
        if (TextUtils.isEmpty(pushData.mPackageName) || TextUtils.isEmpty(pushData.mUpdateLink))
        {
            return;
        }
        // A missing version code becomes "0". For example, with installed code 12 the comparison
        // below is 0 > 12, which is false, so no window opens.
        if (TextUtils.isEmpty(pushData.mVersionCode) || pushData.mVersionCode == "")
        {
            pushData.mVersionCode = "0";
        }
        // When the push names this app, the window is an update offer shown only for a higher
        // version code: installed 12 and pushed "15" gives 15 > 12 and opens it.
        if (TextUtils.equals(service.getPackageName(), pushData.mPackageName))
        {
            int currentVersion = VersionChecker.getAppVersionCode(service);
            int newVersion = Integer.parseInt(pushData.mVersionCode);
            if (newVersion > currentVersion)
            {
                Intent nativeAd = new Intent();
                nativeAd.setClass(service, PushWindowActivity.class);
                // NEW_TASK is needed because the context passed in may be a service rather than an
                // activity.
                nativeAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nativeAd.putExtra(PushData.PUSH_DATA, pushData);
                service.startActivity(nativeAd);
            }
        }
        else
        {
            // For another package, the window is shown only while that package is not installed.
            if (!Utils.isPackageInstalled(service, pushData.mPackageName))
            {
                Intent nativeAd = new Intent();
                nativeAd.setClass(service, PushWindowActivity.class);
                nativeAd.putExtra(PushData.PUSH_DATA, pushData);
                nativeAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(nativeAd);
            }
        }
    }
}
