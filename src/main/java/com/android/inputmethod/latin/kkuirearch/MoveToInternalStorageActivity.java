package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.torlato.emoji.keyboard.R;

/**
 * Asks the user to move the app to internal storage (an input method on external storage stops
 * working when the storage goes); yes opens the app's system details page, where it can be moved.
 */
public class MoveToInternalStorageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_to_internal_storage_dialog);
        findViewById(R.id.dialog_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI names which app's details page opens, here this app's own.
                Uri uri = Uri.parse("package:" + getPackageName());
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
                // Finishes, so coming back from settings does not show the dialog again.
                finish();
            }
        });
    }
}
