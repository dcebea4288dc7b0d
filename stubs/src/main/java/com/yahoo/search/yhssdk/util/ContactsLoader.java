/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.util.ContactsLoader): loads the contacts' names and
 * lookup keys for the contact suggestions (none when the contacts permission is missing). */
package com.yahoo.search.yhssdk.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class ContactsLoader {

    private static final List<String[]> sContacts = new ArrayList<>();

    private ContactsLoader() {
    }

    public static void loadContacts(Context context) {
        List<String[]> loaded = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    loaded.add(new String[] {cursor.getString(0), cursor.getString(1)});
                }
            }
        } catch (SecurityException e) {
            // no permission: no contact suggestions
        }
        synchronized (sContacts) {
            sContacts.clear();
            sContacts.addAll(loaded);
        }
    }

    /** Name and lookup key of each loaded contact. */
    public static List<String[]> getContacts() {
        synchronized (sContacts) {
            return new ArrayList<>(sContacts);
        }
    }
}
