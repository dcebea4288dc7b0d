/*
 * Maps the seek bar's zero-based progress onto the range minValue..maxValue from the XML
 * attributes (0 and 100 when absent). Every read, write, label and feedback goes through the
 * ValueProxy given to setInterface, so setInterface must run before the dialog opens:
 * onBindDialogView and the listeners use the proxy without a null check. onCreateDialogView sets
 * mSeekBar and mValueView and runs before onBindDialogView fills them. OK writes the bar's value,
 * the neutral button restores the default, and Cancel writes nothing.
 */
package com.android.inputmethod.latin.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

/**
 * A preference whose dialog sets a number with a seek bar. Reading, writing, the text shown and
 * the feedback (a sound, a vibration) are left to the ValueProxy its screen hands in.
 */
public final class SeekBarDialogPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    public interface ValueProxy {
        int readValue(String key);

        int readDefaultValue(String key);

        void writeValue(int value, String key);

        void writeDefaultValue(String key);

        String getValueText(int value);

        void feedbackValue(int value);
    }

    private final int mMaxValue;
    private final int mMinValue;
    private TextView mValueView;
    private SeekBar mSeekBar;
    private ValueProxy mValueProxy;

    public SeekBarDialogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);
        mMaxValue = a.getInt(R.styleable.SeekBarDialogPreference_maxValue, 100);
        mMinValue = a.getInt(R.styleable.SeekBarDialogPreference_minValue, 0);
        a.recycle();
        setDialogLayoutResource(R.layout.seek_bar_dialog);
    }

    public void setInterface(final ValueProxy proxy) {
        mValueProxy = proxy;
        // The summary shows the stored value at once, before any dialog has been opened.
        setSummary(proxy.getValueText(proxy.readValue(getKey())));
    }

    @Override
    protected View onCreateDialogView() {
        final View view = super.onCreateDialogView();
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_dialog_bar);
        // The bar counts from zero, so its maximum is the width of the range: with min 10 and max
        // 60 it runs 0..50.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);
        mValueView = (TextView) view.findViewById(R.id.seek_bar_dialog_value);
        return view;
    }

    /**
     * Bounds a stored value to the range before it becomes progress: with max 60, a stored 75 is
     * shown as 60.
     */
    private int clipValue(final int value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private int getValueFromProgress(final int progress) {
        // Undoes the offset applied in onBindDialogView: progress 20 with min 10 gives 30.
        return progress + mMinValue;
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        final int value = mValueProxy.readValue(getKey());
        mValueView.setText(mValueProxy.getValueText(value));
        mSeekBar.setProgress(clipValue(value) - mMinValue);
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        builder.setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setNeutralButton(R.string.button_default, this);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        super.onClick(dialog, which);
        final String key = getKey();
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // The summary is computed from readDefaultValue before writeDefaultValue resets the
            // stored value; the bar's position is ignored.
            setSummary(mValueProxy.getValueText(mValueProxy.readDefaultValue(key)));
            mValueProxy.writeDefaultValue(key);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // The value comes from the bar, so it already lies within min..max.
            final int value = getValueFromProgress(mSeekBar.getProgress());
            setSummary(mValueProxy.getValueText(value));
            mValueProxy.writeValue(value, key);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // The label follows the thumb while dragging; nothing is stored until OK.
        mValueView.setText(mValueProxy.getValueText(getValueFromProgress(progress)));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Feedback plays once, when the user lets go, for the value where the bar stopped.
        mValueProxy.feedbackValue(getValueFromProgress(seekBar.getProgress()));
    }
}
