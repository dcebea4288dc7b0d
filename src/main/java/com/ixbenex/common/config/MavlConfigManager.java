/*
 * Routes config results from a ConfigFetcher to listeners. A per-key request registers its
 * listener under the string form of the key's hash code, then queries the fetcher synchronously.
 * Callbacks with a key go to that listener; callbacks with a null key go to every entry in
 * listeners as E_ALL with null key and value. A pending listener is dropped after onChange or
 * onError but kept after onValue, so one request can see a value and later a change.
 */
package com.ixbenex.common.config;

import android.content.Context;

import com.ixbenex.ads.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * config interface manager：缓存请求的接口及对应回调信息
 */
public class MavlConfigManager {

    // 缓存每次调用接口所对应的回调信息：{"key": "MavlConfigListener"}
    private final Map<String, ConfigListener> listeners = new HashMap<>();

    // 按 key 的哈希值缓存等待回调的监听器，回调完成后移除
    private final Map<String, ConfigListener> pendingCallbacks = new HashMap<>();

    public interface ConfigListener<T> {
        void onError(ConfigType type, String key,MavlConfigErrorCode error);
        void onValue(ConfigType type, String key,T value);
        void onChange(ConfigType type, String key,T value);
    }

    /**
     * E_ALL marks broadcasts that carry no key; E_SPECIFIC marks callbacks for one requested key.
     */
    public enum ConfigType {
        E_ALL,
        E_SPECIFIC
    }

    private ConfigFetcher helper;

    public MavlConfigManager(Context context) {
        ConfigSource.ConfigCallback callback = new ConfigSource.ConfigCallback() {
            @Override
            public void onValue(String key, Object value) {
                if(key == null){
                    for(ConfigListener listener : listeners.values()){
                        if(listener == null) continue;

                        listener.onValue(ConfigType.E_ALL,null,null);
                    }
                }else {
                    deliverValue(key, value);
                }
            }

            @Override
            public void onChange(String key, Object value) {
                if(key == null){
                    for(ConfigListener listener : listeners.values()){
                        if(listener == null) continue;

                        listener.onChange(ConfigType.E_ALL,null,null);
                    }
                    // Only a broadcast change notifies the ad manager; per-key changes do not.
                    AdManager.getInstance().onConfigChanged();
                }else {
                    completeRequest(key, value);
                }

            }

            @Override
            public void onError(String key, MavlConfigErrorCode error) {
                if(key == null){
                    for(ConfigListener listener : listeners.values()){
                        if(listener == null) continue;

                        listener.onError(ConfigType.E_ALL,null,error);
                    }
                }else {
                    deliverError(key, error);
                }

            }
        };

        helper = new ConfigFetcher(callback);
    }

    /**
     * 同步获取并返回对应数据
     */
    private void request(String key, ConfigHelper.RequestType requestType, ConfigListener callback) {
        ConfigHelper remote = null;
        remote = findHelper(key);
        // Registering before the lookup lets the NO_RESULT error below reach this listener. A new
        // request for the same key replaces any earlier listener.
        registerCallback(key, callback);
        if (remote != null) {
            // The value is fetched within this call, so onValue fires before request returns. A
            // null value is dropped by deliverValue, which leaves the listener pending.
            Object value = remote.getValue(key,requestType);
            deliverValue(key, value);
        } else {
            deliverError(key, MavlConfigErrorCode.NO_RESULT);
        }
    }

    /**
     * 返回一个Str数据
     */
    public  void requestString(String key, ConfigListener callback) {
        request(key,ConfigHelper.RequestType.r_string,callback);
    }

    /**
     * 返回bool数据
     */
    public void requestBoolean(String key, ConfigListener callback) {
        request(key, ConfigHelper.RequestType.r_boolean, callback);
    }


    private void deliverValue(String key,Object value){
        if(value != null) {
            // Keys are matched by hash code, so colliding keys such as "Aa" and "BB" (both 2112)
            // share one pending listener.
            ConfigListener listener = pendingCallbacks.get(String.valueOf(key.hashCode()));
            if(listener != null){
                listener.onValue(ConfigType.E_SPECIFIC,key,value);
            }
        }
    }

    private void completeRequest(String key,Object value){
        ConfigListener listener = pendingCallbacks.get(String.valueOf(key.hashCode()));
        if(listener != null){
            listener.onChange(ConfigType.E_SPECIFIC,key,value);
            pendingCallbacks.remove(String.valueOf(key.hashCode()));
        }
    }

    private void deliverError(String key, MavlConfigErrorCode error) {
        ConfigListener listener = pendingCallbacks.get(String.valueOf(key.hashCode()));
        if(listener != null){
            listener.onError(ConfigType.E_SPECIFIC,key,error);
            pendingCallbacks.remove(String.valueOf(key.hashCode()));
        }
    }

    private void registerCallback(String key,ConfigListener listener){
        pendingCallbacks.remove(String.valueOf(key.hashCode()));
        pendingCallbacks.put(String.valueOf(key.hashCode()),listener);
    }


    /**
     * 移除缓存的接口及回调信息
     */
    public void clearAll() {
        // Requests still pending then get no further callbacks.
        listeners.clear();
        pendingCallbacks.clear();
    }

    private ConfigHelper findHelper(String key){
        // Only the fetcher is consulted; a key it lacks makes request report NO_RESULT.
        return helper.containsKey(key)? helper : null;
    }

}
