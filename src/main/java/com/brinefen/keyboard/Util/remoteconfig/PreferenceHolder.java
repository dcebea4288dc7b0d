/*
 * Keeps one lazily created FirebaseRemoteConfig holder for the app. Creating it configures remote
 * config, loads the defaults and starts a fetch. A successful fetch activates the new values and
 * broadcasts a config-update action restricted to this app's package, so its receivers can reread
 * the values through getRemoteConfig.
 */
package com.brinefen.keyboard.Util.remoteconfig;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brinefen.keyboard.KeyboardApplication;

public class PreferenceHolder
{
    private static PreferenceHolder instance;
    private FirebaseRemoteConfig remoteConfig;

    private PreferenceHolder()
    {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        // XML resource holding the default values
        remoteConfig.setDefaults(2132082693);
        fetchConfig();
    }

    /**
     * Creates the holder on the first call, which also triggers the first fetch; later calls
     * return the same instance.
     */
    public static PreferenceHolder getInstance()
    {
        if (instance == null)
        {
            instance = new PreferenceHolder();
        }

        return instance;
    }

    private void sendConfigUpdateBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("com.common.config.ACTION_UPDATE_CONFIG");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(KeyboardApplication.getInstance().getPackageName());
        KeyboardApplication.getInstance().sendBroadcast(intent);
    }

    public void fetchConfig()
    {
        Log.d("AppRemoteConfig", "fetchConfig()");
        // Seconds that fetched values stay cached before a fetch contacts the server again.
        long cacheExpiration = 3600;

        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    Log.d("AppRemoteConfig", "Remote Config Fetch Succeeded");

                    // Fetched values take effect only after activation, so the broadcast comes
                    // after it and listeners read the new values.
                    remoteConfig.activateFetched();
                    sendConfigUpdateBroadcast();
                }
                else
                {
                    Log.d("AppRemoteConfig", "Remote Config Fetch failed");
                }
            }
        });
    }

    public FirebaseRemoteConfig getRemoteConfig()
    {
        return remoteConfig;
    }
}
