/*
 * Builds the keyboard's text-editing panel: a grid of cursor, selection, clipboard and delete
 * buttons plus a clipboard preview, each button tagged with an integer code that is forwarded to a
 * KeyboardActionListener as a press, a code input and a release. onFinishInflate wires the buttons
 * and collects them in mButtonArray. Tap keys go through onClick, while hold-to-repeat keys use
 * EditKeyOnTouchListener, whose background thread posts repeated presses back to the main thread.
 * onDraw restyles the collected buttons from theme and font preferences on every pass, and
 * onMeasure fixes the panel at the default keyboard size plus a suggestion-strip header.
 * setKeyboardActionListener must be called before any key is used, since every dispatch goes
 * through that listener.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.Util.DensityUtil;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;

import java.util.ArrayList;

public final class EditPanelView extends LinearLayout implements View.OnClickListener {

    private ToggleButton mSelButton;
    private TextView mCopiedTextView;
    /**
     * Starts as the style's key text colour, is replaced by the selected theme's colour in the
     * constructor, and is replaced again by a custom preference colour in onDraw.
     */
    private int mKeyTextColor;
    /**
     * 0xFFFFFF here means no custom background: onDraw replaces a button's background only when
     * this field holds some other value.
     */
    private int mKeyBackgroundColor;
    /**
     * Mirrors the selection toggle; onClick flips it and uses the new state to pick which code the
     * toggle sends.
     */
    private boolean mIsSelectionEnabled;

    @SuppressWarnings("unused")
    private static final String TAG = EditPanelView.class.getSimpleName();

    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Every button wired in onFinishInflate, including the selection toggle; onDraw restyles
     * exactly these, so a button left out of this list keeps its inflated look.
     */
    private ArrayList<Button> mButtonArray;
    private Context mContext;
    /**
     * Resource id of the style's key background, applied to each button when no theme is selected;
     * it is 0 if the style lacks the attribute.
     */
    private int mKeyBackground;

    /**
     * Used by layout inflation; it delegates with the editPanelStyle attribute as the default
     * style.
     */
    public EditPanelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.editPanelStyle);
        mContext = context;
    }

    public EditPanelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mButtonArray = new ArrayList<Button>();
        mKeyBackgroundColor = 0xFFFFFF;
        mIsSelectionEnabled = false;
        // The key background comes from the KeyboardView styleable and the text colour from
        // Keyboard_Key; each TypedArray is recycled once it has been read.
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        mKeyBackground = keyboardViewAttr.getResourceId(R.styleable.KeyboardView_keyBackground, 0);
        keyboardViewAttr.recycle();
        final TypedArray keyAttr = context.obtainStyledAttributes(
                attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        mKeyTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_android_textColor, 0);
        // A selected theme overrides the style's text colour with its keyTextColor entry.
        if(ThemeResources.hasThemeSelected(getContext()))
            mKeyTextColor = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "keyTextColor");
        keyAttr.recycle();
        mContext = context;
    }

    /**
     * Simulates a full key stroke (press, then code input, then release) so the listener sees an
     * ordinary key tap with no touch coordinates.
     */
    private void registerCode(final int code) {
        mKeyboardActionListener.onPressKey(code, 0, true);
        mKeyboardActionListener.onCodeInput(code, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE,
                false /* isKeyRepeat */);
        mKeyboardActionListener.onReleaseKey(code, false);
    }

    /**
     * Touch handler for keys that repeat while held: one press on down, then repeated presses timed
     * by a background thread until release or a time cap.
     */
    private class EditKeyOnTouchListener implements OnTouchListener {
        /**
         * Upper bound in milliseconds on how long a held key keeps repeating; the timer loop stops
         * once its counted time reaches this value, even if the key is still down.
         */
        private static final long MAX_REPEAT_COUNT_TIME = 30000;

        private final int mKeyCode;
        private DummyRepeatKeyRepeatTimer mTimer;
        private final long mKeyRepeatInterval;
        private final long mKeyRepeatStartTimeout;

        public EditKeyOnTouchListener(final Context context, final int keyCode) {
            final Resources res = context.getResources();
            // The delay before repeating and the gap between repeats both come from the delete-key
            // settings, so every repeating key shares the delete key's timing.
            mKeyRepeatStartTimeout = res.getInteger(
                    R.integer.config_delete_key_repeat_start_timeout);
            mKeyRepeatInterval = res.getInteger(R.integer.config_delete_key_repeat_interval);
            mKeyCode = keyCode;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // Down, up and cancel are handled; moves fall to default and return false.
            switch (event.getAction()) {
                // The first press fires at once with repeat count 0; the timer adds the later
                // ones.
                case MotionEvent.ACTION_DOWN:
                    view.setPressed(true);
                    pressKey(0);
                    startRepeat();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is treated like release, so a gesture taken over by a parent still stops
                // the repeating.
                case MotionEvent.ACTION_CANCEL:
                    view.setPressed(false);
                    abortRepeat();
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Uses the same press, code input and release sequence as registerCode, but passes the
         * repeat count to onPressKey so the listener can tell the first press from repeats.
         */
        public void pressKey(final int repeatCount) {
            mKeyboardActionListener.onPressKey(mKeyCode, repeatCount, true);
            mKeyboardActionListener.onCodeInput(mKeyCode, Constants.NOT_A_COORDINATE,
                    Constants.NOT_A_COORDINATE, false /* isKeyRepeat */);
            mKeyboardActionListener.onReleaseKey(mKeyCode, false);
        }

        /**
         * Synchronized with startRepeat so that a stop and a new start cannot interleave; the
         * thread only sees the flag, and it ends after its current sleep.
         */
        private synchronized void abortRepeat() {
            mTimer.abort();
            mTimer = null;
        }

        private synchronized void startRepeat() {
            // A timer still running from an earlier touch is stopped first, so at most one timer
            // per key posts presses.
            if (mTimer != null) {
                abortRepeat();
            }

            mTimer = new DummyRepeatKeyRepeatTimer();
            mTimer.start();
        }

        /**
         * Plain thread that polls an abort flag between sleeps instead of being interrupted;
         * it hands each press to the UI thread, where the other keys are handled.
         */
        private class DummyRepeatKeyRepeatTimer extends Thread {
            private final Handler mMainHandler = new Handler(Looper.getMainLooper());

            public boolean mAborted = false;

            @Override
            public void run() {
                // Worked timing: with an interval of 50 and a start timeout of 400, the totals run
                // 0, 50, 100 and so on. The first press is posted at total 450 with repeat count
                // 10, then one more every 50 ms until release or the 30000 ms cap.
                int repeatCount = 1;
                int totalMilliseconds = 0;
                while ((totalMilliseconds < MAX_REPEAT_COUNT_TIME) && (!mAborted)) {
                    // The comparison is strictly greater, so the tick where the total equals the
                    // timeout posts nothing.
                    if (totalMilliseconds > mKeyRepeatStartTimeout) {
                        final int count = repeatCount;
                        // Presses run on the main thread through the handler; the flag is read
                        // again there, so presses queued before release are dropped.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mAborted) {
                                    pressKey(count);
                                }
                            }
                        });
                    }

                    // Elapsed time is counted in intervals rather than read from a clock, so time
                    // spent posting or oversleeping is not included.
                    totalMilliseconds += mKeyRepeatInterval;
                    repeatCount++;
                    try {
                        Thread.sleep(mKeyRepeatInterval);
                    } catch (final InterruptedException e) {
                    }
                }
            }

            public void abort() {
                mAborted = true;
            }
        }
    }

    /**
     * Only empties the styled-button list; the buttons keep their listeners, and later onDraw
     * passes no longer restyle them.
     */
    public void destroy() {
        mButtonArray.clear();
    }

    @Override
    public void onClick(final View view) {
        // The toggle's tag is set before the shared dispatch below, so each tap sends -21 when
        // turning selection on and -22 when turning it off.
        if (view == mSelButton) {
            final ToggleButton button = (ToggleButton) view;
            if (mIsSelectionEnabled) {
                button.setTag(Integer.valueOf(-22));
                mIsSelectionEnabled = false;
            } else {
                button.setTag(Integer.valueOf(-21));
                mIsSelectionEnabled = true;
            }
        }
        // Views without an Integer tag send nothing; the clipboard preview reaches this point
        // carrying the paste code.
        if(view.getTag() instanceof Integer)
        	registerCode((Integer) view.getTag());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Preferences are reread on every draw, so theme changes apply on the next invalidate
        // without rebuilding the panel.
        int keyTextColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        if(ThemePrefs.isCustomColorEnabled(getContext())) {
            // 0xFFFFFF counts as no custom colour. When custom colours are off, the text colour
            // keeps its earlier value and is not reset to the theme's.
            if(keyTextColor != 0xFFFFFF)
                mKeyTextColor = keyTextColor;
        }
        
        int keyBackgroundColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_background_color");
        if(ThemePrefs.isCustomColorEnabled(getContext())) {
            // Any path other than an enabled, non-sentinel preference resets the field to
            // 0xFFFFFF, which makes the loop below keep each button's existing background.
            if(keyBackgroundColor != 0xFFFFFF) {
                mKeyBackgroundColor = keyBackgroundColor;
            } else {
                mKeyBackgroundColor = 0xFFFFFF;
            }
        } else {
            mKeyBackgroundColor = 0xFFFFFF;
        }

        Typeface tf = null;
        if(FontSettingFragment.isCustomFontEnable(getContext())) {
            String file = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_key_select_font_file", null);
            String app = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_key_use_app_font", null);
            // A font file path wins over an app font. A failed load prints the trace and leaves tf
            // null, so the default typeface stays.
            if(file != null) {
                try {
                    tf = Typeface.createFromFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(app != null) {
                // The app font preference holds JSON for an AppFontConfig; the font is read from
                // that package's assets through a package context.
                Gson gson = new Gson();
                AppFontConfig fontItem = gson.fromJson(app, AppFontConfig.class);
                try {
                    tf = Typeface.createFromAsset(getContext().createPackageContext(fontItem.packageName, Context.CONTEXT_IGNORE_SECURITY).getAssets(), fontItem.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only buttons in mButtonArray are restyled, and the typeface is applied only when one
        // loaded.
        for(Button button : mButtonArray) {
            button.setTextColor(mKeyTextColor);
            if(tf != null)
                button.setTypeface(tf);
            if(mKeyBackgroundColor != 0xFFFFFF) {
                button.setBackgroundDrawable(ThemePrefs.createColorDrawable(mKeyBackgroundColor));
            }
        }

        mCopiedTextView.setTextColor(mKeyTextColor);
        mCopiedTextView.setHintTextColor(mKeyTextColor);
        if(tf != null)
            mCopiedTextView.setTypeface(tf);

        super.onDraw(canvas);
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each button's tag is the code it sends. Repeating keys get an EditKeyOnTouchListener
        // with the same code; the rest use this view's onClick.
        final Button deleteKey = (Button) findViewById(R.id.edit_panel_delete);
        deleteKey.setTag(Integer.valueOf(-5));
        mButtonArray.add(deleteKey);
        // The touch listener consumes down and up, so delete and the arrow keys send through the
        // repeat path and never through onClick.
        deleteKey.setOnTouchListener(new EditKeyOnTouchListener(mContext, -5));
        final Button beginKey = (Button) findViewById(R.id.edit_panel_begin);
        beginKey.setTag(Integer.valueOf(-3));
        mButtonArray.add(beginKey);
        beginKey.setOnClickListener(this);
        final Button posEnterbutton = (Button) findViewById(R.id.edit_panel_position_enter);
        posEnterbutton.setTag(Integer.valueOf(10));
        mButtonArray.add(posEnterbutton);
        posEnterbutton.setOnClickListener(this);
        final Button posSpacebutton = (Button) findViewById(R.id.edit_panel_position_space);
        posSpacebutton.setTag(Integer.valueOf(32));
        mButtonArray.add(posSpacebutton);
        posSpacebutton.setOnClickListener(this);
        
        final Button leftNKey = (Button) findViewById(R.id.edit_panel_left_n);
        leftNKey.setTag(Integer.valueOf(-15));
        mButtonArray.add(leftNKey);
        leftNKey.setOnTouchListener(new EditKeyOnTouchListener(mContext, -15));
        final Button leftKey = (Button) findViewById(R.id.edit_panel_cursor_left);
        leftKey.setTag(Integer.valueOf(-16));
        mButtonArray.add(leftKey);
        leftKey.setOnTouchListener(new EditKeyOnTouchListener(mContext, -16));
        final Button rightKey = (Button) findViewById(R.id.edit_panel_cursor_right);
        rightKey.setTag(Integer.valueOf(-17));
        mButtonArray.add(rightKey);
        rightKey.setOnTouchListener(new EditKeyOnTouchListener(mContext, -17));
        final Button rightNKey = (Button) findViewById(R.id.edit_panel_right_n);
        rightNKey.setTag(Integer.valueOf(-18));
        mButtonArray.add(rightNKey);
        rightNKey.setOnTouchListener(new EditKeyOnTouchListener(mContext, -18));
        final Button endKey = (Button) findViewById(R.id.edit_panel_end);
        endKey.setTag(Integer.valueOf(-19));
        mButtonArray.add(endKey);
        endKey.setOnClickListener(this);
        final Button posLeftkey = (Button) findViewById(R.id.edit_panel_position_left);
        posLeftkey.setTag(Integer.valueOf(-20));
        mButtonArray.add(posLeftkey);
        posLeftkey.setOnClickListener(this);
        
        // The selection toggle gets no tag here; onClick assigns one on each tap.
        mSelButton = (ToggleButton) findViewById(R.id.edit_panel_selection);
        mButtonArray.add(mSelButton);
        mSelButton.setOnClickListener(this);
        final Button copybutton = (Button) findViewById(R.id.edit_panel_copy);
        copybutton.setTag(Integer.valueOf(-23));
        mButtonArray.add(copybutton);
        copybutton.setOnClickListener(this);
        final Button cutButton = (Button) findViewById(R.id.edit_panel_cut);
        cutButton.setTag(Integer.valueOf(-24));
        mButtonArray.add(cutButton);
        cutButton.setOnClickListener(this);
        
        final Button posSelectAllbutton = (Button) findViewById(R.id.edit_panel_select_all);
        posSelectAllbutton.setTag(Integer.valueOf(-25));
        mButtonArray.add(posSelectAllbutton);
        posSelectAllbutton.setOnClickListener(this);
        final Button posCopyAllbutton = (Button) findViewById(R.id.edit_panel_copy_all);
        posCopyAllbutton.setTag(Integer.valueOf(-26));
        mButtonArray.add(posCopyAllbutton);
        posCopyAllbutton.setOnClickListener(this);
        final Button posPastButton = (Button) findViewById(R.id.edit_panel_paste_all);
        posPastButton.setTag(Integer.valueOf(-27));
        mButtonArray.add(posPastButton);
        posPastButton.setOnClickListener(this);
        
        // With a theme selected, each key gets a drawable from StateDrawableFactory, set with
        // setBackground from API 16 and with the older setter below that; otherwise the style's
        // key background applies.
        for (final Button key : mButtonArray) {
            if(ThemeResources.hasThemeSelected(getContext())) {
                if(Build.VERSION.SDK_INT >= 16)
                    key.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
                else
                    key.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            } else {
                key.setBackgroundResource(mKeyBackground);
            }
        }

        mCopiedTextView = (TextView)findViewById(R.id.copied_text);
        // Tapping the clipboard preview pastes it (-27, the paste key's code).
        mCopiedTextView.setTag(Integer.valueOf(-27));
        mCopiedTextView.setTextColor(mKeyTextColor);
        mCopiedTextView.setHintTextColor(mKeyTextColor);
        mCopiedTextView.setOnClickListener(this);
        // Fills the preview from the clipboard once, at inflate time.
        updateCopiedTextView();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Resources res = getContext().getResources();

        // The width is the default keyboard width plus horizontal padding, passed through
        // DensityUtil.adjustWidth.
        final int width = DensityUtil.adjustWidth(
                ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft() + getPaddingRight());
        final int wFixed = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        final int hFixed = View.MeasureSpec.makeMeasureSpec(
                ResourceUtils.getDefaultKeyboardHeight(res), View.MeasureSpec.EXACTLY);
        // The key container is measured at exactly that width and the keyboard height, whatever
        // spec the parent gave.
        final LinearLayout panel = (LinearLayout) findViewById(R.id.edit_panel_all_key_container);
        panel.measure(wFixed, hFixed);
        panel.getMeasuredHeight();
        final int headerHeight = res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height);

        // The total height adds the suggestion-strip height as a header above the keys, plus
        // vertical padding; the parent's measure specs are overridden.
        setMeasuredDimension(width, ResourceUtils.getDefaultKeyboardHeight(res) + headerHeight + getPaddingTop()
                + getPaddingBottom());
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setSelectionMode(final boolean selectionMode) {
        // Only the flag and the toggle's checked state change here; no code is sent. The next tap
        // on the toggle flips from this state, so after enabling here that tap sends -22.
        if (selectionMode == mIsSelectionEnabled) {
            return;
        }
        if (selectionMode) {
            // Manual activation of selection mode
            mIsSelectionEnabled = true;
            mSelButton.setChecked(true);
        } else {
            mIsSelectionEnabled = false;
            mSelButton.setChecked(false);
        }
    }
    
    public void updateCopiedTextView() {
        try {
            // Reads only the first clip item. An empty clipboard or a non-text item leaves the
            // previous preview text, and any exception is swallowed with the same result.
            ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboardManager.getPrimaryClip();
            if(data != null) {
                CharSequence text = data.getItemAt(0).getText();
                if(text != null) {
                    mCopiedTextView.setText(text);
                }
            }
        } catch (Exception e) {

        }
    }
}
