/*
 * The Builder collects resource ids, where 0 means not set, and build() puts together the whole
 * view tree in code. The tree is a padded vertical column holding the title, the message, the
 * custom view and a right-aligned button row. Only the parts that were set are added, so a dialog
 * built with nothing set holds only an empty button row. Each button calls the builder's callback
 * and then dismisses the dialog. The dialog keeps only the custom view, for callers that need to
 * read inputs from it.
 */
package com.android.inputmethod.latin.kkuirearch.views.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message or a custom view, and a positive and a negative button; the callback hears the
 * button pressed, then the dialog closes. Colours are colour resource ids.
 */
public class MaterialDialog extends Dialog {

    private View mCustomView;

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    private MaterialDialog(Context context) {
        super(context);
        // Removing the title must happen before setContentView, which build() calls after this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public View getCustomView() {
        // Null when the builder was given neither a view nor a layout.
        return mCustomView;
    }

    public static class Builder {
        private final Context mContext;
        private int mTitleRes;
        private int mTitleColorRes;
        private int mContentRes;
        private int mCustomLayout;
        private View mCustomView;
        private int mPositiveTextRes;
        private int mPositiveColorRes;
        private int mNegativeTextRes;
        private int mNegativeColorRes;
        /**
         * Read when a button is clicked, not when build() runs, so a callback set after build()
         * still takes effect.
         */
        private ButtonCallback mCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(int titleRes) {
            mTitleRes = titleRes;
            return this;
        }

        public Builder titleColor(int colorRes) {
            mTitleColorRes = colorRes;
            return this;
        }

        public Builder content(int contentRes) {
            mContentRes = contentRes;
            return this;
        }

        public Builder customView(int layoutRes) {
            mCustomLayout = layoutRes;
            return this;
        }

        public Builder customView(View view) {
            mCustomView = view;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveTextRes = textRes;
            return this;
        }

        public Builder positiveColor(int colorRes) {
            mPositiveColorRes = colorRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            mNegativeTextRes = textRes;
            return this;
        }

        public Builder negativeColor(int colorRes) {
            mNegativeColorRes = colorRes;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            mCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(mContext);
            // 16 dp in pixels: at density 2.0 this is 32 px, and the message gets 16 px above and
            // below.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            if (mTitleRes != 0) {
                TextView title = new TextView(mContext);
                title.setText(mTitleRes);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (mTitleColorRes != 0) {
                    // Only a non-zero colour id is resolved, so by default the title keeps the
                    // theme's text colour.
                    title.setTextColor(mContext.getResources().getColor(mTitleColorRes));
                }
                root.addView(title);
            }
            if (mContentRes != 0) {
                TextView content = new TextView(mContext);
                content.setText(mContentRes);
                content.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(content);
            }
            // A given View takes precedence over a layout id. The layout is inflated against root
            // without attaching, so its LinearLayout params are kept and it is added once, just
            // below.
            dialog.mCustomView = mCustomView != null ? mCustomView
                    : mCustomLayout != 0 ? LayoutInflater.from(mContext).inflate(mCustomLayout, root, false) : null;
            if (dialog.mCustomView != null) {
                root.addView(dialog.mCustomView);
            }
            LinearLayout buttons = new LinearLayout(mContext);
            // END gravity pushes the buttons to the end edge. Because negative is added first,
            // positive ends up outermost.
            buttons.setGravity(Gravity.END);
            if (mNegativeTextRes != 0) {
                buttons.addView(button(dialog, mNegativeTextRes, mNegativeColorRes, false));
            }
            if (mPositiveTextRes != 0) {
                buttons.addView(button(dialog, mPositiveTextRes, mPositiveColorRes, true));
            }
            // The button row spans the full width so that the END gravity has room to act.
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final MaterialDialog dialog, int textRes, int colorRes, final boolean positive) {
            Button button = new Button(mContext);
            button.setText(textRes);
            if (colorRes != 0) {
                button.setTextColor(mContext.getResources().getColor(colorRes));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        if (positive) {
                            mCallback.onPositive(dialog);
                        } else {
                            mCallback.onNegative(dialog);
                        }
                    }
                    // The dialog is dismissed after the callback returns, even when there is no
                    // callback, so the callback can still read the custom view.
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
