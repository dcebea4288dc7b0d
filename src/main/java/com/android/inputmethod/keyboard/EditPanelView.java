/*
 * Builds an editing panel whose buttons each carry an integer key code as their tag and forward
 * that code to a KeyboardActionListener as a press, input and release sequence. onFinishInflate
 * collects the buttons into one list, gives each a tag and a click or touch listener, and applies
 * the key background. onDraw then restyles the same list on every draw from the color and font
 * preferences. Delete and cursor buttons use a touch listener whose background thread posts
 * repeated sends to the main thread while the finger stays down. setKeyboardActionListener must be
 * called before any button is used, since every send goes through that listener.
 */
package com.android.inputmethod.keyboard;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.google.gson.Gson;

import emoji.keyboard.emoticonkeyboard.R;
import emoji.keyboard.emoticonkeyboard.theme.ThemeDrawables;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.util.ArrayList;

/**
 * Panel of editing keys (cursor movement, selection and clipboard actions) that sends
 * key codes to the registered {@link KeyboardActionListener}.
 */
public final class EditPanelView extends LinearLayout
	implements View.OnClickListener {
	private static final String TAG = EditPanelView.class.getSimpleName();
	/**
	 * Every button wired in onFinishInflate, in order; onDraw walks this list to recolor and
	 * refont them, so clearButtons stops that restyling.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private KeyboardActionListener		keyboardActionListener;
	private ToggleButton selectButton;
	private TextView copiedTextView;
	private Context context;

	/**
	 * 0xFFFFFF acts as the no-custom-color marker in onDraw: while it holds, buttons keep the
	 * background set at inflation.
	 */
	private int backgroundColor = 0xFFFFFF;
	private int keyTextColor;
	private int keyBackgroundResource;

	/**
	 * Tracks the select toggle; onClick flips it, and setSelectionMode keeps it in step with the
	 * toggle's checked state.
	 */
	private boolean selectionMode = false;

	public EditPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The key background is read from index 0 of the KeyboardView styleable, falling back to
		// the KeyboardView style, and is 0 when absent.
		final TypedArray keyTypedArray = context.obtainStyledAttributes(
			attrs, R.styleable.KeyboardView, defStyle, com.torlato.emoji.keyboard.R.style.KeyboardView);

		keyBackgroundResource = keyTypedArray.getResourceId(0, 0);
		keyTypedArray.recycle();

		final TypedArray keyTextTypedArray = context.obtainStyledAttributes(
			attrs, R.styleable.Keyboard_Key, defStyle, com.torlato.emoji.keyboard.R.style.KeyboardView);

		// The style gives the first text color; an enabled theme overrides it here, and onDraw may
		// override it again from the custom color preference.
		keyTextColor = keyTextTypedArray.getColor(27, 0);

		if(ThemeHelper.isThemeEnabled(getContext())) {
			keyTextColor = ThemeHelper.getThemeColor(getContext(),
				ThemeHelper.getCurrentTheme(getContext()), "keyTextColor");
		}
		keyTextTypedArray.recycle();

		// Stored for the repeat listeners built in onFinishInflate and for the clipboard lookup in
		// refreshCopiedText.
		this.context = context;
	}

	public EditPanelView(Context context, AttributeSet attrs) {
		// Delegates with the main keyboard view style attribute as the default style.
		this(context, attrs, com.torlato.emoji.keyboard.R.attr.mainKeyboardViewStyle);

		this.context = context;
	}

	/**
	 * Width is forced to the keyboard width plus horizontal padding, and height to the keyboard
	 * height plus the suggestion strip height plus vertical padding, so the panel covers the
	 * keyboard and its strip. The inner key layout is measured with that exact width and at most
	 * the keyboard height; its measured height does not change the height reported here.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final Resources res = getContext().getResources();
		final int width = DimensionUtils.getKeyboardWidth(res)
			+ getPaddingLeft() + getPaddingRight();
		
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(DimensionUtils.getKeyboardHeight(res), MeasureSpec.AT_MOST);

		LinearLayout layout = (LinearLayout) findViewById(com.torlato.emoji.keyboard.R.id.edit_keyboard_keys);
		
		layout.measure(widthSpec, heightSpec);
		layout.getMeasuredHeight();

		final int height = DimensionUtils.getKeyboardHeight(res)
			+ res.getDimensionPixelSize(com.torlato.emoji.keyboard.R.dimen.suggestions_strip_height)
			+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	/**
	 * Runs once the layout children exist; each button's tag is the code that onClick sends.
	 * Buttons given a KeyRepeatTouchListener get no click listener, because that listener sends
	 * the code itself on touch down and then repeats it. The select toggle gets no tag here, only
	 * on its first click.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		Button button_delete = (Button) findViewById (com.torlato.emoji.keyboard.R.id.delete_button);
		button_delete.setTag(-5);
		buttons.add(button_delete);
		button_delete.setOnTouchListener(new KeyRepeatTouchListener(context, -5));

		Button button_back = (Button) findViewById (com.torlato.emoji.keyboard.R.id.back_button);
		button_back.setTag(-3);
		buttons.add(button_back);
		button_back.setOnClickListener(this);

		Button button_enter = (Button) findViewById (com.torlato.emoji.keyboard.R.id.enter_button);
		button_enter.setTag(10);
		buttons.add(button_enter);
		button_enter.setOnClickListener(this);

		Button button_space = (Button) findViewById (com.torlato.emoji.keyboard.R.id.space_button);
		button_space.setTag(32);
		buttons.add(button_space);
		button_space.setOnClickListener(this);



		Button button_up = (Button) findViewById (com.torlato.emoji.keyboard.R.id.up_button);
		button_up.setTag(-15);
		buttons.add(button_up);
		button_up.setOnTouchListener(new KeyRepeatTouchListener(context, -15));


		Button button_down = (Button) findViewById (com.torlato.emoji.keyboard.R.id.down_button);
		button_down.setTag(-16);
		buttons.add(button_down);
		button_down.setOnTouchListener(new KeyRepeatTouchListener(context, -16));


		Button button_left = (Button) findViewById (com.torlato.emoji.keyboard.R.id.left_button);
		button_left.setTag(-17);
		buttons.add(button_left);
		button_left.setOnTouchListener(new KeyRepeatTouchListener(context, -17));


		Button button_right = (Button) findViewById (com.torlato.emoji.keyboard.R.id.right_button);
		button_right.setTag(-18);
		buttons.add(button_right);
		button_right.setOnTouchListener(new KeyRepeatTouchListener(context, -18));


		Button home_button = (Button) findViewById (com.torlato.emoji.keyboard.R.id.home_button);
		home_button.setTag(-19);
		buttons.add(home_button);
		home_button.setOnClickListener(this);

		Button end_button = (Button) findViewById (com.torlato.emoji.keyboard.R.id.end_button);
		end_button.setTag(-20);
		buttons.add(end_button);
		end_button.setOnClickListener(this);



		selectButton = (ToggleButton) findViewById (com.torlato.emoji.keyboard.R.id.select_button);
		buttons.add(selectButton);
		selectButton.setOnClickListener(this);

		Button generateSelectButton = (Button) findViewById (com.torlato.emoji.keyboard.R.id.copy_button);
		generateSelectButton.setTag(-23);
		buttons.add(generateSelectButton);
		generateSelectButton.setOnClickListener(this);

		Button pasteButton = (Button) findViewById (com.torlato.emoji.keyboard.R.id.paste_button);
		pasteButton.setTag(-24);
		buttons.add(pasteButton);
		pasteButton.setOnClickListener(this);

		Button cutButton = (Button) findViewById (com.torlato.emoji.keyboard.R.id.cut_button);
		cutButton.setTag(-25);
		buttons.add(cutButton);
		cutButton.setOnClickListener(this);

		Button allButton = (Button) findViewById (com.torlato.emoji.keyboard.R.id.all_button);
		allButton.setTag(-26);
		buttons.add(allButton);
		allButton.setOnClickListener(this);

		Button clearButton = (Button) findViewById (com.torlato.emoji.keyboard.R.id.clear_button);
		clearButton.setTag(-27);
		buttons.add(clearButton);
		clearButton.setOnClickListener(this);

		// An enabled theme replaces the style's key background; setBackground exists only from API
		// 16, hence the older call for lower versions.
		for (Button button : buttons){
			// set background
			if(ThemeHelper.isThemeEnabled(getContext())) {
				if(Build.VERSION.SDK_INT >= 16) {
					button.setBackground(ThemeDrawables.getKeyBackground(getContext()));
				} else {
					button.setBackgroundDrawable(ThemeDrawables.getKeyBackground(getContext()));
				}
			} else {
				button.setBackgroundResource(keyBackgroundResource);
			}
		}

		// The copied-text view shares the paste button's tag, so tapping it sends the same code;
		// it is not in the buttons list, so its color is set separately here and in onDraw.
		copiedTextView = (TextView) findViewById (com.torlato.emoji.keyboard.R.id.copied_text_view);
		copiedTextView.setTag(-24);
		copiedTextView.setTextColor(keyTextColor);
		copiedTextView.setOnClickListener(this);
		// Fills the view with the current clipboard text at inflation; later clipboard changes
		// show only when refreshCopiedText is called again.
		refreshCopiedText();
	}

	/**
	 * Reapplies preferences on each draw before drawing itself. A custom text color replaces
	 * keyTextColor only when custom colors are on and the stored value is not 0xFFFFFF; otherwise
	 * the previous color stays. backgroundColor returns to the marker whenever custom colors are
	 * off, and buttons are then left with whatever background they already have.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		Typeface typeface = null;
		
		int color = ColorSettingFragment.getColorSettingValue(getContext(), "pref_theme_key_textcolor");
		if (ColorSettingFragment.isCustomColorEnable(getContext()) && color != 0xFFFFFF) {
			keyTextColor = color;
		}
		color = ColorSettingFragment.getColorSettingValue(getContext(), "pref_theme_key_background_color");
		if (ColorSettingFragment.isCustomColorEnable(getContext()) && color != 0xFFFFFF) {
			backgroundColor = color;
		} else {
			backgroundColor = 0xFFFFFF;
		}
		
		// A font file path takes precedence over the app font config. The config is JSON parsed
		// into AppFontConfig; a parse failure yields an empty config, which the emptiness check
		// below skips. Any failure to load a font leaves typeface null, so buttons keep their
		// current typeface.
		if (FontSettingFragment.isCustomFontEnable(getContext())) {
			String fontPath = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_key_select_font_file", null);
			String appFontConfig = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_key_use_app_font", null);
			if (null != fontPath) {
				try {
					typeface = Typeface.createFromFile(fontPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (null != appFontConfig) {
				AppFontConfig fontConfig = null;
				try {
					Gson gson = new Gson();
					fontConfig = gson.fromJson(appFontConfig, AppFontConfig.class);
				} catch (Exception e) {
					fontConfig = new AppFontConfig();
				}
				if (!TextUtils.isEmpty(fontConfig.packageName) && !TextUtils.isEmpty(fontConfig.fontPath)) {
					try {
						// The font is read from the assets of the package named in the config,
						// through a context created for that package.
						Context otherAppCtx = getContext().createPackageContext(
								fontConfig.packageName, Context.CONTEXT_IGNORE_SECURITY);
						typeface = Typeface.createFromAsset(otherAppCtx.getAssets(), fontConfig.fontPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		
		for (Button button : buttons) {
			button.setTextColor(keyTextColor);
			if (null != typeface) {
				button.setTypeface(typeface);
			}
			if (backgroundColor != 0xFFFFFF) {
				button.setBackgroundDrawable(ColorSettingFragment.getBackGroundSelector(backgroundColor));
			}
		}
		copiedTextView.setTextColor(keyTextColor);
		if (null != typeface) {
			copiedTextView.setTypeface(typeface);
		}

		super.onDraw(canvas);

	}

	/**
	 * Sends one tap as press, input and release, with repeat count 0 on the press.
	 */
	private void sendKey(int code) {
		keyboardActionListener.onPressKey(code, 0, true);
		keyboardActionListener.onCodeInput(code, -1, -1);
		keyboardActionListener.onReleaseKey(code, false);
	}
	
	/**
	 * The select toggle's tag is set before the send, so its first click sends -21 and the next
	 * -22, alternating with selectionMode. Views without an Integer tag send nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == selectButton) {
			ToggleButton button = (ToggleButton) v;
			if (!selectionMode) {
				button.setTag(-21);
				selectionMode = true;
			} else {
				button.setTag(-22);
				selectionMode = false;
			}
		}
		if (v.getTag() instanceof Integer) {
			Integer code = (Integer) v.getTag();
			sendKey(code);
		}
		
	}

	/**
	 * Sends its key code on touch down, then a RepeatThread keeps posting the same code to the
	 * main thread until release or cancel. Each listener keeps one repeat thread; starting a new
	 * one cancels the old.
	 */
	private class KeyRepeatTouchListener implements OnTouchListener {
		private final long repeatStartTimeout;
		private final long repeatInterval;
		private final int keyCode;
		private RepeatThread repeatThread;

		public KeyRepeatTouchListener(Context context, int keyCode) {
			final Resources res = context.getResources();
			// Both values are integer resources read as milliseconds: RepeatThread uses them as
			// the delay before repeating and as the sleep between repeats.
			repeatStartTimeout = res.getInteger(com.torlato.emoji.keyboard.R.integer.config_key_repeat_start_timeout);
			repeatInterval = res.getInteger(com.torlato.emoji.keyboard.R.integer.config_key_repeat_interval);
			this.keyCode = keyCode;
		}

		/**
		 * Any running thread is cancelled first, so two repeaters never post for the same key.
		 */
		private synchronized void startRepeat() {
			if (repeatThread != null) {
				stopRepeat();
			}
			repeatThread = new RepeatThread();
			repeatThread.start();
		}

		/**
		 * Cancelling only sets a flag; the thread ends after its current sleep, and runnables it
		 * already posted check the flag before sending.
		 */
		private synchronized void stopRepeat() {
			repeatThread.cancel();
			repeatThread = null;
		}

		public void sendKey(int repeat_count) {
			// RepeatThread calls this through the UI thread, where the other keys are handled.
			keyboardActionListener.onPressKey(keyCode, repeat_count, true);
			keyboardActionListener.onCodeInput(keyCode, -1, -1);
			keyboardActionListener.onReleaseKey(keyCode, false);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean consumed = false;
			// Moves and other actions return false and leave repeating running.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setPressed(true);
				// The first send happens at once with repeat count 0; repeated sends carry count 1
				// or higher.
				sendKey(0);
				startRepeat(); // start a thread that repeats the key while pressed
				consumed = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				view.setPressed(false);
				stopRepeat();

				consumed = true;
				break;
			}
			return consumed;
		}

		/**
		 * Tracks elapsed time by adding repeatInterval each step rather than reading a clock. For
		 * example, with a 400 ms start timeout and a 50 ms interval, the first send is posted once
		 * repeat_time exceeds 400, at 450 with count 10, then 500 with count 11, and so on until
		 * 30000 or cancel.
		 */
		private class RepeatThread extends Thread {
			/**
			 * Set by cancel on the UI thread; both the loop and each posted runnable check it, so
			 * a send already queued is dropped after release.
			 */
			public boolean cancelled = false;
			private final Handler mainHandler = new Handler(Looper.getMainLooper());

			@Override
			public void run() {
				int count = 1;

				int repeat_time = 0;
				// repeats for at most 30 seconds, starting after the initial timeout
				while(repeat_time < 30000 && !cancelled) {
					if (repeat_time > repeatStartTimeout) {
						final int repeatCount = count;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!cancelled) {
									sendKey(repeatCount);
								}
							}
						});
					}
					repeat_time += repeatInterval;
					count++;
					try {
						Thread.sleep(repeatInterval);
					} catch (InterruptedException e) {
					}
				}
			}
			
			public void cancel() {
				cancelled = true;
			}
		}
	}
	/**
	 * Registers a KeyboardActionListener.
	 *
	 * @param listener the KeyboardActionListener that will be used.
	 * @see KeyboardActionListener
	 */
	public void setKeyboardActionListener(final KeyboardActionListener listener) {
		keyboardActionListener = listener;
	}

	/**
	 * Only a change of mode touches the toggle; setChecked changes its display but not its tag,
	 * and the next click picks its code from selectionMode.
	 */
	public void setSelectionMode(boolean mode){
		if (mode != selectionMode) {
			if (mode){
				selectionMode = true;
				selectButton.setChecked(true);
			} else {
				selectionMode = false;
				selectButton.setChecked(false);
			}
		}
	}

	/**
	 * Shows the text of the clipboard's first item; an empty clipboard or a first item without
	 * text leaves the view's current text unchanged.
	 */
	public void refreshCopiedText() {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// Do we get copied text? If yes, refresh copied text view
		ClipData clipData = clipboard.getPrimaryClip();
		if (clipData != null) {
			ClipData.Item item = clipData.getItemAt(0);
			CharSequence copiedText = item.getText();
			if (copiedText != null) {
				copiedTextView.setText(copiedText);
			}
		}
	}

	/**
	 * Empties the list that onDraw restyles; the buttons themselves keep their tags and listeners.
	 */
	public void clearButtons() {
		buttons.clear();
	}
}
