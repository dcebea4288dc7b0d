/*
 * Builds a dialog without a window title from the parts given to its builder. The root is a
 * vertical, padded LinearLayout holding an optional title text, an optional inflated content view
 * and an optional right-aligned positive button. Clicking that button calls the listener's
 * onPositive and then dismisses the dialog. Callers reach the inflated content through
 * getContentView after build.
 */
package com.brinefen.keyboard.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog: a title, a content view inflated from a layout, and one positive button, which the listener
 * hears before the dialog closes.
 */
public class FontDialog extends Dialog {

    /**
     * Set only by the builder, and stays null when no content layout was given.
     */
    private View mContentView;

    public interface FontDialogListener {
        void onPositive(FontDialog dialog);

        void onNegative(FontDialog dialog);
    }

    /**
     * Private, so the builder is the only way to create one. The no-title feature is requested
     * here because it must come before build calls setContentView.
     */
    private FontDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The view inflated from the content layout. */
    public View getContentView() {
        return mContentView;
    }

    /**
     * Each resource field left at 0 leaves out its part: no background, title, content or button.
     */
    public static class FontDialogBuilder {
        private final Context mContext;
        private int mTitleRes;
        private int mContentLayout;
        private int mPositiveTextRes;
        private int mPositiveColorRes;
        private int mBackgroundRes;
        private FontDialogListener mListener;

        public FontDialogBuilder(Context context) {
            mContext = context;
        }

        public FontDialogBuilder setTitle(int titleRes) {
            mTitleRes = titleRes;
            return this;
        }

        public FontDialogBuilder setContentLayout(int layoutRes) {
            mContentLayout = layoutRes;
            return this;
        }

        public FontDialogBuilder setPositiveText(int textRes) {
            mPositiveTextRes = textRes;
            return this;
        }

        public FontDialogBuilder setPositiveColor(int colorRes) {
            mPositiveColorRes = colorRes;
            return this;
        }

        public FontDialogBuilder setBackgroundRes(int backgroundRes) {
            mBackgroundRes = backgroundRes;
            return this;
        }

        public FontDialogBuilder setListener(FontDialogListener listener) {
            mListener = listener;
            return this;
        }

        public FontDialog build() {
            final FontDialog dialog = new FontDialog(mContext);
            // Converts 16 dp to pixels. At a display density of 2.0 this gives 32 px on every
            // side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            if (mBackgroundRes != 0) {
                root.setBackgroundResource(mBackgroundRes);
            }
            if (mTitleRes != 0) {
                TextView title = new TextView(mContext);
                title.setText(mTitleRes);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                root.addView(title);
            }
            if (mContentLayout != 0) {
                // Inflating against root without attaching gives the view LinearLayout params from
                // its layout. It is then added explicitly and kept for getContentView.
                dialog.mContentView = LayoutInflater.from(mContext).inflate(mContentLayout, root, false);
                root.addView(dialog.mContentView);
            }
            if (mPositiveTextRes != 0) {
                Button positive = new Button(mContext);
                positive.setText(mPositiveTextRes);
                if (mPositiveColorRes != 0) {
                    positive.setTextColor(mContext.getResources().getColor(mPositiveColorRes));
                }
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional. The dialog closes after the listener returns,
                        // whether or not one was set.
                        if (mListener != null) {
                            mListener.onPositive(dialog);
                        }
                        dialog.dismiss();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // END aligns the button with the trailing edge of the vertical layout.
                lp.gravity = android.view.Gravity.END;
                root.addView(positive, lp);
            }
            // The builder keeps no reference to the dialog, so build can be called again to make a
            // separate one.
            dialog.setContentView(root);
            return dialog;
        }
    }
}
