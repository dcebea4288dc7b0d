/*
 * Shows the keyboard colour settings as a grid of ten cells stored in default shared preferences.
 * Cell 0 toggles whether custom colours are used; every other cell opens a colour picker for one
 * integer preference. Grid position indexes four parallel arrays (preference keys, labels, on
 * icons, off icons), so they must keep the same length and order. 0x00FFFFFF, fully transparent
 * white, is both the value returned when a colour is unset and the value the Default button
 * writes. Static helpers let other code read the switch and the colours and build a pressed-state
 * background.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

import com.torlato.emoji.keyboard.extras.ColorPickerDialog;

public class ColorSettingFragment extends BaseFragment {

	private GridView mColorGridView;

	private ColorGridViewAdapter mGridViewAdapter;

	/**
	 * Position 0 is the on/off switch rather than a colour; the other keys are the colour
	 * preferences edited by the picker.
	 */
	private String[] mColorSettingPrefs = {
			// 启用自定义颜色设置
			PREF_KEY_USE_CUSTOM_COLOR,

			// gesture trail color
			PREF_KEY_GESTURE_TRAIL_COLOR,

			// key text color
			PREF_KEY_TEXT_COLOR,

			// popup text color
			PREF_KEY_PREVIEW_TEXT_COLOR,

			// suggestion text color
			PREF_KEY_SUGGEST_TEXT_COLOR,

			// hint text color
			PREF_KEY_HINT_TEXT_COLOR,

			// key background color
			PREF_KEY_KEY_BG_COLOR,

			// popup background color
			PREF_KEY_PREVIEW_BG_COLOR,

			// suggestion background color
			PREF_KEY_SUGGEST_BG_COLOR,

			// keyboard background color
			PREF_KEY_KEYBOARD_BG_COLOR

	};

	private int[] mColorSettingNames = {
			// 启用自定义颜色设置
			R.string.color_setting_on,

			// gesture trail color
			R.string.color_setting_gesture_trail,

			// key text color
			R.string.color_setting_key,

			// popup text color
			R.string.color_setting_preview_key,

			// suggestion text color
			R.string.color_setting_suggestion_key,

			// hint text color
			R.string.color_setting_hint_color,

			// key background color
			R.string.color_setting_key_bg,

			// popup background color
			R.string.color_setting_preview_bg,

			// suggestion background color
			R.string.color_setting_suggestion_bg,

			// keyboard background color
			R.string.color_setting_keyboard_bg

	};

	/**
	 * Icons shown while custom colours are on; mColorOffResIds gives the same cells' icons while
	 * they are off.
	 */
	private int[] mColorOnResIds = { R.drawable.color_setting_on,
			R.drawable.color_setting_gesture_trail_on,
			R.drawable.color_setting_key_on,
			R.drawable.color_setting_preview_key_on,
			R.drawable.color_setting_suggestion_key_on,
			R.drawable.color_setting_hint_on, R.drawable.color_setting_key_bg_on,
			R.drawable.color_setting_preview_bg_on,
			R.drawable.color_setting_suggestion_bg_on,
			R.drawable.color_setting_keyboard_bg_on };

	private int[] mColorOffResIds = { R.drawable.color_setting_off,
			R.drawable.color_setting_gesture_trail_off,
			R.drawable.color_setting_key_off,
			R.drawable.color_setting_preview_key_off,
			R.drawable.color_setting_suggestion_key_off,
			R.drawable.color_setting_hint_off,
			R.drawable.color_setting_key_bg_off,
			R.drawable.color_setting_preview_bg_off,
			R.drawable.color_setting_suggestion_bg_off,
			R.drawable.color_setting_keyboard_bg_off };

	public static final String PREF_KEY_USE_CUSTOM_COLOR = "pref_theme_key_use_custom_color";
	public static final String PREF_KEY_HINT_TEXT_COLOR = "pref_theme_hint_text_color";
	public static final String PREF_KEY_TEXT_COLOR = "pref_theme_key_textcolor";
	public static final String PREF_KEY_KEY_BG_COLOR = "pref_theme_key_background_color";

	public static final String PREF_KEY_PREVIEW_TEXT_COLOR = "pref_theme_preview_text_color";
	public static final String PREF_KEY_PREVIEW_BG_COLOR = "pref_theme_preview_bkcolor";

	public static final String PREF_KEY_SUGGEST_TEXT_COLOR = "pref_theme_suggest_text_color";
	public static final String PREF_KEY_SUGGEST_BG_COLOR = "pref_theme_suggest_bkcolor";

	public static final String PREF_KEY_KEYBOARD_BG_COLOR = "pref_theme_keyboard_bg";

	public static final String PREF_KEY_GESTURE_TRAIL_COLOR = "pref_theme_gesture_trail_color";

	/**
	 * False until the switch has been turned on.
	 */
	public static boolean isCustomColorEnable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(PREF_KEY_USE_CUSTOM_COLOR, false);
	}

	/**
	 * Unset colours come back as 0x00FFFFFF, matching the Default button in the picker.
	 */
	public static int getColorSettingValue(Context context, String pref) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				pref, 0x00FFFFFF);
	}

	/**
	 * The pressed state lowers the alpha byte by 0x44, so 0xFF336699 is drawn as 0xBB336699 while
	 * pressed. The empty state set matches every state, so it has to be added after the pressed
	 * entry, because StateListDrawable uses the first entry that matches.
	 */
	public static StateListDrawable getBackGroundSelector(int color) {
		StateListDrawable drawable = new StateListDrawable();

		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(color - 0x44000000));
		drawable.addState(new int[] {}, new ColorDrawable(color));
		return drawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_color_setting,
				container, false);

		mColorGridView = (GridView) view.findViewById(R.id.color_gridview);
		mGridViewAdapter = new ColorGridViewAdapter();
		mColorGridView.setAdapter(mGridViewAdapter);

		mColorGridView.setOnItemClickListener(new ColorGridItemClickListener());

		return view;
	}

	/**
	 * Rebuilds every cell, and each cell re-reads preferences, so the grid reflects the current
	 * stored values whenever this page is selected.
	 */
	@Override
	public void onPageSelected() {
		if (mGridViewAdapter != null) {
			mGridViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.color_tab));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.color_tab));
	}

	final class ColorGridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// The flag is committed synchronously before notifyDataSetChanged, so getView reads
			// the flipped value when it redraws; an absent flag reads as false and becomes true.
			if (position == 0) {
				boolean useCustomColor = prefs.getBoolean(
						PREF_KEY_USE_CUSTOM_COLOR, false);

				PreferenceManager.getDefaultSharedPreferences(getActivity())
						.edit()
						.putBoolean(PREF_KEY_USE_CUSTOM_COLOR, useCustomColor ? false : true)
						.commit();
				mGridViewAdapter.notifyDataSetChanged();
			} else {
				final String pref_key = mColorSettingPrefs[position];
				// The picker opens on the stored colour, or on transparent white when none is
				// stored.
				int color = prefs.getInt(pref_key, 0x00FFFFFF);
				final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(),
						color);
				colorDialog.setAlphaEnabled(true);
				colorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								SharedPreferences.Editor editor = prefs.edit();
								editor.putInt(pref_key, colorDialog.getColor());
								// Saving any colour also turns custom colours on.
								editor.putBoolean(PREF_KEY_USE_CUSTOM_COLOR, true);
								editor.commit();
								mGridViewAdapter.notifyDataSetChanged();
								// Picking a keyboard or suggestion background colour clears the
								// stored portrait background and the custom wallpaper flag, so
								// those settings no longer apply.
								if(PREF_KEY_KEYBOARD_BG_COLOR.equals(pref_key) || PREF_KEY_SUGGEST_BG_COLOR.equals(pref_key)) {
									prefs.edit().putString("pref_key_keyboard_portrait_bg", null).commit();
									prefs.edit().putBoolean("pref_key_use_custom_wallpaper", false).commit();
								}
								// The event is logged only when the chosen colour differs from the
								// default value.
								if(colorDialog.getColor() != 0x00FFFFFF) {
									mLogger.logEvent("COLOR_SET");
								}
							}
						});

				// Cancel stores nothing; the dialog closes without changes.
				colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				// Default writes 0x00FFFFFF for this key but still leaves custom colours switched
				// on.
				colorDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						getString(R.string.pref_color_default),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								SharedPreferences.Editor editor = prefs.edit();
								editor.putInt(pref_key, 0x00FFFFFF);
								editor.putBoolean(PREF_KEY_USE_CUSTOM_COLOR, true);
								editor.commit();
								mGridViewAdapter.notifyDataSetChanged();
							}
						});
				colorDialog.show();

			}

		}

	}

	/**
	 * Items are plain positions; getView reads preferences on every call, so notifyDataSetChanged
	 * is enough to show stored changes.
	 */
	final class ColorGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mColorSettingPrefs.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String pref_key = mColorSettingPrefs[position];
			// Recycled cells are reused as they are, and every field is set again below, so no
			// stale state carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.griditem_color_setting, mColorGridView, false);
			}

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			boolean isUseCustomColor = prefs.getBoolean(PREF_KEY_USE_CUSTOM_COLOR,
					false);

			TextView text = (TextView) convertView.findViewById(R.id.color_name);
			// The switch cell's label shows the current state instead of a fixed name.
			if (position == 0) {
				text.setText(isUseCustomColor ? R.string.color_setting_on
						: R.string.color_setting_off);
			} else {
				text.setText(mColorSettingNames[position]);
			}

			ImageView img = (ImageView) convertView.findViewById(R.id.color_img);
			img.setImageResource(isUseCustomColor ? mColorOnResIds[position]
					: mColorOffResIds[position]);

			// Colour cells show their stored colour behind the icon only while custom colours are
			// on; otherwise they show transparent white.
			if (position != 0) {
				img.setBackgroundColor(isUseCustomColor ? prefs.getInt(
						pref_key, 0x00FFFFFF) : 0x00FFFFFF);
			}

			return convertView;
		}

	}
}
