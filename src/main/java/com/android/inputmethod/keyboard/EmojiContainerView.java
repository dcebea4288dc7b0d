/*
 * Hosts a keyboard panel with six switchable pages (emoji, sticker, GIF, art, emoticon, symbol)
 * below a row of tab buttons, along with a delete button that repeats while held and a keyboard
 * button that sends one of two key codes. onFinishInflate looks up the child views, wires the tabs
 * by their integer tags 0–5 and shows the emoji page. setKeyboard must then hand the same
 * KeyboardActionListener to the delete repeater and every page before any key is sent. Tab tags,
 * the order of tabButtons and the two icon arrays all share one index. Backgrounds can be blurred
 * on a worker thread and applied back through a handler that holds the view weakly.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.internal.EmoticonsPalettesView;
import com.android.inputmethod.latin.InputServiceHolder;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.BlurUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.torlato.emoji.keyboard.R;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class EmojiContainerView extends LinearLayout implements View.OnClickListener {
	private EmoticonsPalettesView emoticonsView;
	private EmojiView emojiView;
	private StickerView stickerView;
	private GifView gifView;
	private ArtView artView;
	private SymbolView symbolView;
	
	private View buttonGroup;
	
	private Context context;
	/**
	 * Indexed by tab tag 0–5. The order must match selectedButtonIcons and the order in which
	 * buttons are added to tabButtons.
	 */
	private static final int[] normalButtonIcons = {
			R.drawable.emoji_container_emoji_btn_normal,
			R.drawable.emoji_container_sticker_btn_normal,
			R.drawable.emoji_container_gif_btn_normal,
			R.drawable.emoji_container_art_btn_normal,
			R.drawable.emoji_container_textface_btn_normal,
			R.drawable.emoji_container_symbol_btn_normal };
	private static final int[] selectedButtonIcons = {
			R.drawable.emoji_container_emoji_btn_selected,
			R.drawable.emoji_container_sticker_btn_selected,
			R.drawable.emoji_container_gif_btn_selected,
			R.drawable.emoji_container_art_btn_selected,
			R.drawable.emoji_container_textface_btn_selected,
			R.drawable.emoji_container_symbol_btn_selected };

	/**
	 * Zero means no theme color. The constructor sets this from the custom theme or the styled
	 * attributes, and onFinishInflate skips the button row background while it stays 0.
	 */
	private int bottomButtonBgColor = 0;
	/**
	 * Filled only when a custom theme is applied. While it is 0, setBtnImgAndBg falls back to the
	 * resource color for the selected tab.
	 */
	private int bottomButtonSelectedBg = 0;
	private KeyboardActionListener actionListener;
	private TabClickListener tabClickListener;
	/**
	 * Filled in onFinishInflate in tag order, so position i holds the button tagged i and pairs
	 * with normalButtonIcons[i] and selectedButtonIcons[i].
	 */
	private ArrayList<ImageView> tabButtons = new ArrayList<ImageView>();
	private BlurHandler blurHandler;

	private final KeyRepeatTouchListener deleteKeyTouchListener;

	/**
	 * Construct a {@link EmojiContainerView} for showing emojis, stickers, gifs, arts, emoticons
	 * and symbols
	 *
	 * @param context is the view's context
	 * @param attrs is the XML attributes given to the view
	 * @param defStyle is the default style of the View
	 */
	public EmojiContainerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// A custom theme supplies both the row color and the selected-tab color by resource name.
		// Otherwise only the row color is read from the KeyboardTheme styleable, and the selected
		// color stays 0.
		if (ThemeHelper.isCustomThemeApplied(getContext())) {
			this.bottomButtonBgColor = ThemeHelper.getColor(getContext(),
					ThemeHelper.getThemePackageName(getContext()), "key_bottom_button_bg_color");

			bottomButtonSelectedBg = ThemeHelper.getColor(getContext(),
					ThemeHelper.getThemePackageName(getContext()),
					"key_bottom_button_bg_selected_color");
		} else {
			TypedArray keyboardTheme = context.obtainStyledAttributes(attrs,
					emoji.keyboard.emoticonkeyboard.R.styleable.KeyboardTheme, defStyle, 0);
			this.bottomButtonBgColor = keyboardTheme.getColor(10, 0);
			keyboardTheme.recycle();
		}

		// Built here because the field is final. It gets its listener later, in setKeyboard.
		deleteKeyTouchListener = new KeyRepeatTouchListener(context);

		this.context = context;
		this.blurHandler = new BlurHandler(this);

	}

	/**
	 * Construct a {@link EmojiContainerView} for showing emojis, stickers(like bqb), gifs, arts,
	 * emoticons and symbols, styled by the {@code emojiPalettesViewStyle} attribute
	 *
	 * @param context is the view's context
	 * @param attrs is the XML attributes given to the view
	 */
	public EmojiContainerView(final Context context, final AttributeSet attrs) {
		// Delegates with emojiPalettesViewStyle as the default style attribute, so the theme's
		// style for that attribute applies when the view is inflated from XML.
		this(context, attrs, R.attr.emojiPalettesViewStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final Resources res = getContext().getResources();

		// The incoming specs are ignored. Width is the keyboard width plus horizontal padding, and
		// height also adds the suggestion strip. For example, a 1080 px wide, 600 px tall keyboard
		// with a 120 px strip and no padding gives 1080×720.
		final int emojiPaletteViewWidth = DimensionUtils.getKeyboardWidth(res) + getPaddingLeft()
				+ getPaddingRight();
		final int emojiPaletteViewHeight = DimensionUtils.getKeyboardHeight(res)
				+ res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop()
				+ getPaddingBottom();

		setMeasuredDimension(emojiPaletteViewWidth, emojiPaletteViewHeight);

		// set content frame height
		FrameLayout v = (FrameLayout) findViewById(R.id.content_frame);
		// The content frame gets exactly the panel width but at most the keyboard height.
		final int width = MeasureSpec.makeMeasureSpec(emojiPaletteViewWidth,
				MeasureSpec.EXACTLY);
		final int height = MeasureSpec.makeMeasureSpec(DimensionUtils.getKeyboardHeight(res),
				MeasureSpec.AT_MOST);
		v.measure(width, height);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tabClickListener = new TabClickListener();

		emojiView = (EmojiView) findViewById(R.id.emoji_view);
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		gifView = (GifView) findViewById(R.id.gif_view);
		artView = (ArtView) findViewById(R.id.art_view);
		emoticonsView = (EmoticonsPalettesView) findViewById(R.id.emoticon_keyboard_view);
		symbolView = (SymbolView) findViewById(R.id.symbol_view);

		buttonGroup = (View) findViewById(R.id.button_group);
		if (bottomButtonBgColor != 0) {
			buttonGroup.setBackgroundColor(bottomButtonBgColor);
		}

		// delete btn, tagged with the delete key code
		ImageView backBtn = (ImageView) findViewById(R.id.delete_btn);
		backBtn.setTag(-5);
		backBtn.setOnTouchListener(deleteKeyTouchListener);

		// keyboard btn
		ImageView keyboardBtn = (ImageView) findViewById(R.id.keyboard_btn);
		keyboardBtn.setOnClickListener(this);

		// emoji btn
		ImageView emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
		// Tags 0–5 are the page indexes that TabClickListener reads. Each button is added to
		// tabButtons right after it is tagged, which keeps the list index equal to the tag for
		// setBtnImgAndBg.
		emojiBtn.setTag(0);
		emojiBtn.setOnClickListener(tabClickListener);
		tabButtons.add(emojiBtn);

		// bqb
		ImageView stickerBqbBtn = (ImageView) findViewById(R.id.sticker_btn);
		stickerBqbBtn.setTag(1);
		stickerBqbBtn.setOnClickListener(tabClickListener);
		tabButtons.add(stickerBqbBtn);

		// gif
		ImageView gifBtn = (ImageView) findViewById(R.id.gif_btn);
		gifBtn.setTag(2);
		gifBtn.setOnClickListener(tabClickListener);
		tabButtons.add(gifBtn);

		// art
		ImageView artBtn = (ImageView) findViewById(R.id.art_btn);
		artBtn.setTag(3);
		artBtn.setOnClickListener(tabClickListener);
		tabButtons.add(artBtn);

		// emoticon
		ImageView emoticonBtn = (ImageView) findViewById(R.id.emoticon_btn);
		emoticonBtn.setTag(4);
		emoticonBtn.setOnClickListener(tabClickListener);
		tabButtons.add(emoticonBtn);

		// symbol
		ImageView symbolBtn = (ImageView) findViewById(R.id.symbol_btn);
		symbolBtn.setTag(5);
		symbolBtn.setOnClickListener(tabClickListener);
		tabButtons.add(symbolBtn);

		// Starts on the emoji page, which also sets the initial tab icons and backgrounds.
		showEmojiPage();
	}

	/**
	 * Imitates a full tap by calling press, code input and release in turn. actionListener must
	 * already have been supplied by setKeyboard.
	 */
	private void sendKey(int code) {
		actionListener.onPressKey(code, 0, true);
		actionListener.onCodeInput(code, -1, -1);
		actionListener.onReleaseKey(code, false);
	}

	@Override
	public void onClick(View v) {
		// A NullPointerException anywhere in the lookup chain, such as no current subtype or no
		// KeyboardLayoutSet extra, leaves isEmoji false and selects the second code.
		boolean isEmoji = false;
		try {
			isEmoji = InputServiceHolder.getInstance().getCurrentSubtype()
					.getExtraValueOf("KeyboardLayoutSet").equals("emoji");
		} catch (NullPointerException e) {
		}// ignore
		sendKey(isEmoji ? -29 : -3);
	}

	/**
	 * Sends the delete key code once on touch-down, then keeps sending it from a background timer
	 * until the finger lifts or the gesture is cancelled.
	 */
	private static class KeyRepeatTouchListener implements OnTouchListener {
		/**
		 * Starts as the empty listener, so touches before setKeyboard send nothing.
		 */
		private KeyboardActionListener actionListener = KeyboardActionListener.EMPTY_LISTENER;

		private RepeatThread repeatThread;
		private final long repeatStartTimeout;
		private final long repeatInterval;

		public KeyRepeatTouchListener(Context context) {
			final Resources res = context.getResources();
			this.repeatStartTimeout = res
					.getInteger(R.integer.config_key_repeat_start_timeout);
			this.repeatInterval = res
					.getInteger(R.integer.config_key_repeat_interval);
		}

		/**
		 * Ends any earlier thread first, so at most one RepeatThread posts repeats at a time.
		 */
		private synchronized void startRepeat() {
			if (null != repeatThread) {
				stopRepeat();
			}
			repeatThread = new RepeatThread();
			repeatThread.start();
		}

		/**
		 * Throws if no repeat is running, e.g. an ACTION_UP without a preceding ACTION_DOWN;
		 * ACTION_CANCEL stops the thread the same way as ACTION_UP.
		 */
		private synchronized void stopRepeat() {
			repeatThread.cancel();
			repeatThread = null;
		}

		/**
		 * repeatcount is passed to onPressKey: 0 for the first press on touch-down, and a rising
		 * count for later repeats.
		 */
		public void sendRepeatKey(int repeatcount) {
			actionListener.onPressKey(-5, repeatcount, true);
			actionListener.onCodeInput(-5, -1, -1);
			actionListener.onReleaseKey(-5, false);
		}

		public void setActionListener(KeyboardActionListener actionListener) {
			this.actionListener = actionListener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for ACTION_DOWN is what makes Android deliver the later UP or CANCEL
			// of the same gesture to this listener.
			boolean eventHandled = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The gray background marks the pressed state until UP or CANCEL restores the
				// empty drawable.
				v.setBackgroundResource(R.drawable.gray_bg);
				sendRepeatKey(0);
				startRepeat();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.no_drawable);
				stopRepeat();
				break;
			default:
				eventHandled = false;
				break;
			}
			return eventHandled;
		}

		private class RepeatThread extends Thread {
			// set to true once the repeat has been cancelled
			public boolean running = false;
			private final Handler mainHandler = new Handler(Looper.getMainLooper());

			public void run() {
				int repeatCount = 1;
				// delay counts elapsed time in steps of repeatInterval. Repeats are posted only
				// once delay passes repeatStartTimeout, and the loop ends on cancel or at 30000
				// ms. With a 400 ms timeout and a 50 ms interval, delays 0–400 post nothing, and
				// the first repeat goes out at delay 450 with count 10, because repeatCount is 1
				// at delay 0 and rises by one each step.
				for (int delay = 0; running == false && delay < 30000L; repeatCount++) {
					if (delay > repeatStartTimeout) {
						final int count = repeatCount;
						// The repeat reaches the listener on the UI thread, where the other keys are handled.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Rechecked on the UI thread, so repeats already queued when the
								// finger lifts are dropped.
								if (!running) {
									sendRepeatKey(count);
								}
							}
						});
					}
					delay += repeatInterval;
					try {
						Thread.sleep(repeatInterval);
					} catch (InterruptedException e) {
					}
				}
			}

			/**
			 * Only sets the flag. The loop notices it after its current sleep, and pending posts
			 * see it in their own check.
			 */
			public void cancel() {
				running = true;
			}

		}
	}

	/**
	 * Must run after onFinishInflate, because it uses all six page views. The same listener goes
	 * to the delete repeater and to every page, and containerHeight is passed through unchanged.
	 */
	public void setKeyboard(KeyboardActionListener keyboardActionListener, int containerHeight) {
		this.actionListener = keyboardActionListener;
		deleteKeyTouchListener.setActionListener(actionListener);
		emojiView.setKeyboard(keyboardActionListener, containerHeight);
		stickerView.setKeyboard(keyboardActionListener, containerHeight);
		gifView.setKeyboard(keyboardActionListener, containerHeight);
		artView.setKeyboard(keyboardActionListener, containerHeight);
		emoticonsView.setKeyboard(keyboardActionListener, containerHeight);
		symbolView.setKeyboard(keyboardActionListener, containerHeight);
	}

	/**
	 * Walks all tab buttons. The one at selectedIndex gets its selected icon and the theme's
	 * selected color, or the resource selected color when no theme color is set. Every other tab
	 * gets its normal icon and the normal color.
	 */
	private void setBtnImgAndBg(int selectedIndex) {
		ImageView tab;
		int size = tabButtons.size();
		for (int i = 0; i < size; i++) {
			tab = tabButtons.get(i);
			if (i == selectedIndex) {
				tab.setImageResource(selectedButtonIcons[i]);
				if (bottomButtonSelectedBg != 0) {
					tab.setBackgroundColor(bottomButtonSelectedBg);
				} else {
					tab.setBackgroundColor(getResources().getColor(
					R.color.emoji_container_bottom_btn_selected_bg));
				}
			} else {
				tab.setImageResource(normalButtonIcons[i]);
				tab.setBackgroundColor(getResources().getColor(
						R.color.emoji_container_bottom_btn_normal_bg));
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Requires the Integer page index that onFinishInflate set as the tag.
			final int type = (Integer) v.getTag();
			String eventName = "";
			switch (type) {
			case 0:
				showEmojiPage();
				eventName = "Emoji_View";
				break;
			case 1:
				showStickerPage();
				eventName = "Stikcer_View";
				break;
			case 2:
				showGifPage();
				eventName = "Gif_View";
				break;
			case 3:
				showArtPage();
				eventName = "Art_View";
				break;
			case 4:
				showEmoticonPage();
				eventName = "Emoticon_View";
				break;
			case 5:
				showSymbolPage();
				eventName = "Symbol_View";
				break;
			}
			// The analytics event is sent only when the listener is the LatinIME service, whose
			// application is passed to the tracker.
			if (EmojiContainerView.this.actionListener instanceof LatinIME) {
				EventTracker.trackEvent(
						((LatinIME) EmojiContainerView.this.actionListener)
								.getApplication(), eventName);
			}
		}
	}

	/**
	 * Each show method makes its own page VISIBLE, sets the other five to GONE and highlights the
	 * tab with the same index.
	 */
	public void showEmojiPage() {
		emojiView.setVisibility(VISIBLE);
		stickerView.setVisibility(GONE);
		gifView.setVisibility(GONE);
		artView.setVisibility(GONE);
		emoticonsView.setVisibility(GONE);
		symbolView.setVisibility(GONE);
		setBtnImgAndBg(0);
	}

	public void showStickerPage() {
		stickerView.setVisibility(VISIBLE);
		emojiView.setVisibility(GONE);
		gifView.setVisibility(GONE);
		artView.setVisibility(GONE);
		emoticonsView.setVisibility(GONE);
		symbolView.setVisibility(GONE);
		setBtnImgAndBg(1);
	}

	public void showGifPage() {
		gifView.setVisibility(VISIBLE);
		emojiView.setVisibility(GONE);
		stickerView.setVisibility(GONE);
		artView.setVisibility(GONE);
		emoticonsView.setVisibility(GONE);
		symbolView.setVisibility(GONE);
		setBtnImgAndBg(2);
	}

	public void showArtPage() {
		artView.setVisibility(VISIBLE);
		emojiView.setVisibility(GONE);
		stickerView.setVisibility(GONE);
		gifView.setVisibility(GONE);
		emoticonsView.setVisibility(GONE);
		symbolView.setVisibility(GONE);
		setBtnImgAndBg(3);
	}

	public void showEmoticonPage() {
		emoticonsView.setVisibility(VISIBLE);
		emojiView.setVisibility(GONE);
		stickerView.setVisibility(GONE);
		gifView.setVisibility(GONE);
		artView.setVisibility(GONE);
		symbolView.setVisibility(GONE);
		setBtnImgAndBg(4);
	}

	public void showSymbolPage() {
		symbolView.setVisibility(VISIBLE);
		emojiView.setVisibility(GONE);
		stickerView.setVisibility(GONE);
		gifView.setVisibility(GONE);
		artView.setVisibility(GONE);
		emoticonsView.setVisibility(GONE);
		setBtnImgAndBg(5);
	}

	/**
	 * Removing every pending handler message means a blur result that arrives after release is
	 * never applied.
	 */
	public void release() {
		emojiView.release();
		blurHandler.removeCallbacksAndMessages(null);
	}

	public void setBgDrawable(Drawable drawable) {
		this.setBackgroundDrawable(drawable);
	}

	public void setBgColor(int color) {
		this.setBackgroundColor(color);
	}

	public void resumeArt() {
		if (artView != null) {
			artView.resume();
		}
	}

	public void pauseArt() {
		if (artView != null) {
			artView.pause();
		}
	}

	public void refreshSticker() {
		if (stickerView != null) {
			stickerView.refresh();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// When the container reappears with the GIF page current, VISIBLE is set on that page
		// again, so GifView's own setVisibility runs on every reappearance.
		if (visibility == View.VISIBLE && gifView.getVisibility() == View.VISIBLE) {
			gifView.setVisibility(View.VISIBLE);
		}
	}

	public void setBlurBg(Drawable drawable) {
		// A null or non-bitmap drawable leaves the background unchanged.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			final Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (sourceBitmap != null) {
				// The unblurred bitmap is shown at once. The blur then runs on a new thread over a
				// mutable ARGB_8888 copy, and any exception falls back to the original bitmap.
				setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
				new Thread(new Runnable() {

					@Override
					public void run() {
						Bitmap blurBitmap = null;
						try {
							blurBitmap = BlurUtils.blur(
									sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), 30, true);
						} catch (Exception e) {
							blurBitmap = sourceBitmap;
						}
						// The result goes back through blurHandler, which runs handleMessage on
						// the looper of the thread that constructed the view, and the background
						// is replaced there.
						blurHandler.sendMessage(blurHandler.obtainMessage(0, blurBitmap));
					}
				}).start();
			} else {
				setBackgroundDrawable(drawable);
			}

		}
	}

	/**
	 * Holds the view weakly, so a blur that finishes after the view is gone neither keeps it alive
	 * nor touches it. Message code 0 carries the bitmap to set as the background.
	 */
	private static class BlurHandler extends Handler {
		private WeakReference<EmojiContainerView> viewRef;

		public BlurHandler(EmojiContainerView emojiPaletteView) {
			this.viewRef = new WeakReference<EmojiContainerView>(emojiPaletteView);
		}

		@Override
		public void handleMessage(Message msg) {
			EmojiContainerView emojiPaletteView = viewRef.get();
			if (emojiPaletteView != null) {
				switch (msg.what) {
				case 0:
					Bitmap blurBitmap = (Bitmap) msg.obj;
					emojiPaletteView.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
					break;
				}
			}
		}
	}

    /**
     * 获取底部按钮选中背景色
     */
    public int getBottomBtnSelectedBg() {
        return bottomButtonSelectedBg;
    }

}
