package com.torlato.emoji.keyboard.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinefen.keyboard.Util.ColorPanelView;

/**
 * Colour picker shown by the colour settings: a swatch of the chosen colour (ColorPanelView) over
 * one slider per channel (alpha, red, green, blue). The alpha slider shows only after
 * setAlphaEnabled(true); hidden, the starting alpha is kept. The callers add their own buttons
 * with setButton and read getColor() when one is pressed.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private static final String[] CHANNELS = {"A", "R", "G", "B"};
    /**
     * The shift for each channel, in the same order as CHANNELS. mBars[i] holds the channel at
     * SHIFTS[i].
     */
    private static final int[] SHIFTS = {24, 16, 8, 0};

    private final ColorPanelView mPanel;
    private final SeekBar[] mBars = new SeekBar[CHANNELS.length];
    private final View mAlphaRow;
    private int mColor;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        mColor = initialColor;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        mPanel = new ColorPanelView(context, null);
        mPanel.setColor(initialColor);
        root.addView(mPanel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        View alphaRow = null;
        for (int i = 0; i < CHANNELS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(CHANNELS[i]);
            // Labels get a minimum width of 32 dp so the sliders line up.
            label.setMinWidth(pad * 2);
            row.addView(label);
            SeekBar bar = new SeekBar(context);
            // Each slider covers one 8-bit channel, 0 to 255.
            bar.setMax(255);
            // Extracts one channel. For example, 0x80FF0000 shifted by 24 and masked gives 128 for
            // alpha.
            bar.setProgress((initialColor >>> SHIFTS[i]) & 0xFF);
            bar.setOnSeekBarChangeListener(this);
            mBars[i] = bar;
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(row);
            // Row 0 is alpha, the row setAlphaEnabled shows and hides.
            if (i == 0) {
                alphaRow = row;
            }
        }
        mAlphaRow = alphaRow;
        // Even while hidden, the alpha slider keeps the starting alpha, so getColor preserves it.
        mAlphaRow.setVisibility(View.GONE);
        setView(root);
    }

    /** Shows or hides the alpha slider. */
    public void setAlphaEnabled(boolean enabled) {
        mAlphaRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The colour as the sliders set it, ARGB. */
    public int getColor() {
        // Until a slider moves, this is the initial colour unchanged.
        return mColor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The colour is rebuilt from all four sliders on any change. The array order matches
        // Color.argb's arguments.
        mColor = Color.argb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress(),
                mBars[3].getProgress());
        // The swatch follows every slider move.
        mPanel.setColor(mColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
