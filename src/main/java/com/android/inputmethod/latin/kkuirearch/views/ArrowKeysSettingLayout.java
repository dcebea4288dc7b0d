/*
 * Settings panel built from a switch and a preview image, wired up once the layout has been
 * inflated. Toggling the switch swaps the preview picture and reports the new boolean to the
 * change listener. Tapping the preview calls onShowCurrentInputMethod on its listener. Both
 * listeners are called directly, so they must be set before the switch can change state or the
 * preview can be tapped.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlato.emoji.keyboard.R;

public class ArrowKeysSettingLayout extends RelativeLayout {

    public interface ArrowKeysSettingListener {
        void onArrowKeysSettingChanged(boolean value);
    }

    private SwitchCompat enableSwitch;
    private ArrowKeysSettingListener changeListener;
    private ImageView previewImage;
    private OnShowCurrentInputMethodListener showInputMethodListener;

    public ArrowKeysSettingLayout(Context context) {
        super(context);
    }

    public ArrowKeysSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowKeysSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        enableSwitch = (SwitchCompat) findViewById(R.id.enable_indicator);
        // The callback uses previewImage, which is looked up just below; it only runs after
        // onFinishInflate has finished, so the field is set by then.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    previewImage.setImageResource(R.drawable.arrow_keys_on);
                } else {
                    previewImage.setImageResource(R.drawable.normal_keyboard_preview);
                }
                // This also runs when setEnabledState changes the switch from code, so the change
                // listener must be set before that call.
                changeListener.onArrowKeysSettingChanged(isChecked);
            }
        });

        previewImage = (ImageView) findViewById(R.id.preview);
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMethodListener.onShowCurrentInputMethod();
            }
        });
    }

    public void setArrowKeysSettingChangeListener(ArrowKeysSettingListener listener) {
        changeListener = listener;
    }

    /**
     * setChecked fires the switch listener only when the state actually changes. Disabling
     * therefore forces the normal preview here as well, while enabling relies on the listener to
     * show the arrow preview.
     */
    public void setEnabledState(boolean isEnabled) {
        enableSwitch.setChecked(isEnabled);
        if (!isEnabled) {
            previewImage.setImageResource(R.drawable.normal_keyboard_preview);
        }
    }
    public void setOnShowCurrentInputMethodListener(OnShowCurrentInputMethodListener listener) {
        showInputMethodListener = listener;
    }
}
