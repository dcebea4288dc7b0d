package com.brinefen.keyboard.Util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.torlato.emoji.keyboard.R;

/**
 * A preference that shows a preview of the stored color
 */
public class ColorPickerPreference extends Preference {

    private ColorPanelView colorPanel;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.color_preview_widget);
    }

    /**
     * The widget layout must contain color_panel_preview; it shows the stored color each time the
     * row is bound.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        colorPanel = (ColorPanelView) view.findViewById(R.id.color_panel_preview);

        // 16777215 is 0xFFFFFF, white with zero alpha, used when no color has been saved.
        int preferenceColor = getSharedPreferences().getInt(getKey(), 16777215);

        colorPanel.setColor(preferenceColor);
    }

    /** Shows a colour just stored under this preference's key in its swatch. */
    public void setColor(int color) {
        if (colorPanel != null) {
            colorPanel.setColor(color);
        }
        notifyChanged();
    }

    
}
