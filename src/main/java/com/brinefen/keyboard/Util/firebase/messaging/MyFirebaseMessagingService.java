/*
 * Receives push messages and turns their data payload into a PushData that
 * PushHelper.showPushWindow may show as a window. onMessageReceived queues the RemoteMessage on an
 * inner Handler, and handleMessage then copies the known keys into PushData on that Handler's
 * looper. The Handler reaches the service through a weak reference. onDestroy drops any queued
 * messages before the service goes away.
 */
package com.brinefen.keyboard.Util.firebase.messaging;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinefen.keyboard.entity.PushData;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Messages with an empty data map are not queued, so a notification-only message produces
        // no window.
        if (remoteMessage.getData().size() > 0)
        {
            Message msg = new Message();
            // Code 0 is the only one handleMessage acts on.
            msg.what = 0;
            msg.obj = remoteMessage;
            handler.sendMessage(msg);
        }

        remoteMessage.getNotification();
    }

    @Override
    public void onMessageSent(String s)
    {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e)
    {
        super.onSendError(s, e);
    }

    private class MessageHandler extends Handler
    {
        private final WeakReference<MyFirebaseMessagingService> serviceRef;

        public MessageHandler(MyFirebaseMessagingService service)
        {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            MyFirebaseMessagingService service = serviceRef.get();
            // Returns early when the service has already been collected, so no window is opened
            // without a context.
            if (service == null)
            {
                return;
            }

            if (msg.what == 0)
            {
                RemoteMessage remoteMessage = (RemoteMessage) msg.obj;
                Map<String, String> data = remoteMessage.getData();
                PushData pushData = new PushData();
                // Each field is looked up by its key; a key absent from the payload leaves that
                // field null, and showPushWindow treats a null package name or update link as
                // missing.
                pushData.mImageLink = data.get(PushData.DATA_IMAGE_LINK);
                pushData.mTitle = data.get(PushData.DATA_TITLE);
                pushData.mContents = data.get(PushData.DATA_CONTENTS);
                pushData.mPackageName = data.get(PushData.DATA_PACKAGE_NAME);
                pushData.mVersionCode = data.get(PushData.DATA_APP_VERSION_CODE);
                pushData.mVersionName = data.get(PushData.DATA_APP_VERSION_NAME);
                pushData.mUpdateLink = data.get(PushData.DATA_UPDATE_LINK);

                PushHelper.showPushWindow(service, pushData);
            }
        }
    }
}
