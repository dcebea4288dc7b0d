/*
 * Lists the emoji styles a user can pick for the keyboard in a paging grid and saves the choice in
 * the default SharedPreferences under "kbd_emoji_style" and "kbd_emoji_pkg". The list starts with
 * a built-in style with id "2", followed by each stylePackages entry that PackageManager reports
 * as installed, each paired by position with a preview drawable. Loading waits until the fragment
 * is attached, added and visible to the user, and the loaded flag limits it to once per instance.
 * The adapter draws the built-in style as sixteen parsed labels and the others as a preview image,
 * and marks the cell whose id matches the stored preference. A preference listener, registered
 * between onResume and onPause, redraws the grid when the style key changes.
 */
package com.brinefen.keyboard.app.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.brinefen.keyboard.entity.EmojiStyles;
import com.android.inputmethod.latin.kkuirearch.views.paging.gridview.PagingGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiStyleFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Backing list that StyleAdapter reads directly, so it must be rebuilt before the adapter is
	 * notified.
	 */
	private final ArrayList<EmojiStyles.EmojiStyle> styles = new ArrayList<>();
	private StyleAdapter adapter;
	private PagingGridView gridView;
	private Context context;
	private ProgressBar progressBar;
	/**
	 * Set after the first load. It stops later visibility changes from reloading and lets
	 * onCreateView show the grid at once if its view is rebuilt.
	 */
	private boolean loaded;

	/**
	 * Maps style id to package name. LinkedHashMap keeps insertion order, which
	 * findInstalledStyles relies on to pair each entry with its preview by index.
	 */
	private static final LinkedHashMap<String, String> stylePackages = new LinkedHashMap<>();

	static {
		stylePackages.put("10", "com.torlato.emoji.keyboard.style.android10emoji"); // android 10
		stylePackages.put("8", "com.torlato.emoji.keyboard.style.androidemoji");
		stylePackages.put("9", "com.torlato.emoji.keyboard.style.galaxyemoji"); // galaxy
		stylePackages.put("0", "com.torlato.emoji.keyboard.style.android7emoji"); // android 7
		stylePackages.put("7", "com.torlato.emoji.keyboard.style.emojidex");
		stylePackages.put("6", "com.torlato.emoji.keyboard.font.puppyemoji"); // puppy
	}

	// preview images, one per entry of stylePackages in the same order
	private final int[] previewResIds = { 2131230807, 2131230810,
			2131231212, 2131230808,
			2131231150, 2131231928 };

	/**
	 * Saves the tapped style's id and package. Taps past the end of the list, or while the
	 * fragment has no activity, are ignored.
	 */
	final class StyleClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (position < styles.size()) {
				if (getActivity() == null) {
					return;
				}
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				EmojiStyles.EmojiStyle style = styles.get(position);
				String styleId = style.id;
				String pkg = style.package_name;
				// When the tapped style has id "2" and its package equals the app's own package,
				// API levels below 19 show a toast first. The selection is saved either way.
				if (pkg.equals(getActivity().getPackageName())
						&& styleId.equals("2")
						&& android.os.Build.VERSION.SDK_INT < 19) {
					Toast.makeText(getActivity(),
							getString(2131886720),
							Toast.LENGTH_SHORT).show();
				}
				// Two separate edits, each applied asynchronously. The write to kbd_emoji_style
				// also reaches onSharedPreferenceChanged while the fragment is resumed.
				prefs.edit().putString("kbd_emoji_style", styleId).apply();
				prefs.edit().putString("kbd_emoji_pkg", pkg).apply();
				// Redraws so the selected mark moves to the tapped cell right away.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clearing first and adding the default style next keeps position 0 as the built-in style,
	 * with installed styles after it in stylePackages order.
	 */
	private void loadStyles() {
		styles.clear();
		addDefaultStyle();
		List<EmojiStyles.EmojiStyle> installedStyles = findInstalledStyles();
		if (!installedStyles.isEmpty()) {
			styles.addAll(installedStyles);
		}
		showGrid();
	}

	/**
	 * The index advances for every map entry, installed or not, so skipped packages do not shift
	 * the previews. For example, if only the third and fifth packages are installed, they get
	 * previewResIds[2] and previewResIds[4].
	 */
	private List<EmojiStyles.EmojiStyle> findInstalledStyles() {
		List<EmojiStyles.EmojiStyle> installedStyles = new ArrayList<>();
		int index = 0;
		for (Map.Entry<String, String> entry : stylePackages.entrySet()) {
			String styleId = entry.getKey();
			String packageName = entry.getValue();
			if (isPackageInstalled(requireContext(), packageName)) {
				EmojiStyles.EmojiStyle style = new EmojiStyles.EmojiStyle();
				style.id = styleId;
				style.package_name = packageName;
				style.previewResId = previewResIds[index];
				installedStyles.add(style);
			}
			index++;
		}
		return installedStyles;
	}

	private void addDefaultStyle() {
		EmojiStyles.EmojiStyle style = new EmojiStyles.EmojiStyle();
		// The built-in style gets no previewResId because its cell shows labels instead. "2" is
		// also the fallback selection read in getView.
		style.id = "2";
		style.package_name = "com.torlato.emoji.keyboard";
		styles.add(style);
	}

	/**
	 * getPackageInfo throws when the package is absent, so any exception counts as not installed.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			manager.getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called from both onActivityCreated and setUserVisibleHint, so the single load happens at
	 * whichever call first finds the fragment attached, added and visible.
	 */
	private void loadStylesIfReady() {
		if (context != null && isAdded() && getUserVisibleHint() && !loaded) {
			loadStyles();
			loaded = true;
		}
	}

	/**
	 * Needs onCreateView to have run, since it uses the adapter, progress bar and grid created
	 * there.
	 */
	private void showGrid() {
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadStylesIfReady();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(2131558524,
				container, false);

		progressBar = view.findViewById(2131362607);
		progressBar.setVisibility(View.VISIBLE);

		gridView = view.findViewById(2131362182);
		gridView.setVisibility(View.INVISIBLE);
		// The grid already holds the whole list, so it is told there are no more pages to fetch.
		gridView.setHasMoreItems(false);

		adapter = new StyleAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new StyleClickListener());
		// If the styles were already loaded for an earlier view of this fragment, the new view
		// skips the spinner.
		if (loaded) {
			showGrid();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the adapter drops the grid's reference to it.
		styles.clear();
		if (gridView != null) {
			gridView.setAdapter(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops listening once paused; onResume registers again.
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws in case the stored choice changed while the fragment was paused and not
			// listening.
			adapter.notifyDataSetChanged();
		}
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		// Only the style key triggers a redraw; the package key is written alongside it.
		if ("kbd_emoji_style".equals(key)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onAttach has set context, and at that point nothing can be
		// loaded.
		if (context == null) {
			return;
		}
		loadStylesIfReady();
	}

	private static class StyleViewHolder {
		ImageView preview, selectedMark;
		TextView label1, label2, label3, label4, label5, label6, label7,
				label8, label9, label10, label11, label12, label13, label14,
				label15, label16;
	}

	/**
	 * Uses two view types: type 0 is the built-in style's sixteen-label layout and type 1 is the
	 * preview-image layout for installed styles. Recycled views therefore come back with the
	 * layout that matches their type.
	 */
	final class StyleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return styles.size();
		}

		/**
		 * Items are identified by position only; the style data is read from styles directly.
		 */
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public int getItemViewType(int position) {
			EmojiStyles.EmojiStyle style = styles.get(position);
			String styleId = style.id;
			if (styleId.equals("2")) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EmojiStyles.EmojiStyle style = styles.get(position);
			String styleId = style.id;
			int previewResId = style.previewResId;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// Falls back to "2", so the built-in style is marked when nothing has been chosen yet.
			String selected = prefs.getString("kbd_emoji_style", "2");
			StyleViewHolder holder;
			if (convertView == null) {
				holder = new StyleViewHolder();
				if (getItemViewType(position) == 0) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							2131558546, null);
					holder.selectedMark = convertView
							.findViewById(2131362740);

					holder.label1 = convertView.findViewById(2131363050);
					holder.label2 = convertView.findViewById(2131363051);
					holder.label3 = convertView.findViewById(2131363058);
					holder.label4 = convertView.findViewById(2131363059);
					holder.label5 = convertView.findViewById(2131363060);
					holder.label6 = convertView.findViewById(2131363061);
					holder.label7 = convertView.findViewById(2131363062);
					holder.label8 = convertView.findViewById(2131363063);
					holder.label9 = convertView.findViewById(2131363064);
					holder.label10 = convertView.findViewById(2131363065);
					holder.label11 = convertView.findViewById(2131363052);
					holder.label12 = convertView.findViewById(2131363053);
					holder.label13 = convertView.findViewById(2131363054);
					holder.label14 = convertView.findViewById(2131363055);
					holder.label15 = convertView.findViewById(2131363056);
					holder.label16 = convertView.findViewById(2131363057);

					convertView.setTag(holder);
				} else if (getItemViewType(position) == 1) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							2131558543, null);
					holder.selectedMark = convertView
							.findViewById(2131362740);
					holder.preview = convertView.findViewById(2131362620);
					convertView.setTag(holder);
				}
			} else {
				// Recycling stays within one view type, so the cached holder has the fields this
				// style needs.
				holder = (StyleViewHolder) convertView.getTag();
			}

			// Label n is parsed by CodesArrayParser.parseLabel from element n−1 of one string
			// array, so the array needs at least sixteen entries.
			if (styleId.equals("2")) {
				holder.label1.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[0])));
				holder.label2.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[1])));
				holder.label3.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[2])));
				holder.label4.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[3])));
				holder.label5.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[4])));
				holder.label6.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[5])));
				holder.label7.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[6])));
				holder.label8.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[7])));
				holder.label9.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[8])));
				holder.label10.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[9])));
				holder.label11.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[10])));
				holder.label12.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[11])));
				holder.label13.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[12])));
				holder.label14.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[13])));
				holder.label15.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[14])));
				holder.label16.setText((CodesArrayParser
						.parseLabel(getResources().getStringArray(
								2130903058)[15])));
			} else {
				holder.preview.setImageResource(previewResId);
			}

			// Ids in the list are distinct, so only the cell whose id equals the stored preference
			// shows the mark.
			if (selected.equals(styleId)) {
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				holder.selectedMark.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
