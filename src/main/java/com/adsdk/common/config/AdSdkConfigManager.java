/*
 * Serves config values by key through callbacks. A fetch registers its listener in
 * pendingCallbacks, then asks the ConfigFetcher to resolve the key if the fetcher supports it, and
 * reports either the value or NO_RESULT. Later events from the fetcher arrive through the
 * ConfigEventListener built in the constructor and reach the same pending listener by key. Events
 * with a null key concern the whole config and go to every entry in listeners with type E_ALL.
 */
package com.adsdk.common.config;

import android.content.Context;
import android.content.Intent;

import com.adsdk.ads.AdCacheManager;
import com.adsdk.common.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

public class AdSdkConfigManager {

    private  ConfigFetcher fetcher;
    private final Map<String, ConfigListener> listeners;
    /**
     * Keyed by the decimal string of key.hashCode(), so at most one callback waits per hash value;
     * keys with equal hashes, such as "Aa" and "BB" (both 2112), share one slot.
     */
    private final Map<String, ConfigListener> pendingCallbacks;


    /**
     * Registers before resolving so that dispatchResult or dispatchError finds the listener; an
     * immediate result leaves the listener pending for later updates, while NO_RESULT removes it.
     */
    private void fetchWithType(String key, ConfigHelper.RequestType type, ConfigListener listener) {
        ConfigHelper helper = findHelper(key);
        registerCallback(key,listener);
        if (helper != null) {
            dispatchResult(key, helper.resolve(key, type));
        } else {
            dispatchError(key, AdSdkConfigErrorCode.NO_RESULT);
        }
    }

    /**
     * Fetch value in string format associate to specific key with callback.
     */
    public void fetchString(String key, ConfigListener listener) {
        fetchWithType(key, ConfigHelper.RequestType.r_string, listener);
    }
    /**
     * Fetch value in boolean format associate to specific key with callback.
     */
    public void fetchBoolean(String key, ConfigListener listener) {
        fetchWithType(key, ConfigHelper.RequestType.r_boolean, listener);
    }


    /**
     * Leaves the callback registered so a later onUpdate or onError can still reach it; a null
     * result delivers nothing.
     */
    private void dispatchResult(String key, Object result){
        if (result != null) {
            ConfigListener callback = pendingCallbacks.get(String.valueOf(key.hashCode()));
            if (callback != null) {
                callback.onResult(ConfigType.E_SPECIFIC, key, result);
            }
        }
    }

    /**
     * Delivers one update and then removes the callback, so further updates for this key are
     * dropped until the key is fetched again.
     */
    private void dispatchSuccess(String key, Object result) {
        ConfigListener callback = pendingCallbacks.get(String.valueOf(key.hashCode()));
        if (callback != null) {
            callback.onUpdate(ConfigType.E_SPECIFIC, key, result);
            pendingCallbacks.remove(String.valueOf(key.hashCode()));
        }
    }

    private void dispatchError(String key, AdSdkConfigErrorCode errorCode) {
        ConfigListener callback = pendingCallbacks.get(String.valueOf(key.hashCode()));
        if (callback != null) {
            callback.onError(ConfigType.E_SPECIFIC, key, errorCode);
            pendingCallbacks.remove(String.valueOf(key.hashCode()));
        }
    }

    private void registerCallback(String key, ConfigListener callback) {
        // Any earlier listener under the same hash slot is replaced and is not called again.
        pendingCallbacks.remove(String.valueOf(key.hashCode()));
        pendingCallbacks.put(String.valueOf(key.hashCode()), callback);
    }

    public void clearAll() {
        listeners.clear();
        pendingCallbacks.clear();
    }

    /**
     * Whatever the refresh produces comes back through the ConfigEventListener handed to the
     * fetcher in the constructor.
     */
    public void refresh() {
        fetcher.refresh();
    }

    private ConfigHelper findHelper(String key) {
       // Unsupported keys yield null, which fetchWithType reports as NO_RESULT.
       return fetcher.isSupported(key) ? fetcher : null ;
    }


    public interface ConfigListener<T> {
        public void onResult(ConfigType AdSdkConfigType, String key, T result);

        public void onUpdate(ConfigType AdSdkConfigType, String key, T result);

        public void onError(ConfigType AdSdkConfigType, String key, AdSdkConfigErrorCode errorCode);
    }

    public  AdSdkConfigManager(Context context) {
        this.listeners = new HashMap<>();
        this.pendingCallbacks = new HashMap<>();
        ConfigCallbacks.ConfigEventListener configEventListener= new ConfigCallbacks.ConfigEventListener() {
            @Override
            public void onSuccess(String key, Object result) {
                // A null key marks a whole-config event, so it fans out to the listeners map
                // instead of a pending callback.
                if (key == null) {
                    for (ConfigListener configListener : listeners.values()) {
                        if (configListener != null) {
                            configListener.onResult(ConfigType.E_ALL, (String) null, (Object) null);
                        }
                    }
                } else {
                    dispatchResult(key, result);
                }
            }

            @Override
            public void onUpdate(String key, Object value) {
                if (key == null) {
                    for (ConfigListener configListener : listeners.values()) {
                        if (configListener != null) {
                            configListener.onUpdate( ConfigType.E_ALL, (String)null, (Object)null);
                        }
                    }
                    // A whole-config update also empties the shared AdCacheManager and sends a
                    // broadcast with a fixed action through the application context.
                    AdCacheManager.getInstance().clear();
                    Intent intent = new Intent();
                    intent.setAction("f85b2c2b4fa456be9a511af5dcd8d807");
                    AppContextProvider.getInstance().getContext().sendBroadcast(intent);
                } else {
                    dispatchSuccess(key, value);
                }

            }

            @Override
            public void onError(String key, AdSdkConfigErrorCode errorCode) {
                if (key == null) {
                    for (ConfigListener configListener : listeners.values()) {
                        if (configListener != null) {
                            configListener.onError(ConfigType.E_ALL,(String)null,errorCode);
                        }
                    }
                } else {
                    dispatchError(key, errorCode);
                }
            }
        };

        // The fetcher gets this single event listener, so every later result, update and error for
        // this manager passes through the handlers above.
        fetcher = new ConfigFetcher(configEventListener);

    }

    public enum ConfigType {
        E_ALL,
        E_SPECIFIC
    }
}
