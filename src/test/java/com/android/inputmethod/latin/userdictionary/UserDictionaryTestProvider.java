/*
 * Stands in for the platform user dictionary in tests, backing every call with one table in an
 * in-memory SQLite database. install() registers it under the platform authority, and onCreate
 * creates the table. Query, insert, delete and update all go to that table whatever the URI; the
 * URI is used only to build insert's reply.
 */
package com.android.inputmethod.latin.userdictionary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary;

import org.robolectric.Robolectric;

/**
 * The system user dictionary (content://user_dictionary/words) that Robolectric lacks: one table
 * in memory, for the tests.
 */
public class UserDictionaryTestProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    /** Registers a fresh, empty user dictionary. */
    public static void install() {
        Robolectric.setupContentProvider(UserDictionaryTestProvider.class, UserDictionary.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so each registered instance starts empty and
        // nothing outlives it.
        mDb = SQLiteDatabase.create(null);
        // The columns follow the platform's user dictionary words table, so callers' projections
        // and values match it.
        mDb.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT,"
                + " appid INTEGER, shortcut TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query("words", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; a failed insert returns -1, which becomes
        // the appended id.
        return ContentUris.withAppendedId(uri, mDb.insert("words", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("words", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("words", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
