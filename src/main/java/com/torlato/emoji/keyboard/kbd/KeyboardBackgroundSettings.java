/*
 * Lets the user turn on custom keyboard background images and choose separate portrait and
 * landscape pictures, storing every choice in the default SharedPreferences. A picture takes two
 * round trips through onActivityResult. First a gallery pick returns a content Uri, and startCrop
 * hands it to an external crop activity that writes straight to a fixed file path. Then the crop
 * result stores that path and sets the keyboard and suggestion background colors owned by
 * KeyboardColorSettings back to their default. The use-custom-wallpaper checkbox enables or
 * disables the two image pickers and the reset item, both when the screen opens and on each click.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.settings.SettingsUtils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.ImagePickerPreference;

import java.io.File;

public class KeyboardBackgroundSettings extends PreferenceActivity {
    
    /**
     * Request codes passed to startActivityForResult. Each pick code leads to its matching crop
     * code, and onActivityResult dispatches on all four, so they must stay distinct.
     */
    public static final int REQUEST_PICK_PORTRAIT = 1;
    public static final int REQUEST_CROP_PORTRAIT = 2;
    public static final int REQUEST_PICK_LANDSCAPE = 3;
    public static final int REQUEST_CROP_LANDSCAPE = 4; 

    /**
     * Keys in the default SharedPreferences. KeyboardColorSettings removes the two image keys by
     * their literal string values, so renaming them here breaks that link.
     */
    public static final String KEY_USE_CUSTOM_WALLPAPER = "pref_key_use_custom_wallpaper";
    public static final String KEY_PORTRAIT_BG = "pref_key_keyboard_portrait_bg";
    public static final String KEY_LANDSCAPE_BG = "pref_key_keyboard_landscape_bg";
    public static final String KEY_RESET_BG = "pref_key_reset_keyboard_bg";

    /**
     * Looked up once in onCreate from the preferences XML and used by the listeners and dialogs
     * with no null checks, so the XML must declare each of these keys.
     */
    private CheckBoxPreference useWallpaperPref; 
    private ImagePickerPreference portraitBgPref;
    private ImagePickerPreference landscapeBgPref;
    private Preference resetBgPref;
    
    // This is the value resetting keyboard background image.
    // 0 for resetting portrait keyboard background image, 
    // 1 for resetting landscape keyboard background image,
    // 2 for resetting both keyboard background image.
    private int resetChoice = 0;
    
	/**
	 * Lets other code ask whether background images are on; returns false when the checkbox has
	 * never been stored.
	 */
	public static boolean isCustomWallpaperEnabled(Context context) {    
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(KEY_USE_CUSTOM_WALLPAPER, false);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before any findPreference call below, which would otherwise return null.
        addPreferencesFromResource(R.xml.prefs_keyboard_bg_settings);
        
        // The literal here equals KEY_USE_CUSTOM_WALLPAPER.
        useWallpaperPref = (CheckBoxPreference)findPreference("pref_key_use_custom_wallpaper");
        useWallpaperPref.setOnPreferenceClickListener(new UseWallpaperToggleListener());
        
        portraitBgPref = (ImagePickerPreference) findPreference(KEY_PORTRAIT_BG);
        // Opens the gallery for images on external storage; the chosen image comes back in
        // onActivityResult under REQUEST_PICK_PORTRAIT. Returning false leaves the click
        // unconsumed.
        portraitBgPref.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK_PORTRAIT);
				return false;
			}
        });
        
        landscapeBgPref = (ImagePickerPreference) findPreference(KEY_LANDSCAPE_BG);
        landscapeBgPref.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference arg0) {
			    Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK_LANDSCAPE);   
				return false;
			}	
        });
        
        resetBgPref = (Preference) findPreference(KEY_RESET_BG);
        resetBgPref.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				showResetDialog();
			    return false;
			}
        });
        
        
        // The toggle listener runs only on later clicks, so the enabled state is restored here
        // from the stored checkbox value; with nothing stored, all three items start disabled.
        boolean isCustomWallpaperEnabled = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean(useWallpaperPref.getKey(), false);
        
        portraitBgPref.setEnabled(isCustomWallpaperEnabled);
        landscapeBgPref.setEnabled(isCustomWallpaperEnabled);
        resetBgPref.setEnabled(isCustomWallpaperEnabled);
    
        // Make the dir, if not exist.
        File destDir = new File(SettingsUtils.imageDir);
        // mkdir creates only the last path level and its result is ignored, so the parent of
        // imageDir must already exist.
        if (!destDir.exists())
            destDir.mkdir();
    }   
     
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        // One editor serves every branch, and each put is committed on its own.
        SharedPreferences.Editor  editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        
        // A result is acted on only when data is non-null; resultCode is never read.
        switch (requestCode) {
		case REQUEST_PICK_PORTRAIT: 
	        if (data != null) {
	        	uri = data.getData();
	            // Chains the pick into a crop with a 3:2 aspect and an 800x300 output; the result
	            // returns as REQUEST_CROP_PORTRAIT and is written to SettingsUtils.portraitBgFile.
	            startCrop(uri, 3, 2, 800, 300, REQUEST_CROP_PORTRAIT);
	         }
			break;
		case REQUEST_CROP_PORTRAIT:
	        if (data != null) {
	        	// The stored value is the fixed path SettingsUtils.portraitBgFile, not the returned Uri, because the crop
	        	// wrote its output to that file through EXTRA_OUTPUT.
	        	editor.putString(KEY_PORTRAIT_BG, SettingsUtils.portraitBgFile).commit(); 
	        
			        // Change the preference item's value. So the targeted image (SettingsUtils.portraitBgFile)
			        // can display correctly.
			    portraitBgPref.setPreviewPath(SettingsUtils.portraitBgFile); 
	        
	        	// Reset bg color.
	            editor.putInt(KeyboardColorSettings.KEY_KEYBOARD_BG, 16777215)
	        	.commit();  
	            
	         	// 16777215 is 0x00FFFFFF, the default that KeyboardColorSettings.getStoredColor
	         	// returns, so both color settings go back to their unset value.
	         	// KeyboardColorSettings does the reverse and removes the image paths when either
	         	// of these colors is picked.
	         	editor.putInt(KeyboardColorSettings.KEY_SUGGEST_BKCOLOR, 16777215)
	         	.commit(); 
	        }    
			break;
        case REQUEST_PICK_LANDSCAPE: 
	        if (data != null) {
	        	uri = data.getData();
	            // A 4:1 ratio with 960x250 output for landscape. The result is written to SettingsUtils.landscapeBgFile
	            // because reqCode is not REQUEST_CROP_PORTRAIT.
	            startCrop(uri, 4, 1, 960, 250, REQUEST_CROP_LANDSCAPE);
	        }
	        break;
        case REQUEST_CROP_LANDSCAPE:
            if (data != null) {	            
	            // Same steps as the portrait branch, using the landscape key and file.
	            editor.putString(KEY_LANDSCAPE_BG, SettingsUtils.landscapeBgFile).commit();
		            
		            // Change the preference item's value. So the targeted image (SettingsUtils.landscapeBgFile)
		            // can display correctly.
		        landscapeBgPref.setPreviewPath(SettingsUtils.landscapeBgFile);
		        
		        // Reset bg color.
		        editor.putInt(KeyboardColorSettings.KEY_KEYBOARD_BG, 16777215)
		        .commit();  
		            
		        editor.putInt(KeyboardColorSettings.KEY_SUGGEST_BKCOLOR, 16777215)
		        .commit(); 
		        }	
	        break;
		default: break;
		}
		// Runs for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sends the image at uri to an external crop activity. Every reqCode other than
     * REQUEST_CROP_PORTRAIT writes to the landscape path SettingsUtils.landscapeBgFile.
     */
    private void startCrop(Uri uri, int aspectX, int aspectY, int outputX, int outputY, int reqCode) {
    	// Portrait is the only special case. Each output file is fixed, so a new crop overwrites
    	// the previous image for that orientation.
    	Uri outputUri = null;
    	if ( reqCode == REQUEST_CROP_PORTRAIT )
    		 outputUri = Uri.fromFile(new File(SettingsUtils.portraitBgFile));
    	else 
    		 outputUri = Uri.fromFile(new File(SettingsUtils.landscapeBgFile));
    	
        // The crop activity is found by action string rather than by class, so the options below
        // are extras that the external activity reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        
        // return-data false asks for no bitmap in the result Intent. The image arrives only
        // through the EXTRA_OUTPUT file, which is why onActivityResult stores the path and never
        // reads the returned data.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The enum's toString gives its name, so the extra carries "PNG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
       
        // The result returns to onActivityResult under reqCode, so reqCode must be a crop code for
        // the image path to be saved.
        startActivityForResult(intent, reqCode);
    }
    
           
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the theme-preview menu; returning true makes it show.
        inflater.inflate(R.menu.theme_preview, menu);
        return true; 
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the preview item is consumed here; any other item falls through to the superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.theme_preview:
                    showThemePreview();          
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
    
    /**
     * If SetupActivity.isThisImeEnabled reports false, the setup dialog opens instead of the preview. Otherwise a
     * dialog with an EditText opens and the soft keyboard is forced up so the current theme can be
     * seen.
     */
    void showThemePreview() {
    	InputMethodManager imm = (InputMethodManager) 
        getSystemService(Context.INPUT_METHOD_SERVICE);
    	if ( !SetupActivity.isThisImeEnabled(this, imm) ) {
			Intent intent = new Intent(this, KeyboardSetupDialogActivity.class);
			startActivity(intent);
    	} else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setNegativeButton("OK",new DialogInterface.OnClickListener() {   
            	@Override
            	public void onClick(DialogInterface dialog, int which) { 
            		}
            }).create(); 
            
            // The EditText gives the dialog a focusable field for the soft keyboard to type into.
            EditText et = new EditText(this);
            alertDialog.setMessage(getString(R.string.keyboard_theme_preview));
            alertDialog.setView(et);
            alertDialog.show(); 
            
            // To display softkeyboard after dialogue shown.
             
            InputMethodManager inputManager = (InputMethodManager) 
            et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    
            Window window = alertDialog.getWindow();
            // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard once it takes focus;
            // toggleSoftInput then flips the keyboard's current shown state.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            inputManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);  
    	}
    }
    
        
    public void showResetDialog() {
        // Reset on every open so the stored choice matches the preselected first item even if no
        // item is tapped.
        resetChoice = 0;
        // Indexes 0, 1 and 2 match the resetChoice values tested in the OK handler; for example,
        // tapping "All" sets resetChoice to 2.
        final CharSequence bg[] = new CharSequence[] {"Portrait", "Landscape", "All"};
	    AlertDialog alertDialog = new AlertDialog.Builder(this).setSingleChoiceItems(bg, 0, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Only records the tap; nothing is written until OK is pressed.
	        	resetChoice = which;
	            }
	        }).create();
	    alertDialog.setTitle(R.string.reset_which_keyboard_bg); 
	        
	    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
	    new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int i) {
	        	 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(KeyboardBackgroundSettings.this);
	     	     SharedPreferences.Editor editor = sp.edit();
		        // Writes ImagePickerPreference.DEFAULT_VALUE to the chosen key or keys and updates
		        // the previews to match. The custom-wallpaper flag and the colors are left as they
		        // are.
		        if ( resetChoice == 0 ) { 
	        	     editor.putString(portraitBgPref.getKey(), ImagePickerPreference.DEFAULT_VALUE);	        	 
		             portraitBgPref.setPreviewPath(ImagePickerPreference.DEFAULT_VALUE);
		        } else if ( resetChoice == 1) {
		        	 editor.putString(landscapeBgPref.getKey(), ImagePickerPreference.DEFAULT_VALUE);
		        	 landscapeBgPref.setPreviewPath(ImagePickerPreference.DEFAULT_VALUE);
		        } else if ( resetChoice == 2 ) {
		        	 editor.putString(portraitBgPref.getKey(), ImagePickerPreference.DEFAULT_VALUE);
		        	 editor.putString(landscapeBgPref.getKey(), ImagePickerPreference.DEFAULT_VALUE);
		        	 portraitBgPref.setPreviewPath(ImagePickerPreference.DEFAULT_VALUE);
		        	 landscapeBgPref.setPreviewPath(ImagePickerPreference.DEFAULT_VALUE);
		        }
	        	
		        // One commit covers whichever branch ran, and resetChoice goes back to 0 for the
		        // next open.
		        editor.commit();
		        resetChoice = 0;
	        }
	    });
	        
	    // The cancel listener is empty; the dialog dismisses itself on any button.
	    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
	    new DialogInterface.OnClickListener() {    
	        @Override
	        public void onClick(DialogInterface dialog, int i) {}
	    });
	        
	    alertDialog.show();
    }
  
    private class UseWallpaperToggleListener implements OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {    
            // The checkbox has already stored its new state when this click listener runs, so this
            // reads the value just chosen and enables or disables the three dependent items to
            // match.
            boolean enabled = PreferenceManager
                    .getDefaultSharedPreferences(KeyboardBackgroundSettings.this)
                    .getBoolean(preference.getKey(), false);
            portraitBgPref.setEnabled(enabled);
            landscapeBgPref.setEnabled(enabled);
            resetBgPref.setEnabled(enabled);
            return false;
        }
    }
 
}
