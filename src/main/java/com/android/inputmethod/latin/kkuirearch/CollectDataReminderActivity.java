/*
 * Shows a reminder about data collection that closes when its button is tapped and logs the button
 * text as an event. Each time the screen stops, it either prompts the user to enable the keyboard
 * or shows a toast asking them to.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.kkuirearch.utils.InputMethodUtils;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.kbd.KKKeyboardSetupDialogActivity;

public class CollectDataReminderActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView gotItView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or requesting it fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collect_data_reminder);
        gotItView = (TextView)findViewById(R.id.got_it);
        gotItView.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Intent i = getIntent();
        String from = i.getStringExtra("from");
        // Runs on every onStop, including after the button closes the screen. Only a launch from
        // the keyboard setup dialog on API levels below 23 gets the enable-keyboard prompt; any
        // other case shows the toast.
        if(KKKeyboardSetupDialogActivity.class.getSimpleName().equals(from) && Build.VERSION.SDK_INT < 23) {
            final InputMethodUtils inputMethodUtils = InputMethodUtils.getInstance(this);
            inputMethodUtils.promptEnableKeyboard();
        }else {
            Toast.makeText(this, R.string.msg_enable_emoji_keyboard, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The event name comes from the button's shown text, lowercased, so a label "Got it" logs
        // "privacy_got it" and the name changes with the translation.
        Utils.logFacebookEvent(this, "privacy_" + gotItView.getText().toString().toLowerCase());
        finish();
    }


}
