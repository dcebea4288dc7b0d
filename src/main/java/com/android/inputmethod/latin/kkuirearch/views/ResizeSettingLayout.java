/*
 * Settings panel offering three keyboard sizes as radio buttons, each tagged with its ResizeType.
 * A shared checked listener keeps one button on, shows the matching preview drawable and reports
 * the size to the change listener. selectSize reaches the same path by checking a button from
 * code. Tapping the preview calls onShowCurrentInputMethod on its listener.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.torlato.emoji.keyboard.R;

import java.util.ArrayList;

public class ResizeSettingLayout extends RelativeLayout {
    public interface ResizeSettingListener {
        void onResizeSettingChanged(ResizeType type);
    }

    public enum ResizeType {
        SMALL, NORMAL, LARGE
    }

    /**
     * Holds the small, normal and large buttons in that order once onFinishInflate has run;
     * selectSize finds matches here by tag.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private ImageView previewImage;
    private ResizeSettingListener changeListener;
    private OnShowCurrentInputMethodListener showInputMethodListener;

    public ResizeSettingLayout(Context context) {
        super(context);
    }

    public ResizeSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RadioButton button = (RadioButton)findViewById(R.id.resize_small_button);
        button.setTag(ResizeType.SMALL);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        button = (RadioButton)findViewById(R.id.resize_normal_button);
        button.setTag(ResizeType.NORMAL);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        button = (RadioButton)findViewById(R.id.resize_large_button);
        button.setTag(ResizeType.LARGE);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        previewImage = (ImageView) findViewById(R.id.preview);
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMethodListener.onShowCurrentInputMethod();
            }
        });
    }

    public void setOnResizeSettingChangeListener(ResizeSettingListener listener) {
        changeListener = listener;
    }

    /**
     * Enum tags make == an exact match. If the matched button is already checked, setChecked(true)
     * fires no callback, so neither the preview nor the listener is refreshed.
     */
    public void selectSize(ResizeType type) {
        for (RadioButton button : radioButtons) {
            if (button.getTag() == type) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Created during construction, before onFinishInflate attaches it. The isChecked guard ignores
     * the re-entrant calls caused by unchecking the other buttons.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton button : radioButtons) {
                    if (button != buttonView) {
                        button.setChecked(false);
                    }
                }
                ResizeType type = (ResizeType) buttonView.getTag();
                // NORMAL and any other value keep this default normal preview.
                int drawableId = R.drawable.normal_keyboard_preview;
                switch (type) {
                    case SMALL:
                        drawableId = R.drawable.resize_small_preview;
                        break;
                    case LARGE:
                        drawableId = R.drawable.resize_large_preview;
                        break;
                    case NORMAL:
                    default:
                        break;
                }
                previewImage.setImageResource(drawableId);

                // Reached for every check, whether from the user or from selectSize, so the change
                // listener must already be set.
                changeListener.onResizeSettingChanged(type);
            }
        }
    };

    public void setOnShowCurrentInputMethodListener(OnShowCurrentInputMethodListener listener) {
        showInputMethodListener = listener;
    }
}
