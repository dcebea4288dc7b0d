/*
 * Fetches the current instance ID token each time the messaging library reports a token refresh
 * and hands it to storeToken within the same callback.
 */
package com.brinefen.keyboard.Util.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        storeToken(refreshToken);
    }

    private void storeToken(String refreshToken)
    {

    }
}
