/*
 * Shows up to twelve entries of the shared LatinIME.mClipArray list as keyboard-styled text cells,
 * each paired with a lock icon, inside a panel sized like the keyboard. A tap on a cell commits
 * that cell's text through the input connection, and a long press opens a menu that can share,
 * delete, lock or unlock that clip. onFinishInflate gathers the cells and icons into two parallel
 * slot lists, and onClipChanged refills them from the shared list after every change and on every
 * draw. setInputMethodService supplies the connection and the IME used to save the list, and
 * setKeyboardActionListener receives the back button's key code.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;

import java.util.ArrayList;

public final class ClipBoardView extends LinearLayout implements
		View.OnClickListener, LatinIME.ClipChangedListener {
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	private ImageView mImageView6;
	private ImageView mImageView7;
	private ImageView mImageView8;
	private ImageView mImageView9;
	private ImageView mImageView10;
	private ImageView mImageView11;
	private ImageView mImageView12;
	private TextView mCopyText1;
	private TextView mCopyText2;
	private TextView mCopyText3;
	private TextView mCopyText4;
	private TextView mCopyText5;
	private TextView mCopyText6;
	private TextView mCopyText7;
	private TextView mCopyText8;
	private TextView mCopyText9;
	private TextView mCopyText10;
	private TextView mCopyText11;
	private TextView mCopyText12;
	private Context mContext;
	private Button mBackBtn;
	private Button mClearBtn;
	private int mKeyBackground;
	private int mKeyTextColor;
	/**
	 * Holds 0xffffff as the "no custom background" value, which onDraw compares against before it
	 * replaces the cell backgrounds.
	 */
	private int mKeyBackgroundColor = 0xffffff;
	private RichInputConnection mConnection;
	private LatinIME mIME;
	private KeyboardActionListener mKeyboardActionListener;

	/**
	 * Parallel to mImageArray: slot i in both lists shows clip i of LatinIME.mClipArray, and each
	 * cell's tag is that same i.
	 */
	private ArrayList<TextView> mCopyTextArray = new ArrayList<TextView>();
	private ArrayList<ImageView> mImageArray = new ArrayList<ImageView>();

	private CopyBtnOnClickListener mCopyBtnListener = new CopyBtnOnClickListener();
	private CopyBtnOnLongClickListener mCopyBtnLongClickListener = new CopyBtnOnLongClickListener();
	/**
	 * Slot of the most recent long press, kept so the menu callback can find the clip again once
	 * an item is chosen.
	 */
	private int mLongClickIndex = 0;

	/**
	 * Delegates to the three-argument constructor with the keyboardViewStyle default attribute,
	 * which already sets mContext.
	 */
	public ClipBoardView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.keyboardViewStyle);
		this.mContext = context;
	}

	public ClipBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
				attrs, R.styleable.KeyboardView, defStyle,
				R.style.KeyboardView);
		// Resource id of the key background, or 0 when the style gives none; cells use it when no
		// theme is selected.
		mKeyBackground = keyboardViewAttr.getResourceId(
				R.styleable.KeyboardView_keyBackground, 0);

		keyboardViewAttr.recycle();

		final TypedArray keyAttr = context.obtainStyledAttributes(attrs,
				R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
		mKeyTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);

		// A selected theme's key text color overrides the one read from the styled attributes.
		if (ThemeResources.hasThemeSelected(getContext())) {
			// key text color from the selected theme
			mKeyTextColor = ThemeResources.getThemeColor(getContext(),
					ThemeResources.getThemePackage(getContext()),
					"keyTextColor");
		}

		keyAttr.recycle();
		mContext = context;
	}

	/**
	 * Sends the full press, input and release sequence for one code, so the listener handles it
	 * like a typed key; the back button's -3 arrives here through onClick.
	 */
	private void registerCode(int code) {
		mKeyboardActionListener.onPressKey(code, 0, true);
		mKeyboardActionListener.onCodeInput(code, -1, -1, false);
		mKeyboardActionListener.onReleaseKey(code, false);
	}

	private class CopyBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the twelve clip cells use this listener, so the cast holds.
			TextView textView = (TextView) v;
			CharSequence clickText = textView.getText();
			if (clickText != null && mConnection != null) {
				// The batch edit groups the commit into one edit, and position 1 puts the cursor
				// after the inserted text; with no connection yet the tap does nothing.
				mConnection.beginBatchEdit();
				mConnection.commitText(clickText, 1);
				mConnection.endBatchEdit();
			}
		}
	}

	private class CopyBtnOnLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			showPopupMenu(v);
			// Returning true consumes the long press, so the cell's click listener does not also
			// commit the text.
			return true;
		}
	}

	private void showPopupMenu(final View v) {
		// The tag is the slot index; a slot at or past the list's end is empty, for example slot 5
		// with 3 clips, so no menu appears.
		mLongClickIndex = ((Integer) v.getTag()).intValue();
		if (mLongClickIndex > (LatinIME.mClipArray.size() - 1)) {
			return;
		}
		final LatinIME.ClipText clipText = LatinIME.mClipArray.get(mLongClickIndex);

		if (clipText == null)
			return;
		// Creating the instance of PopupMenu
		PopupMenu popup = new PopupMenu(mContext, v);
		// Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.clip_board, popup.getMenu());

		// Items are picked by their position in the inflated menu: locked clips show positions 1
		// and 3, unlocked clips show 0, 2 and 3, so position 3 is always offered.
		if (clipText.mIsLocked) {
			popup.getMenu().getItem(0).setVisible(false);
			popup.getMenu().getItem(1).setVisible(true);
			popup.getMenu().getItem(2).setVisible(false);
			popup.getMenu().getItem(3).setVisible(true);
		} else {
			popup.getMenu().getItem(0).setVisible(true);
			popup.getMenu().getItem(1).setVisible(false);
			popup.getMenu().getItem(2).setVisible(true);
			popup.getMenu().getItem(3).setVisible(true);
		}

		// registering popup with OnMenuItemClickListener
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Looks the clip up again by index when the item is chosen, not when the menu
				// opened.
				final LatinIME.ClipText clipText = LatinIME.mClipArray.get(mLongClickIndex);
				switch (item.getItemId()) {
				case R.id.share:
					final LatinIME.ClipText sendText = LatinIME.mClipArray.get(mLongClickIndex);
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, sendText.mText);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that
					// is not an Activity; sharing returns before the refresh because the list is
					// unchanged.
					Intent chooserIntent = Intent.createChooser(sendIntent,
							mContext.getString(R.string.share_dialog_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(chooserIntent);
					return true;

				case R.id.delete:
					// Removing shifts every later clip down one slot; the list is saved here,
					// while lock and unlock only change the flag in memory.
					LatinIME.mClipArray.remove(mLongClickIndex);
					mIME.saveClipArrayToFile();
					break;
				case R.id.lock:
					clipText.mIsLocked = true;
					break;
				case R.id.unlock:
					clipText.mIsLocked = false;
					break;
				default:
					break;
				}
				// Redraws the cells so the deletion or the new lock state shows at once.
				onClipChanged();
				return true;
			}
		});
		popup.show(); // showing popup menu
	}

	@Override
	@SuppressLint("NewApi")
	protected void onFinishInflate() {
		mBackBtn = (Button) findViewById(R.id.clip_board_back_btn);
		// The Integer tag routes this button through onClick, which forwards -3 to registerCode.
		mBackBtn.setTag(Integer.valueOf(-3));
		mBackBtn.setOnClickListener(this);
		mClearBtn = (Button) findViewById(R.id.clip_board_clear_btn);
		mClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					// keep only the locked clips
					int size = LatinIME.mClipArray.size();
					// Keeps only locked clips, in their order: [A locked, B, C locked] becomes [A,
					// C]. The cells are then refreshed and the list saved.
					ArrayList<LatinIME.ClipText> tmpClipArray = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						final LatinIME.ClipText clipText = LatinIME.mClipArray.get(i);
						if (clipText.mIsLocked) {
							tmpClipArray.add(clipText);
						}
					}

					LatinIME.mClipArray.clear();
					LatinIME.mClipArray.addAll(tmpClipArray);
					tmpClipArray.clear();
					onClipChanged();
					mIME.saveClipArrayToFile();
				}
			}
		});

		mCopyText1 = (TextView) findViewById(R.id.clip_text_1);
		mCopyText2 = (TextView) findViewById(R.id.clip_text_2);
		mCopyText3 = (TextView) findViewById(R.id.clip_text_3);
		mCopyText4 = (TextView) findViewById(R.id.clip_text_4);
		mCopyText5 = (TextView) findViewById(R.id.clip_text_5);
		mCopyText6 = (TextView) findViewById(R.id.clip_text_6);
		mCopyText7 = (TextView) findViewById(R.id.clip_text_7);
		mCopyText8 = (TextView) findViewById(R.id.clip_text_8);
		mCopyText9 = (TextView) findViewById(R.id.clip_text_9);
		mCopyText10 = (TextView) findViewById(R.id.clip_text_10);
		mCopyText11 = (TextView) findViewById(R.id.clip_text_11);
		mCopyText12 = (TextView) findViewById(R.id.clip_text_12);

		mCopyTextArray.add(mCopyText1);
		mCopyTextArray.add(mCopyText2);
		mCopyTextArray.add(mCopyText3);
		mCopyTextArray.add(mCopyText4);
		mCopyTextArray.add(mCopyText5);
		mCopyTextArray.add(mCopyText6);
		mCopyTextArray.add(mCopyText7);
		mCopyTextArray.add(mCopyText8);
		mCopyTextArray.add(mCopyText9);
		mCopyTextArray.add(mCopyText10);
		mCopyTextArray.add(mCopyText11);
		mCopyTextArray.add(mCopyText12);

		mImageView1 = (ImageView) findViewById(R.id.copy_item_image_1);
		mImageView2 = (ImageView) findViewById(R.id.copy_item_image_2);
		mImageView3 = (ImageView) findViewById(R.id.copy_item_image_3);
		mImageView4 = (ImageView) findViewById(R.id.copy_item_image_4);
		mImageView5 = (ImageView) findViewById(R.id.copy_item_image_5);
		mImageView6 = (ImageView) findViewById(R.id.copy_item_image_6);
		mImageView7 = (ImageView) findViewById(R.id.copy_item_image_7);
		mImageView8 = (ImageView) findViewById(R.id.copy_item_image_8);
		mImageView9 = (ImageView) findViewById(R.id.copy_item_image_9);
		mImageView10 = (ImageView) findViewById(R.id.copy_item_image_10);
		mImageView11 = (ImageView) findViewById(R.id.copy_item_image_11);
		mImageView12 = (ImageView) findViewById(R.id.copy_item_image_12);

		mImageArray.add(mImageView1);
		mImageArray.add(mImageView2);
		mImageArray.add(mImageView3);
		mImageArray.add(mImageView4);
		mImageArray.add(mImageView5);
		mImageArray.add(mImageView6);
		mImageArray.add(mImageView7);
		mImageArray.add(mImageView8);
		mImageArray.add(mImageView9);
		mImageArray.add(mImageView10);
		mImageArray.add(mImageView11);
		mImageArray.add(mImageView12);

		// Styles every cell and tags it with its slot index, which showPopupMenu reads back.
		int copyTextSize = mCopyTextArray.size();

		for (int i = 0; i < copyTextSize; i++) {

			TextView view = mCopyTextArray.get(i);

			if (ThemeResources.hasThemeSelected(getContext())) {
				// setBackground exists from API 16; older releases use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

					view.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));

				else
					view.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
			} else {
				view.setBackgroundResource(mKeyBackground);
			}
			view.setTag(i);
			view.setTextColor(mKeyTextColor);
			view.setOnClickListener(mCopyBtnListener);
			view.setOnLongClickListener(mCopyBtnLongClickListener);
		}

		mBackBtn.setTextColor(mKeyTextColor);
		mClearBtn.setTextColor(mKeyTextColor);
	}

	@Override
	public void onClick(View v) {

		// Views without an Integer tag are ignored; in this class only the back button is given
		// this listener.
		if (!(v.getTag() instanceof Integer))
			return;
		int code = (Integer) v.getTag();
		registerCode(code);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Ignores the parent's specs: width is the default keyboard width plus horizontal padding,
		// and height is the default keyboard height plus the candidate strip height plus vertical
		// padding.
		final Resources res = getContext().getResources();
		setMeasuredDimension(
				ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft() + getPaddingRight(),
				ResourceUtils.getDefaultKeyboardHeight(res)
						+ res.getDimensionPixelSize(R.dimen.config_sticker_candidate_height) + getPaddingTop()
						+ getPaddingBottom());
		// The children are measured in exactly that size, so the grid's weighted rows share it.
		super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	public void setInputMethodService(LatinIME mIME) {
		this.mIME = mIME;
		this.mConnection = mIME.getRichInputConnection();
	}

	public void setKeyboardActionListener(KeyboardActionListener mKeyboardActionListener) {
		this.mKeyboardActionListener = mKeyboardActionListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.inputmethod.latin.LatinIME.ClipChangedListener#
	 * onClipChanged()
	 */
	@Override
	public void onClipChanged() {
		// Every slot is blanked and its lock icon hidden first, so slots past the end of a shorter
		// list stay empty.
		final int max_copy_item_count = 12;
		for (int i = 0; i < max_copy_item_count; i++) {
			TextView textView = mCopyTextArray.get(i);
			final ImageView imageView = mImageArray.get(i);
			textView.setText("");
			imageView.setVisibility(View.GONE);
		}

		try {
			if (LatinIME.mClipArray != null) {
				final int copyTextSize = LatinIME.mClipArray.size();
				// Shows min(size, 12) clips: with 15 clips slots 0 to 11 are filled, and with 3
				// clips only slots 0 to 2.
				final int textLimit = copyTextSize > max_copy_item_count ? max_copy_item_count : copyTextSize;

				for (int i = 0; i < textLimit; i++) {

					TextView textView = mCopyTextArray.get(i);
					final ImageView imageView = mImageArray.get(i);
					LatinIME.ClipText clip = LatinIME.mClipArray.get(i);
					textView.setText(clip.mText);
					// The lock icon is visible only for locked clips, matching the lock and unlock
					// menu choices.
					if (clip.mIsLocked) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			// do nothing
		}

	}

	/**
	 * Empties both slot lists, while onClipChanged's blanking loop, outside its try block, reads
	 * twelve entries from each.
	 */
	public void destroy() {
		mImageArray.clear();
		mCopyTextArray.clear();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A custom text color replaces mKeyTextColor only when custom colors are on and the pref
		// differs from 0xffffff; otherwise the earlier theme or style color stays.
		int textColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
		if (ThemePrefs.isCustomColorEnabled(getContext()) && textColor != 0xffffff) {
			mKeyTextColor = textColor;
		}
		// The background color, by contrast, falls back to the 0xffffff value whenever no usable
		// custom color is set.
		textColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_background_color");
		if (ThemePrefs.isCustomColorEnabled(getContext()) && textColor != 0xffffff) {
			mKeyBackgroundColor = textColor;
		} else {
			mKeyBackgroundColor = 0xffffff;
		}

		// Font order: a chosen font file wins over the stored app-font JSON, and any failure along
		// either path leaves the bold default.
		Typeface typeface = Typeface.DEFAULT_BOLD;
		if (FontSettingFragment.isCustomFontEnable(getContext())) {
			String pickCustomFontPath = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
					"pref_key_select_font_file", null);
			String useAppFont = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
					"pref_key_use_app_font", null);

			if (pickCustomFontPath != null) {
				try {
					typeface = Typeface.createFromFile(pickCustomFontPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (useAppFont != null) {
				AppFontConfig item = null;
				try {
					Gson gson = new Gson();
					item = gson.fromJson(useAppFont, AppFontConfig.class);
				} catch (Exception e) {
					// If the stored JSON cannot be parsed, an empty record leaves the default
					// bold typeface.
					item = new AppFontConfig();
				}
				AssetManager am = null;
				try {

					// Both package name and asset path are needed; the font is loaded from the
					// assets of that package's context.
					if (!TextUtils.isEmpty(item.packageName) && !TextUtils.isEmpty(item.path)) {
						Context packageContext = getContext().createPackageContext(item.packageName,
								Context.CONTEXT_IGNORE_SECURITY);
						am = packageContext.getAssets();
						typeface = Typeface.createFromAsset(am, item.path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		for (TextView view : mCopyTextArray) {
			view.setTextColor(mKeyTextColor);
			view.setTypeface(typeface);
			// The cell background is replaced with a plain color drawable only when a custom
			// background color is in effect.
			if (mKeyBackgroundColor != 0xffffff) {
				view.setBackgroundDrawable(ThemePrefs.createColorDrawable(mKeyBackgroundColor));
			}
		}

		mBackBtn.setTextColor(mKeyTextColor);
		mClearBtn.setTextColor(mKeyTextColor);

		// Refilling the cells on every draw shows changes to the shared list even when no change
		// callback has run.
		onClipChanged();
		super.onDraw(canvas);

	}
}
