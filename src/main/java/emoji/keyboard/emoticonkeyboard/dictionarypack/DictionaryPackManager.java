/*
 * Writes a word list's status through the provider's list uri for a client, then notifies each
 * registered listener. Listeners are notified from a copy of the list, so they may register or
 * unregister while being told. markAsUsed sets the installed status and reports whether a row
 * changed. markAsUnused sets the disabled status and reports a completed cycle. publishMetadata is
 * how the receiver reports a client registration.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns word lists of the dictionary pack on and off for a client, and tells the listeners.
 */
public final class DictionaryPackManager {
    /** Told when the pack's metadata or a word list changes. */
    public interface DictionaryPackListener {
        void downloadedMetadata(boolean succeeded);

        void updateCycleCompleted();

        void wordListDownloadFinished(String wordListId, boolean succeeded);
    }

    /**
     * Values of the provider's status column; the provider seeds new rows with STATUS_DISABLED.
     */
    static final int STATUS_INSTALLED = 3;
    static final int STATUS_DISABLED = 4;

    private static final List<DictionaryPackListener> sListeners = new ArrayList<DictionaryPackListener>();

    private DictionaryPackManager() {
    }

    public static synchronized void registerListener(DictionaryPackListener listener) {
        // Registering the same listener twice is ignored, so each is told once per event.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(DictionaryPackListener listener) {
        sListeners.remove(listener);
    }

    private static synchronized List<DictionaryPackListener> listeners() {
        // A snapshot taken under the lock; callbacks then run on the copy, outside the lock.
        return new ArrayList<DictionaryPackListener>(sListeners);
    }

    static void publishMetadata(boolean succeeded) {
        for (DictionaryPackListener listener : listeners()) {
            listener.downloadedMetadata(succeeded);
        }
    }

    /** Marks the word list used: installed for the client. */
    public static void markAsUsed(Context context, String clientId, String wordListId, int version, int status,
            boolean allowDownloadOnMeteredData) {
        // done is true only if the client has a row with this id and version; a version that does
        // not match reports failure to the listeners.
        boolean done = setStatus(context, clientId, wordListId, version, STATUS_INSTALLED);
        for (DictionaryPackListener listener : listeners()) {
            listener.wordListDownloadFinished(wordListId, done);
        }
    }

    /** Marks the word list unused: disabled for the client. */
    public static void markAsUnused(Context context, String clientId, String wordListId, int version, int status) {
        // The update's row count is not checked; listeners hear updateCycleCompleted either way.
        setStatus(context, clientId, wordListId, version, STATUS_DISABLED);
        for (DictionaryPackListener listener : listeners()) {
            listener.updateCycleCompleted();
        }
    }

    private static boolean setStatus(Context context, String clientId, String wordListId, int version, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Matches the id and the version here; the provider adds the client condition, so only
        // that client's row changes.
        return context.getContentResolver().update(DictionaryProvider.listUri(context, clientId), values,
                "id=? AND version=?", new String[] {wordListId, String.valueOf(version)}) > 0;
    }
}
