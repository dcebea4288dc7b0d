/*
 * Dialog-style screen shown when a dictionary could not be unzipped: it logs that it was shown,
 * renders an HTML message, and its yes button logs a click and opens the device's storage
 * settings.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.torlato.emoji.keyboard.R;

public class DictUnzipFailedActivity extends Activity {
    private static final String TAG = DictUnzipFailedActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_unzip_failed);
        Utils.logEvent(this, "show_checked_failed_dialog");

        findViewById(R.id.dialog_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.logEvent(DictUnzipFailedActivity.this, "checked_failed_dialog_clicked");
                openStorageSettings();
            }
        });
        TextView msgView = (TextView) findViewById(R.id.dialog_message);
        // Html.fromHtml lets the string resource carry markup such as bold or line breaks.
        msgView.setText(Html.fromHtml(getResources()
                .getString(R.string.msg_error_unzip_dict_prompt)));

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void openStorageSettings() {
        Intent storageSettings = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
        // The new-task flag starts the settings screen in its own task.
        storageSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(storageSettings);
        // The dialog closes right after settings opens, so returning does not show it again.
        finish();
    }

}
