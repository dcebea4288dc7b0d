/*
 * Shows the keyboard's keypress sound and vibration settings on a preference screen built from
 * prefs_sound_vibrate_settings. onCreate finds the two switches, two sliders and two action
 * entries, wires their listeners, and calls updateEnabledStates so the dependent entries follow
 * the switches. Each slider reads and writes the default SharedPreferences through a
 * SeekBarDialogPreference.ValueProxy, which converts between slider progress and the stored value
 * and plays a sample. Sound choices are stored by display name under prefKeySoundEffect. Picking
 * the custom entry starts FilePickerActivity, and onActivityResult stores the returned path. A
 * reset dialog writes default values and updates the widgets on screen.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.android.inputmethod.latin.settings.SeekBarDialogPreference;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.FilePickerActivity;

import java.util.ArrayList;

public class SoundVibrateSettings extends PreferenceActivity {

	private CheckBoxPreference soundCheckBox;
	private CheckBoxPreference vibrateCheckBox;
	private SeekBarDialogPreference keypressVolumePref;
	private SeekBarDialogPreference vibrationDurationPref;
	private Preference soundEffectPref;
	private Preference resetPref;
	
	/**
	 * Stores the chosen sound's display name, one of the names below, rather than an index.
	 */
	public static final String prefKeySoundEffect = "pref_key_sound_effect";
	public static final String prefKeyResetSoundVibrate = "pref_key_reset_sound_vibrate";
	/**
	 * Holds the file path returned by the picker; it is written only when a custom ogg file is
	 * chosen.
	 */
	public static final String prefKeyUserOggPath = "pref_key_user_specified_ogg_path";
	/**
	 * These names serve both as stored values and as dialog labels; showSoundEffectChooser matches
	 * them ignoring case.
	 */
	public static final String defaultSoundName ="System default";
	public static final String sound1Name = "Sound 1";
	public static final String sound2Name = "Sound 2";
	public static final String sound3Name = "Sound 3";
	public static final String sound4Name = "Sound 4";
	public static final String customSoundName = "More(Only ogg file)";
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		final Resources res = getResources();
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		addPreferencesFromResource(R.xml.prefs_sound_vibrate_settings);
		
		// Both switches share one listener, which only re-evaluates which dependent entries are
		// enabled.
		soundCheckBox = (CheckBoxPreference) findPreference("sound_on");
		soundCheckBox.setOnPreferenceClickListener(new PreferenceRefreshListener());
		
		vibrateCheckBox = (CheckBoxPreference) findPreference("vibrate_on");
		vibrateCheckBox.setOnPreferenceClickListener(new PreferenceRefreshListener());
		
		keypressVolumePref = (SeekBarDialogPreference) findPreference("pref_keypress_sound_volume");
		vibrationDurationPref = (SeekBarDialogPreference) findPreference("pref_vibration_duration_settings");
		soundEffectPref = findPreference("pref_key_sound_effect");
		soundEffectPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showSoundEffectChooser();
				// Returning false leaves the preference's normal click handling in place after the
				// dialog opens.
				return false;
			}
		});
		
		// The summary shows the saved sound name, or "System default" when nothing has been saved
		// yet.
		String summary = PreferenceManager
				.getDefaultSharedPreferences(this)
				.getString(prefKeySoundEffect, defaultSoundName);
		soundEffectPref.setSummary(summary);
		
		resetPref = findPreference(prefKeyResetSoundVibrate);
		resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				resetSoundVibrateSettings();
				return false;
			}
		});

		setupVibrationDurationPref(prefs, res);

		setupKeypressVolumePref(prefs, res);
	
		// The initial enabled state comes from the stored switch values, since no click has
		// happened yet.
		updateEnabledStates(prefs, res);

	}

	/**
	 * Reads both switches back from SharedPreferences rather than from the clicked preference, so
	 * one listener serves both.
	 */
	private class PreferenceRefreshListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(final Preference pref) {
			final Resources res = getResources();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SoundVibrateSettings.this);
			updateEnabledStates(prefs, res);
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Volume and sound choice follow the sound switch; duration follows the vibration switch.
	 */
	private void updateEnabledStates(final SharedPreferences prefs, final Resources res) {
		keypressVolumePref.setEnabled(SettingsUtils.isSoundEnabled(prefs, res));
		vibrationDurationPref.setEnabled(SettingsUtils.readVibrationEnabled(prefs, res));
		soundEffectPref.setEnabled(SettingsUtils.isSoundEnabled(prefs, res));
	}
	
	private void setupVibrationDurationPref(final SharedPreferences prefs, final Resources res) {
		// Looks the preference up again by key rather than using the field, and returns quietly if
		// the screen lacks it.
		final SeekBarDialogPreference pref = (SeekBarDialogPreference) findPreference("pref_vibration_duration_settings");
		if (pref == null)
		      return;
		pref.setInterface(new SeekBarDialogPreference.ValueProxy() {
			@Override
			public void writeValue(int progress, final String key) {
				// Progress is stored as an int under the preference's own key; getValueText shows
				// it in milliseconds.
				prefs.edit().putInt(key, progress).apply();
			}

			@Override
			public void writeDefaultValue(final String key) {
				// "Default" is represented by removing the key, not by storing a number.
				prefs.edit().remove(key).apply();
			}

			@Override
			public int readValue(final String key) {
				// Ignores the key argument; the value comes from SettingsUtils using the shared
				// prefs and resources.
				return SettingsUtils.readVibrationDuration(prefs, res);
			}

			@Override
			public int readDefaultValue(String key) {
				return SettingsUtils.readDefaultVibrationDuration(res);
			}

			@Override
			public void feedbackValue(int progress) {
				// Plays a sample vibration lasting the given progress value.
				AudioAndHapticFeedbackManager.getInstance().vibrate(progress);
			}

			@Override
			public String getValueText(int progress) {
				// A negative progress shows the system-default string. Otherwise the number is
				// formatted with the milliseconds unit string; for example, 40 fills that string
				// with 40.
				return (progress < 0) ? res.getString(R.string.settings_system_default)
						: res.getString(R.string.abbreviation_unit_milliseconds, progress);
			}
		  });
	}
	
	private void setupKeypressVolumePref(final SharedPreferences prefs, final Resources res) {
		final SeekBarDialogPreference pref = (SeekBarDialogPreference) findPreference("pref_keypress_sound_volume");
		if (pref == null)
			return;
		
		// Fetched once here and captured by the proxy to play sample clicks.
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		pref.setInterface(new SeekBarDialogPreference.ValueProxy() {
			// Factor between the progress scale and the volume scale.
			private static final float VOLUME_SCALE = 100.0f;

			// Convert the progress scale to volume scale.
			private float progressToVolume(final int progress) {
				// Divides by VOLUME_SCALE; for example, progress 50 becomes volume 0.5f.
				return progress / VOLUME_SCALE;
			}

			// Convert the volume scale to progress scale.
			private int volumeToProgress(final float volume) {
				// Multiplies by VOLUME_SCALE; for example, volume 0.5f becomes progress 50. The
				// int cast drops any fraction toward zero.
				return (int)(volume * VOLUME_SCALE);
			}

			@Override
			public void writeValue(int progress, final String key) {
				// Stored as a float volume, so the slider's integer progress is converted first.
				prefs.edit().putFloat(key, progressToVolume(progress)).apply();
			}

			@Override
			public void writeDefaultValue(final String key) {
				prefs.edit().remove(key).apply();
			}

			@Override
			public int readValue(final String key) {
				return volumeToProgress(SettingsUtils.readKeypressSoundVolume(prefs, res));
			}

			@Override
			public int readDefaultValue(final String key) {
				return volumeToProgress(SettingsUtils.readDefaultKeypressSoundVolume(res));
			}

			@Override
			public String getValueText(int progress) {
				// Volume text is the bare progress number; negative values show the system-default
				// string.
				return (progress < 0) ? res.getString(R.string.settings_system_default)
						: Integer.toString(progress);
			}

			@Override
			public void feedbackValue(int progress) {
				// Plays the standard keypress effect at the converted volume; for example,
				// progress 30 plays at 0.3f.
				am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, progressToVolume(progress));
			}
		});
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
	
	void showThemePreview(){
		// Sends the user to keyboard setup when this input method isn't enabled. Otherwise it
		// opens a text field and forces the soft keyboard up so the keyboard can be tried.
		if (!SetupActivity.isThisImeEnabled(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
			final Intent newIntent = new Intent(SoundVibrateSettings.this, KeyboardSetupDialogActivity.class);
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
			fInputMan.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Reset writes -1 as the "system default" value for both volume and duration, and refreshes
	 * the vibrate checkbox and the slider states on screen.
	 */
	public void resetSoundVibrateSettings(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.create();
		
		dialog.setTitle(R.string.pref_title_reset_sound_vibrate);
		dialog.setMessage(getString(R.string.be_sure_reset_sound_vibrate));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences prefs = 
								PreferenceManager
								       .getDefaultSharedPreferences(SoundVibrateSettings.this);
						
						// All reset values go into one editor and are committed together before
						// updateEnabledStates reads them back.
						SharedPreferences.Editor edit = prefs.edit();
						// sound on
						edit.putBoolean("sound_on", true);
						// Each stored value is paired with a direct update of its on-screen
						// widget, using the same keys the preferences were looked up by.
						soundCheckBox.setChecked(true);
						
						// keypress volume
						edit.putFloat("pref_keypress_sound_volume", -1);
						keypressVolumePref.setSummary(getString(R.string.settings_system_default));
						
						// sound select
						edit.putString(prefKeySoundEffect, defaultSoundName);
						soundEffectPref.setSummary(defaultSoundName);
						
						// vibration
						edit.putBoolean("vibrate_on",true);
						edit.putInt("pref_vibration_duration_settings", -1);
						
						// commit writes synchronously, so the updateEnabledStates call below sees
						// the reset values.
						edit.commit();	
						vibrateCheckBox.setChecked(true);
						updateEnabledStates(prefs, getResources());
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
		dialog.show();
	}
	
	public void showSoundEffectChooser(){
		// The array order must match the switch cases below; index 5 is the custom entry that
		// opens the file picker.
		final String []sounds = {defaultSoundName, sound1Name, sound2Name, sound3Name, sound4Name, customSoundName};
		String defaultSound = PreferenceManager
								  .getDefaultSharedPreferences(this)
								  .getString(prefKeySoundEffect, defaultSoundName);
		// Preselects the saved name. If it matches none of the six names, the first entry, the
		// system default, stays checked.
		int checkedIndex = 0;
		for(int index=0; index<sounds.length; index++){
			if(defaultSound.equalsIgnoreCase(sounds[index])){
				checkedIndex = index;
				break;
			}
		}
		
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(SoundVibrateSettings.this)
        .setSingleChoiceItems(sounds, checkedIndex,
        		new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int item) {
		                    	String soundName = defaultSoundName;
		                    	switch(item){
		                    	  case 0:
		                    		  soundName = defaultSoundName;
		                    		  break;
		                    	  case 1:
		                    		  soundName = sound1Name;
		                    		  break;
		                    	  case 2:
		                    		  soundName = sound2Name;
		                    		  break;
		                    	  case 3:
		                    		  soundName = sound3Name;
		                    		  break;
		                    	  case 4:
		                    		  soundName = sound4Name;
		                    		  break;
		                    	  case 5:
		                    		  // Starts the picker rooted at external storage and limited
		                    		  // to .ogg files. Nothing is saved here; the choice is
		                    		  // recorded only when the picker returns to onActivityResult.
		                    		  Intent filepick = new Intent(SoundVibrateSettings.this, FilePickerActivity.class);
		                    		  filepick.putExtra("file_path", Environment.getExternalStorageDirectory().toString());
		                    		// Set accepted extension type of files
		          			        ArrayList<String> extensionList = new ArrayList<String>();
		          			        extensionList.add(".ogg");
		          			        filepick.putExtra("accepted_file_extensions", extensionList);
		          			        startActivityForResult(filepick, REQUEST_PICK_OGG);
		          			        
		          			        dialog.dismiss();
		          			        
		                    		  // Returning skips the save below, which would otherwise
		                    		  // store the default name still held in soundName.
		                    		  return;
		                    	  default:
		                    		  break;
		                    	}
		                    	PreferenceManager
						       .getDefaultSharedPreferences(SoundVibrateSettings.this)
						       .edit().putString(prefKeySoundEffect, soundName).commit();
		                    	soundEffectPref.setSummary(soundName);
		                    	dialog.dismiss();

		                    }
		    }).create();
		
		dialog.setTitle(R.string.choose_sound_effect);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do
					}
				});
		dialog.show();
	}
	
	/**
	 * Request code passed to startActivityForResult by the chooser and matched in
	 * onActivityResult.
	 */
	public static final int REQUEST_PICK_OGG = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled or failed pick changes nothing, so the previous sound stays stored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_OGG:
				if(data.hasExtra("file_path")){
					String path = data.getStringExtra("file_path");
					// Stores the custom label and the file path as two separate commits.
					PreferenceManager.getDefaultSharedPreferences(this).edit()
							.putString(prefKeySoundEffect, customSoundName).commit();
					PreferenceManager.getDefaultSharedPreferences(this).edit()
					        .putString(prefKeyUserOggPath, path).commit();
					
					// The summary shows only the file name; for example,
					// "/sdcard/Sounds/click.ogg" yields "click".
					int beginIndex = TextUtils.lastIndexOf(path, '/') + 1;
					int endIndex = TextUtils.lastIndexOf(path, '.');
					String fileName = TextUtils.substring(path, beginIndex, endIndex);
					
					soundEffectPref.setSummary(fileName);
				}
				break;
			}
		}
	}
	
}
