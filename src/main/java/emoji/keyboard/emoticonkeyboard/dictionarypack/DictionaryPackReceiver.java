package emoji.keyboard.emoticonkeyboard.dictionarypack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Answers a client that the dictionary pack does not know (the UNKNOWN_CLIENT broadcast, extra
 * "client"): registers it with the pack's word lists and tells the listeners.
 */
public class DictionaryPackReceiver extends BroadcastReceiver {
    static final String ACTION_UNKNOWN_CLIENT = "com.torlato.emoji.keyboard.dictionarypack.aosp.UNKNOWN_CLIENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String client = intent.getStringExtra("client");
        // Other actions and a broadcast without a client are ignored.
        if (!ACTION_UNKNOWN_CLIENT.equals(intent.getAction()) || client == null) {
            return;
        }
        // Repeating the insert keeps existing rows, so a client that is already registered loses
        // none of its statuses.
        boolean registered = context.getContentResolver().insert(
                DictionaryProvider.metadataUri(context, client), null) != null;
        // Listeners hear false when the provider returns no uri.
        DictionaryPackManager.publishMetadata(registered);
    }
}
