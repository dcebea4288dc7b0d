/*
 * Launch entry that registers for push events, initializes the session, hands its launch intent to
 * PushHelper.parsePushIntent and then forwards to KKEmojiSetupActivity before finishing. A
 * PushEvent posted by the background parsing thread is delivered on the main thread to
 * FirebasePushEvent, which passes its PushData to PushHelper.showPushWindow with this activity as
 * context.
 */
package com.brinefen.keyboard.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.Util.SessionManager;
import com.brinefen.keyboard.Util.firebase.messaging.PushHelper;
import com.brinefen.keyboard.entity.PushData;
import com.brinefen.keyboard.push.PushEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends AppCompatActivity
{
    private void registerEventBus()
    {
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirebasePushEvent(PushEvent event)
    {
        if (event == null)
        {
            return;
        }
        PushData pushData = event.getPushData();
        if (pushData == null)
        {
            return;
        }
        PushHelper.showPushWindow(this, pushData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered before parsePushIntent starts its thread, so the subscriber is already
        // registered by the time that thread can post.
        registerEventBus();
        SessionManager.getInstance().init(this);
        PushHelper.parsePushIntent(getIntent());
        Intent intent = new Intent(SplashActivity.this, KKEmojiSetupActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterEventBus();
    }
}
