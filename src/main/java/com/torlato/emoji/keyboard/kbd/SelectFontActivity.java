/*
 * Lets the user pick a keyboard font from a list of fonts stored as assets inside other installed
 * packages. onCreate reads the list from a private JSON file through loadFontList. FontListAdapter
 * draws each entry in its own typeface and checks the one whose package and path match the JSON
 * FontInfo stored under prefKeyUseAppFont. Clicking an entry opens a preview dialog whose positive
 * button rewrites that preference and refreshes the list. On back, the saved font's file name,
 * without directory or extension, is returned to the caller in the extraFontName extra.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class SelectFontActivity extends Activity {

	private ListView fontListView;

	/**
	 * Parsed from the JSON file and left null if the file is missing or unreadable. The adapter
	 * and the click listener both index into this same list, so a list position means the same
	 * entry in each.
	 */
	private List<FontInfo> fontList;

	private FontListAdapter fontAdapter;
	
	/**
	 * Preference key whose value is a whole FontInfo serialized as JSON, not just a name. Both the
	 * adapter's check mark and onBackPressed parse it back.
	 */
	public static final String prefKeyUseAppFont = "pref_key_use_app_font";
	
	public static final String extraFontName = "extra_font_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		loadFontList();
		
		// A missing or empty list leaves nothing to choose, so the user is told to scan for fonts
		// first and the activity is asked to close.
		if( fontList == null || fontList.isEmpty()){
			Toast.makeText(this, R.string.please_scan_font, Toast.LENGTH_SHORT).show();
			finish();
		}
		

		setContentView(R.layout.activity_select_font_layout);

		fontListView = (ListView) findViewById(R.id.font_list);

		fontAdapter = new FontListAdapter(this, fontList);

		fontListView.setAdapter(fontAdapter);

		fontListView.setOnItemClickListener(new FontClickListener());
	}

	/**
	 * Reads "font_list_file" from app-private storage in 1024-byte chunks and joins them as text.
	 * Gson then turns the JSON array into a List of FontInfo, using a TypeToken because a generic
	 * list type can't be passed as a plain class. Any I/O error is printed and leaves fontList as
	 * it was.
	 */
	private void loadFontList() {
		Gson encoder = new Gson();

		try {
			FileInputStream fin = openFileInput("font_list_file");
			StringBuffer sb = new StringBuffer("");
			byte[] buffer = new byte[1024];
			int size;
			while ((size = fin.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, size));
			}

			Type type = new TypeToken<List<FontInfo>>() {
			}.getType();

			fontList = encoder.fromJson(sb.toString(), type);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class FontListAdapter extends ArrayAdapter<FontInfo> {

		private Context context;

		public FontListAdapter(Context context, List<FontInfo> fontList) {
			// Resource id 0 is passed because getView inflates its own row layout instead of
			// letting ArrayAdapter build a default view.
			super(context, 0, fontList);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FontInfo f = fontList.get(position);

			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inf.inflate(R.layout.font_list_item_layout,
						parent, false);
			}

			TextView font_name = (TextView) convertView
					.findViewById(R.id.font_name);

			TextView package_name = (TextView) convertView
					.findViewById(R.id.package_name);

			CheckBox isSelected = (CheckBox) convertView
					.findViewById(R.id.isSelected);
			// Cleared first because a recycled row may still show the mark from the entry it last
			// displayed.
			isSelected.setChecked(false);
			// The saved choice is compared by package name and font path, both ignoring case, so
			// only the matching entry gets the mark.
			String jsonStr = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getString(prefKeyUseAppFont, null);
			if(jsonStr != null){
				Gson encoder = new Gson();
				FontInfo sf = encoder.fromJson(jsonStr, FontInfo.class);
				if( f.packageName.equalsIgnoreCase(sf.packageName) &&  
				    f.fontPath.equalsIgnoreCase(sf.fontPath)){
					isSelected.setChecked(true);
				}
			}

			// The font file sits in another package's assets, so a context for that package is
			// created to reach its AssetManager. If that package is not found, the exception is
			// printed and the row keeps the default typeface.
			try {
				Context packageContext = createPackageContext(f.packageName,
						CONTEXT_IGNORE_SECURITY);

				AssetManager am = packageContext.getAssets();

				Typeface typeFace = Typeface.createFromAsset(am, f.fontPath);
				font_name.setTypeface(typeFace);
				package_name.setTypeface(typeFace);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Takes the text between the last slash and the last dot. For example,
			// "fonts/Roboto-Bold.ttf" gives begin 6 and end 17, so the row shows "Roboto-Bold".
			int beginIndex = TextUtils.lastIndexOf(f.fontPath, '/') + 1;
			int endIndex = TextUtils.lastIndexOf(f.fontPath, '.');

			font_name.setText(TextUtils.substring(f.fontPath, beginIndex,
					endIndex));
			
			package_name.setText(f.displayName);

			return convertView;
		}

		@Override
		public int getCount() {
			// Returns 0 when loading left fontList null, so the list shows as empty instead of
			// calling size on null.
			return fontList != null ? fontList.size() : 0;
		}
	}

	private class FontClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FontInfo f = fontList.get(position);
			showFontPreview(f);
		}
	}

	/**
	 * Previews the font in a plain TextView at text size 30. Any failure to load the font from the
	 * other package is caught broadly, and the preview then uses the default typeface.
	 */
	private void showFontPreview(final FontInfo f) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.font_preview_title);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.use_font),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Gson encoder = new Gson();
						// The whole FontInfo is stored as JSON, so later readers get package, path
						// and display name together.
						String jsonStr = encoder.toJson(f);
						
						PreferenceManager
						       .getDefaultSharedPreferences(SelectFontActivity.this)
						       .edit().putString(prefKeyUseAppFont, jsonStr).commit();
						
						// A null value removes this key, so after the commit only the app-font
						// choice remains stored.
						PreferenceManager
					       .getDefaultSharedPreferences(SelectFontActivity.this)
					       .edit().putString("pref_key_select_font_file", null).commit();
						
						// Redraws the visible rows so the check mark moves to the newly saved
						// entry.
						fontAdapter.notifyDataSetChanged();
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do
					}
				});

		TextView txtView = new TextView(this);
		txtView.setPadding(20, 30, 20, 30);
		txtView.setTextSize(30);
		txtView.setText(R.string.font_preview_text);
		try {

			Context packageContext = createPackageContext(
					f.packageName, CONTEXT_IGNORE_SECURITY);

			AssetManager am = packageContext.getAssets();

			Typeface typeFace = Typeface.createFromAsset(am, f.fontPath);
			txtView.setTypeface(typeFace);

		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.setView(txtView);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.theme_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.theme_preview:
			showThemePreview();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	/**
	 * If the check through SetupActivity.isThisImeEnabled fails, opens the keyboard setup dialog. Otherwise opens
	 * a text field and forces the soft keyboard up, so the keyboard can be tried.
	 */
	void showThemePreview(){
		if (!SetupActivity.isThisImeEnabled(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
			final Intent newIntent = new Intent(SelectFontActivity.this, KeyboardSetupDialogActivity.class);
			startActivity(newIntent);
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).setNegativeButton(
					"OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			
			EditText text = new EditText(this);
			dialog.setMessage(getString(R.string.keyboard_theme_preview));
			dialog.setView(text);
			dialog.show();

			InputMethodManager fInputMan = (InputMethodManager) text.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			// Called after the dialog is shown, this asks the input method to show the keyboard
			// for the new EditText.
			fInputMan.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A result is set only when a font has been saved; otherwise finish leaves the activity's
		// default canceled result.
		String jsonStr = PreferenceManager
				.getDefaultSharedPreferences(this)
				.getString(prefKeyUseAppFont, null);
		if(jsonStr != null){
			Gson encoder = new Gson();
			FontInfo f = encoder.fromJson(jsonStr, FontInfo.class);
			// Uses the same file-name extraction as the list rows, so "a/b.ttf" yields "b".
			int beginIndex = TextUtils.lastIndexOf(f.fontPath, '/') + 1;
			int endIndex = TextUtils.lastIndexOf(f.fontPath, '.');
			String n = TextUtils.substring(f.fontPath, beginIndex, endIndex);
			
			Intent data = new Intent();
			data.putExtra(extraFontName, n);
			setResult(RESULT_OK, data);
		}
		
		
		finish();
	}
	
}
