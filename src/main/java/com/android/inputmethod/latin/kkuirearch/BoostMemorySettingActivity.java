/*
 * Settings screen for memory boosting, with a memory-usage threshold on a seek bar and an
 * auto-clean switch, both kept in default shared preferences. The seek bar is drawn enabled or
 * disabled to match the switch, and its touches are blocked while auto clean is off. A tap on the
 * whole row flips the switch; the check box itself does not take clicks.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

public class BoostMemorySettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_memory_setting);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.boost_memory_settings_activity_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final TextView thresholdView = (TextView)findViewById(R.id.memory_usage_over);
        final SeekBar bar = (SeekBar)findViewById(R.id.seek_bar);
        // The threshold defaults to 70 when nothing is stored yet.
        int progress = prefs.getInt("memory_usage_threshold_value", 70);
        bar.setProgress(progress);
        thresholdView.setText(String.valueOf(progress));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the value is saved once, when the drag ends.
                thresholdView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefs.edit().putInt("memory_usage_threshold_value",seekBar.getProgress()).apply();
            }
        });

        // Auto clean is treated as on until the user turns it off.
        final boolean autoCleanEnabled = prefs.getBoolean("setting_auto_clean_enable",true);
        final CheckBox box = (CheckBox)findViewById(R.id.chb_auto_clean);
        // The check box does not take clicks, so the row listener below is the only way to toggle
        // it.
        box.setClickable(false);
        box.setChecked(autoCleanEnabled);
        if(autoCleanEnabled){
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar));
        }else {
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_disable));
        }
        // The seek bar swallows touches while auto clean is disabled
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !autoCleanEnabled;
            }
        });

        RelativeLayout seekBarContainer = (RelativeLayout)findViewById(R.id.rl_auto_clean);
        seekBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the box rather than from preferences, so each tap
                // flips what is shown.
                final boolean checked = !box.isChecked();
                box.setChecked(checked);
                Resources resources = getResources();
                // A drawable swapped into a SeekBar after layout may have empty bounds, so the old
                // bounds are copied onto the new one.
                Rect bounds = bar.getProgressDrawable().getBounds();
                if(checked){
                    bar.setProgressDrawable(resources.getDrawable(R.drawable.seek_bar));
                }else {
                    bar.setProgressDrawable(resources.getDrawable(R.drawable.seek_bar_disable));
                }
                bar.getProgressDrawable().setBounds(bounds);
                // The first touch listener holds the initial autoCleanEnabled value, so a new
                // listener is installed with the current state.
                bar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return !checked;
                    }
                });
                prefs.edit().putBoolean("setting_auto_clean_enable",checked).apply();
            }
        });

    }
}
