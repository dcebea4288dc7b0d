/*
 * Asks the provider's clients table whether a client id is registered, by counting the rows that
 * match it.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

import android.content.Context;
import android.database.Cursor;

/** The clients the dictionary pack knows, as its provider keeps them. */
public final class DictionaryPackClients {
    private DictionaryPackClients() {
    }

    public static boolean isClientKnown(Context context, String clientId) {
        Cursor cursor = context.getContentResolver().query(DictionaryProvider.clientsUri(context), null,
                "client=?", new String[] {clientId}, null);
        // A null cursor, which the provider returns for a uri it does not serve, counts as not
        // known.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally so the cursor is released even if getCount throws.
            cursor.close();
        }
    }
}
