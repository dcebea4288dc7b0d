/*
 * Settings panel for the keyboard's top row: three radio buttons (hide, number row, emoji row)
 * tagged with TopRowType, a preview image, a button that opens the top-emoji settings screen and
 * an upgrade button. A shared checked listener keeps one radio on, updates the preview and
 * indicator views, and reports the choice to the change listener. Choosing the emoji row also
 * shows and shakes an indicator and stores a true preference flag. selectRow drives the same path
 * from code. The change listener and the show-input-method listener must be set before the user
 * interacts.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.PremiumActivity;
import com.android.inputmethod.latin.kkuirearch.TopEmojiSettingActiviy;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.app.billing.BillingActivity;

import java.util.ArrayList;

public class TopRowSettingLayout extends RelativeLayout {
    public interface TopRowSettingListener {
        void onTopRowSettingChanged(TopRowType type);
    }

    public enum TopRowType {
        HIDE, SHOW_NUMBER_ROW, SHOW_EMOJI_ROW
    }

    private RadioButton hideRadio, showNumberRadio, showEmojiRadio;
    /**
     * Filled in onFinishInflate in hide, number, emoji order; both selectRow and the checked
     * listener iterate it.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private TopRowSettingListener changeListener;
    private ImageView previewImage;
    private OnShowCurrentInputMethodListener showInputMethodListener;
    private Button customEmojiButton;
    private View emojiIndicator;
    private View updateIndicator;
    private TextView upgradeButton;

    /**
     * Assigned in every constructor, and used to start activities, load the animation and reach
     * shared preferences.
     */
    private Context context;

    public TopRowSettingLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TopRowSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopRowSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hideRadio = (RadioButton)findViewById(R.id.hide_indicator);
        hideRadio.setOnCheckedChangeListener(checkedListener);
        hideRadio.setTag(TopRowType.HIDE);
        radioButtons.add(hideRadio);

        showNumberRadio = (RadioButton)findViewById(R.id.show_number_indicator);
        showNumberRadio.setOnCheckedChangeListener(checkedListener);
        showNumberRadio.setTag(TopRowType.SHOW_NUMBER_ROW);
        radioButtons.add(showNumberRadio);

        showEmojiRadio = (RadioButton)findViewById(R.id.show_emoji_indicator);
        showEmojiRadio.setOnCheckedChangeListener(checkedListener);
        showEmojiRadio.setTag(TopRowType.SHOW_EMOJI_ROW);
        radioButtons.add(showEmojiRadio);

        previewImage = (ImageView) findViewById(R.id.preview);
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMethodListener.onShowCurrentInputMethod();
            }
        });

        customEmojiButton = (Button)findViewById(R.id.custom_top_emoji);
        customEmojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopEmojiSettingActiviy.class);
                context.startActivity(intent);
            }
        });

        emojiIndicator = findViewById(R.id.top_emoji_indicator);
        updateIndicator = findViewById(R.id.update_indicator);

        // The upgrade target depends on the app's package name. When it matches either of the two
        // listed ids, compared without regard to case, the billing screen opens; otherwise the
        // premium screen opens.
        upgradeButton = (TextView) findViewById(R.id.upgrade_btn);
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if ("com.brinefen.keyboard".equalsIgnoreCase(context.getPackageName()) || "com.torlato.emoji.keyboard".equalsIgnoreCase(context.getPackageName())) {
                    intent = new Intent(context, BillingActivity.class);
                } else {
                    intent = new Intent(context, PremiumActivity.class);
                }
                // NEW_TASK lets the activity start even when this view's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void setOnTopRowSettingChangedListener(TopRowSettingListener listener) {
        changeListener = listener;
    }

    /**
     * Enum tags make == an exact match, and checking the button runs checkedListener. A button
     * that is already checked fires nothing.
     */
    public void selectRow(TopRowType type) {
        for (RadioButton button : radioButtons) {
            if (button.getTag() == type) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Initialized during construction, before onFinishInflate attaches it. Calls with isChecked
     * false, including those caused by the loop unchecking the other radios, are ignored.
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
                TopRowType type = (TopRowType) buttonView.getTag();
                // HIDE keeps this normal preview; the other two cases replace it.
                int drawableId = R.drawable.normal_keyboard_preview;
                switch (type) {
                    case HIDE:
                        emojiIndicator.setVisibility(GONE);
                        // The update indicator is hidden in all three cases; only the emoji
                        // indicator's visibility depends on the choice.
                        updateIndicator.setVisibility(GONE);
                        break;
                    case SHOW_NUMBER_ROW:
                        drawableId = R.drawable.top_row_number_preview;
                        emojiIndicator.setVisibility(GONE);
                        updateIndicator.setVisibility(GONE);
                        break;
                    case SHOW_EMOJI_ROW:
                        drawableId = R.drawable.top_row_emoji_preview;
                        emojiIndicator.setVisibility(VISIBLE);
                        updateIndicator.setVisibility(GONE);
                        // The shake runs only if the animation resource loads, and the flag below
                        // is written as true each time the emoji row is chosen.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                        if (animation != null) {
                            emojiIndicator.startAnimation(animation);
                        }
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_top_row_red_dot_hint", true).apply();
                        break;
                }
                previewImage.setImageResource(drawableId);

                // Runs after the preview and indicators are updated, for user and selectRow checks
                // alike.
                changeListener.onTopRowSettingChanged(type);
            }
        }
    };

    public void setOnShowCurrentInputMethodListener(OnShowCurrentInputMethodListener listener) {
        showInputMethodListener = listener;
    }
}
