/*
 * Serves the dictionary pack from a SQLite database with a clients table and a wordlists table
 * keyed by client and id. query reads either table by uri. insert on a metadata uri registers a
 * client and seeds one row per shipped dictionary. update changes only the status column of a
 * client's rows. The three static helpers build the uris from the authority string, and
 * DictionaryPackManager and DictionaryPackClients go through them.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.inputmethod.latin.utils.DictResourceUtils;
import com.torlato.emoji.keyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The dictionary pack's provider: it keeps the clients it knows and, for each, a table of the
 * word lists it offers (those the app ships in assets/dicts).
 * content://&lt;authority&gt;/clients lists the clients; content://&lt;authority&gt;/&lt;client&gt;/list the
 * client's word lists (id, version, locale, description, status, filesize), whose status an
 * update sets; an insert into content://&lt;authority&gt;/&lt;client&gt;/metadata registers a client.
 */
public class DictionaryProvider extends ContentProvider {
    /**
     * Parallel arrays: CODES[i] gives the id and the asset name, and LOCALES[i] gives the locale.
     * Both must keep the same length and order, and DictResourceUtils.dictNames is indexed with
     * the same i. For example, i=2 gives id main:pt_br, locale pt_BR and asset
     * dicts/main_pt_br.mp3.
     */
    static final String[] CODES = {"en", "e_en", "pt_br", "es", "fr", "e_fr"};
    static final String[] LOCALES = {"en", "en", "pt_BR", "es", "fr", "fr"};

    private SQLiteOpenHelper mHelper;

    static Uri clientsUri(Context context) {
        return Uri.parse("content://" + context.getString(R.string.authority) + "/clients");
    }

    static Uri listUri(Context context, String clientId) {
        // appendPath encodes the client id as one segment, so query, insert and update read it
        // back as path segment 0.
        return Uri.parse("content://" + context.getString(R.string.authority)).buildUpon()
                .appendPath(clientId).appendPath("list").build();
    }

    static Uri metadataUri(Context context, String clientId) {
        return Uri.parse("content://" + context.getString(R.string.authority)).buildUpon()
                .appendPath(clientId).appendPath("metadata").build();
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database only on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate does no disk work.
        mHelper = new SQLiteOpenHelper(getContext(), "dictionary_pack.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE clients (client TEXT PRIMARY KEY)");
                db.execSQL("CREATE TABLE wordlists (client TEXT, id TEXT, version INTEGER, locale TEXT,"
                        + " description TEXT, status INTEGER, filesize INTEGER, PRIMARY KEY (client, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Only the clients path passes the caller's projection, selection and order through. The
        // list path fixes its columns, filters by the client segment and sorts by id, ignoring
        // what the caller passed.
        if (path.size() == 1 && "clients".equals(path.get(0))) {
            return db.query("clients", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (path.size() == 2 && "list".equals(path.get(1))) {
            return db.query("wordlists", new String[] {"id", "version", "locale", "description", "status", "filesize"},
                    "client=?", new String[] {path.get(0)}, null, null, "id");
        }
        // Any other uri gets null, which DictionaryPackClients reads as an unknown client.
        return null;
    }

    /** Registers the client of a metadata uri, with the word lists the pack offers, all unused. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 2 || !"metadata".equals(path.get(1))) {
            return null;
        }
        String client = path.get(0);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction, so the client and all its word lists appear together or not at all.
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("client", client);
            // CONFLICT_IGNORE makes a repeat registration keep the existing rows, so statuses
            // already set survive a second insert.
            db.insertWithOnConflict("clients", null, row, SQLiteDatabase.CONFLICT_IGNORE);
            for (int i = 0; i < CODES.length; i++) {
                ContentValues list = new ContentValues();
                list.put("client", client);
                list.put("id", "main:" + CODES[i]);
                list.put("version", 1);
                list.put("locale", LOCALES[i]);
                list.put("description", DictResourceUtils.dictNames[i]);
                list.put("status", DictionaryPackManager.STATUS_DISABLED);
                // Counts the asset's bytes by reading it; a missing asset records 0.
                list.put("filesize", assetSize("dicts/main_" + CODES[i] + ".mp3"));
                db.insertWithOnConflict("wordlists", null, list, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Returns the given uri even when every row already existed, and the receiver takes any
        // non-null result as success.
        return uri;
    }

    private long assetSize(String name) {
        try (InputStream in = getContext().getAssets().open(name)) {
            long size = 0;
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the > 0 test also stops on a 0 read.
            while ((n = in.read(buffer)) > 0) {
                size += n;
            }
            return size;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        // Only a client's list uri carrying a status is honoured. Every other value is dropped
        // below, so no other column can change.
        if (path.size() != 2 || !"list".equals(path.get(1)) || !values.containsKey("status")) {
            return 0;
        }
        ContentValues status = new ContentValues();
        status.put("status", values.getAsInteger("status"));
        // The client id goes first because "client=?" comes before the caller's selection. For
        // example, ["main:en","1"] becomes [client,"main:en","1"] for "client=? AND (id=? AND
        // version=?)".
        String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
        args[0] = path.get(0);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return mHelper.getWritableDatabase().update("wordlists", status,
                "client=?" + (selection == null ? "" : " AND (" + selection + ")"), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
