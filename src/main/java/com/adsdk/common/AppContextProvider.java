package com.adsdk.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives the SDK classes the application context: Android creates it from the manifest when the
 * process starts, before the application, and getContext() returns that context. It serves no
 * data.
 */
public class AppContextProvider extends ContentProvider {

    /**
     * Set only in onCreate; it stays null in a process where Android has not yet created the
     * provider.
     */
    private static AppContextProvider sInstance;

    public static AppContextProvider getInstance() {
        return sInstance;
    }

    @Override
    public boolean onCreate() {
        // Kept so that static code can reach getContext() without being handed a context.
        sInstance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: query, insert, delete and update do nothing and return empty results.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
