/*
 * Settings panel offering four keyboard layout modes (full, left, right, thumb) as radio buttons,
 * each tagged with its RelayoutType. One shared checked listener keeps only one button on, picks a
 * preview drawable for the chosen mode, choosing a tablet image on portrait screens at least 600dp
 * wide, and reports the mode to the change listener. selectMode drives the same path by checking a
 * button from code. Tapping the preview calls onShowCurrentInputMethod on its listener; both
 * listeners must be set before use.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.torlato.emoji.keyboard.R;

import java.util.ArrayList;

public class RelayoutSetting extends RelativeLayout {
    public interface RelayoutSettingListener {
        void onRelayoutSettingChanged(RelayoutType type);
    }

    public enum RelayoutType {
        FULL, LEFT, RIGHT, THUMB
    }

    /**
     * Filled in onFinishInflate in full, left, right, thumb order; selectMode and the checked
     * listener both walk this list.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private RelayoutSettingListener changeListener;
    /**
     * Only the two-argument constructor assigns this, so it stays null when the other constructors
     * are used.
     */
    private Context context;
    private ImageView previewImage;
    private OnShowCurrentInputMethodListener showInputMethodListener;

    public RelayoutSetting(Context context) {
        super(context);
    }

    public RelayoutSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RelayoutSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RadioButton button = (RadioButton)findViewById(R.id.relayout_full_button);
        button.setTag(RelayoutType.FULL);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        button = (RadioButton)findViewById(R.id.relayout_left_button);
        button.setTag(RelayoutType.LEFT);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        button = (RadioButton)findViewById(R.id.relayout_right_button);
        button.setTag(RelayoutType.RIGHT);
        button.setOnCheckedChangeListener(checkedListener);
        radioButtons.add(button);

        button = (RadioButton)findViewById(R.id.relayout_thumb_button);
        button.setTag(RelayoutType.THUMB);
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

    public void setOnRelayoutSettingChangeListener(RelayoutSettingListener listener) {
        changeListener = listener;
    }

    /**
     * Tags are enum constants, so the == comparison matches exactly one button. Checking it runs
     * checkedListener, which unchecks the others and notifies the listener; if that button is
     * already checked, nothing fires.
     */
    public void selectMode(RelayoutType type) {
        for (RadioButton button : radioButtons) {
            if (button.getTag() == type) {
                button.setChecked(true); 
            }
        }
    }

    /**
     * Field initializers run during construction, so this listener already exists when
     * onFinishInflate attaches it to the buttons.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Unchecking the other buttons re-enters this listener with isChecked false, and
                // those calls do nothing.
                for (RadioButton button : radioButtons) {
                    if (button != buttonView) {
                        button.setChecked(false);
                    }
                }
                RelayoutType type = (RelayoutType) buttonView.getTag();
                int drawableId = R.drawable.normal_keyboard_preview;

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // Converts pixels to dp and rounds to the nearest whole value. For example, 1600
                // by 2560 px at density 2.0 gives 800 by 1280 dp.
                int widthDp = (int)(width / metrics.density + 0.5F);
                int heightDp = (int)(height / metrics.density + 0.5F);

                // Every case picks its tablet image only when the screen is portrait and at least
                // 600dp wide. For example, 800 by 1280 dp takes the tablet image, while the same
                // screen in landscape (1280 by 800 dp) fails widthDp < heightDp and takes the
                // phone image.
                switch (type) {
                    case FULL:
                        if (widthDp < heightDp && widthDp >= 600) {
                            drawableId = R.drawable.normal_keyboard_preview_tablet;
                        } else {
                            drawableId = R.drawable.normal_keyboard_preview;
                        }
                        break;
                    case LEFT:
                        if (widthDp < heightDp && widthDp >= 600) {
                            drawableId = R.drawable.relayout_left_preview_tablet;
                        } else {
                            drawableId = R.drawable.relayout_left_preview;
                        }
                        break;
                    case RIGHT:
                        if (widthDp < heightDp && widthDp >= 600) {
                            drawableId = R.drawable.relayout_right_preview_tablet;
                        } else {
                            drawableId = R.drawable.relayout_right_preview;
                        }
                        break;
                    case THUMB:
                        if (widthDp < heightDp && widthDp >= 600) {
                            drawableId = R.drawable.relayout_thumb_preview_tablet;
                        } else {
                            drawableId = R.drawable.relayout_thumb_preview;
                        }
                        break;
                }
                previewImage.setImageResource(drawableId);

                // Called after the preview is updated, including when selectMode triggers the
                // check, so the change listener must be set first.
                changeListener.onRelayoutSettingChanged(type);
            }
        }
    };

    public void setOnShowCurrentInputMethodListener(OnShowCurrentInputMethodListener listener) {
        showInputMethodListener = listener;
    }
}
