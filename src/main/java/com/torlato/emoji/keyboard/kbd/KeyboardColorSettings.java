/*
 * Lets the user turn on custom keyboard colors and set eight of them, each stored as an int in the
 * default SharedPreferences under its preference key. Every color item shares one
 * ColorClickListener, which opens showColorPicker for the clicked key. OK stores the picked color
 * and updates the item's swatch, and picking the keyboard or suggestion background color also
 * removes the portrait and landscape image paths written by KeyboardBackgroundSettings. The
 * use-custom-color checkbox enables or disables all color items and the reset item, through
 * ToggleListener and through the startup check in onCreate. Static helpers let other code read the
 * flag and the stored colors.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.ColorPickerPreference;

public class KeyboardColorSettings extends PreferenceActivity {

    /**
     * Keys in the default SharedPreferences. KEY_KEYBOARD_BG and KEY_SUGGEST_BKCOLOR are also
     * written by KeyboardBackgroundSettings, which sets them back to 16777215 after a new
     * background image is cropped.
     */
    public static final String KEY_USE_CUSTOM_COLOR = "pref_theme_key_use_custom_color";
    public static final String KEY_TEXT_COLOR = "pref_theme_key_textcolor";
    public static final String KEY_BACKGROUND_COLOR = "pref_theme_key_background_color";

    public static final String KEY_KEYBOARD_BG = "pref_theme_keyboard_bg";
    public static final String KEY_SUGGEST_TEXT_COLOR = "pref_theme_suggest_text_color";
    public static final String KEY_SUGGEST_BKCOLOR = "pref_theme_suggest_bkcolor";
    public static final String KEY_PREVIEW_TEXT_COLOR = "pref_theme_preview_text_color";
    public static final String KEY_PREVIEW_BKCOLOR = "pref_theme_preview_bkcolor";
    public static final String KEY_HINT_TEXT_COLOR = "pref_theme_hint_text_color";
    public static final String KEY_GESTURE_TRAIL_COLOR = "pref_theme_gesture_trail_color";
    public static final String KEY_RESET_COLOR = "pref_theme_reset_color";

    private CheckBoxPreference useCustomColorPref; 
    private ColorPickerPreference textColorPref;
    private ColorPickerPreference keyboardBgPref;
    private ColorPickerPreference suggestTextColorPref; 
    private ColorPickerPreference suggestBkColorPref;
    private ColorPickerPreference previewTextColorPref;
    private ColorPickerPreference previewBkColorPref;
    private ColorPickerPreference hintTextColorPref; 
    private ColorPickerPreference gestureTrailColorPref;
    private Preference resetColorPref;
    /**
     * One instance of each listener serves every item. Each works from the clicked preference's
     * key, so it holds no per-item state.
     */
    private ColorClickListener colorClickListener;
    private ToggleListener toggleListener;

    /**
     * Returns false until the checkbox has been stored at least once.
     */
    public static boolean isCustomColorEnabled(Context context) {    
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_USE_CUSTOM_COLOR, false);
    }    
    
    /**
     * Returns 0x00FFFFFF (16777215) when the key is absent. The picker, its default button and the
     * reset dialog write that same value, so unset and reset colors read back alike. The key must
     * hold an int: a key stored as a string, such as a background image path, makes getInt throw
     * ClassCastException.
     */
    public static int getStoredColor(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(key, 0X00FFFFFF);   // 16777215  ->  0XFFFFFF    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findPreference call below.
        addPreferencesFromResource(R.xml.prefs_color_settings); 
        colorClickListener = new ColorClickListener();
        toggleListener = new ToggleListener();  
        
        // Each lookup is cast and used at once, so the XML must declare every key with the
        // matching preference type.
        useCustomColorPref = (CheckBoxPreference)findPreference(KEY_USE_CUSTOM_COLOR);
        useCustomColorPref.setOnPreferenceClickListener(toggleListener);
        
        textColorPref = (ColorPickerPreference)findPreference(KEY_TEXT_COLOR);    
        textColorPref.setOnPreferenceClickListener(colorClickListener);
        
        keyboardBgPref = (ColorPickerPreference)findPreference(KEY_KEYBOARD_BG);
        keyboardBgPref.setOnPreferenceClickListener(colorClickListener);
    
        
        suggestTextColorPref = (ColorPickerPreference)findPreference(KEY_SUGGEST_TEXT_COLOR);
        suggestTextColorPref.setOnPreferenceClickListener(colorClickListener);
        
        suggestBkColorPref = (ColorPickerPreference)findPreference(KEY_SUGGEST_BKCOLOR);
        suggestBkColorPref.setOnPreferenceClickListener(colorClickListener);
        
        previewTextColorPref = (ColorPickerPreference)findPreference(KEY_PREVIEW_TEXT_COLOR);
        previewTextColorPref.setOnPreferenceClickListener(colorClickListener);
        
        previewBkColorPref = (ColorPickerPreference)findPreference(KEY_PREVIEW_BKCOLOR);
        previewBkColorPref.setOnPreferenceClickListener(colorClickListener);
        
        hintTextColorPref = (ColorPickerPreference)findPreference(KEY_HINT_TEXT_COLOR);
        hintTextColorPref.setOnPreferenceClickListener(colorClickListener);
        
        gestureTrailColorPref = (ColorPickerPreference)findPreference(KEY_GESTURE_TRAIL_COLOR);
        gestureTrailColorPref.setOnPreferenceClickListener(colorClickListener);
        
        
        resetColorPref = (Preference) findPreference(KEY_RESET_COLOR);
        resetColorPref.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference arg0) {
			    // Clicking the reset item only opens a confirmation; nothing is written until its
			    // OK is pressed.
			    showResetColorDialog();
				return false;
			}
        });
        
        // ToggleListener runs only on later clicks, so the stored flag is applied here at startup;
        // with nothing stored, all nine items start disabled.
        boolean isCustomColorEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(useCustomColorPref.getKey(), false); 
        textColorPref.setEnabled(isCustomColorEnabled);
        previewTextColorPref.setEnabled(isCustomColorEnabled);
        previewBkColorPref.setEnabled(isCustomColorEnabled);      
        keyboardBgPref.setEnabled(isCustomColorEnabled);
        suggestBkColorPref.setEnabled(isCustomColorEnabled);
        suggestTextColorPref.setEnabled(isCustomColorEnabled);
        hintTextColorPref.setEnabled(isCustomColorEnabled);
        gestureTrailColorPref.setEnabled(isCustomColorEnabled);
        resetColorPref.setEnabled(isCustomColorEnabled); 
        
    }   
        
    /**
     * key must name a ColorPickerPreference on this screen, because the OK and default buttons
     * both cast findPreference(key) to that type. ColorClickListener, the caller here, passes only
     * keys of such items.
     */
    public void showColorPicker(final String key) {
       
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Seeds the dialog with the stored color, falling back to the same 16777215 default as
        // getStoredColor.
        int lastcolor = prefs.getInt(key, 16777215);
        final com.torlato.emoji.keyboard.extras.ColorPickerDialog picker = 
        new com.torlato.emoji.keyboard.extras.ColorPickerDialog(this, lastcolor);
        // Alpha is enabled in the picker, and whatever getColor returns is stored unchanged.
        picker.setAlphaEnabled(true);
        picker.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SharedPreferences.Editor editor = prefs.edit();
                // getColor is read when OK is pressed, so it holds the final pick; the same value
                // then updates the item's swatch after the commit.
                editor.putInt(key, picker.getColor());
                editor.commit();
                ((ColorPickerPreference) findPreference(key)).setColor(picker.getColor());
                
               if (KEY_KEYBOARD_BG.equals(key) || KEY_SUGGEST_BKCOLOR.equals(key)) {
                   
                   // A custom background color clears the custom background images.
                     PreferenceManager.getDefaultSharedPreferences(KeyboardColorSettings.this).edit()
                     .putString("pref_key_keyboard_portrait_bg", null).commit();
                     
                     // A null value makes SharedPreferences.Editor remove the key. The two
                     // literals equal KeyboardBackgroundSettings.KEY_PORTRAIT_BG and
                     // KEY_LANDSCAPE_BG.
                     PreferenceManager.getDefaultSharedPreferences(KeyboardColorSettings.this).edit()
                     .putString("pref_key_keyboard_landscape_bg", null).commit();
                 } 
            }
        });
            
        picker.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {} 
        });
            
        // The default button writes 16777215 for this key only; unlike OK, it leaves the
        // background image paths alone.
        picker.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.pref_color_default),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, 16777215);
                editor.commit();
                ((ColorPickerPreference) findPreference(key)).setColor(16777215);
            }
        });
        picker.show();
    }
    
    public void showResetColorDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.pref_title_theme_reset_color);
	    alertDialog.setMessage(getString(R.string.be_sure_reset_color));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            	 // All eight color keys go back to 16777215 in one commit, then every swatch is
            	 // updated to match. The use-custom-color flag and the background images are not
            	 // changed.
            	 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(KeyboardColorSettings.this);
    	     	 SharedPreferences.Editor editor = sp.edit();			        
                	editor.putInt(textColorPref.getKey(), 16777215);
                	editor.putInt(previewTextColorPref.getKey(), 16777215);
                	editor.putInt(previewBkColorPref.getKey(), 16777215);
                	editor.putInt(keyboardBgPref.getKey(), 16777215);
                	editor.putInt(suggestBkColorPref.getKey(), 16777215);
                	editor.putInt(suggestTextColorPref.getKey(), 16777215);
                	editor.putInt(hintTextColorPref.getKey(), 16777215);
                	editor.putInt(gestureTrailColorPref.getKey(), 16777215);
                	editor.commit();	            
                	textColorPref.setColor(16777215);
                	previewTextColorPref.setColor(16777215);
                	previewBkColorPref.setColor(16777215);
                	keyboardBgPref.setColor(16777215);
                	suggestBkColorPref.setColor(16777215);
                	suggestTextColorPref.setColor(16777215);
                	hintTextColorPref.setColor(16777215);
                	gestureTrailColorPref.setColor(16777215);
            }
        });
            
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {} 
        });
            
        alertDialog.show();
    }
     
    /**
     * Shared by all eight color items; the clicked item's key selects which color the picker
     * edits.
     */
    private class ColorClickListener implements OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
         	showColorPicker(preference.getKey());
            return false;
        }
    }

 
    private class ToggleListener implements OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The checkbox has already stored its new state when this click listener runs, so the
            // value read is the one just chosen; every color item and the reset item follow it.
            boolean enabled = PreferenceManager
                    .getDefaultSharedPreferences(KeyboardColorSettings.this)
                    .getBoolean(preference.getKey(), false);
            textColorPref.setEnabled(enabled);
            keyboardBgPref.setEnabled(enabled);
            suggestTextColorPref.setEnabled(enabled);
            suggestBkColorPref.setEnabled(enabled);
            previewTextColorPref.setEnabled(enabled);
            previewBkColorPref.setEnabled(enabled);
            hintTextColorPref.setEnabled(enabled);
            gestureTrailColorPref.setEnabled(enabled);
            resetColorPref.setEnabled(enabled);
            return false;
        }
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
    
    void showThemePreview() {
    	InputMethodManager imm = (InputMethodManager) 
    	getSystemService(Context.INPUT_METHOD_SERVICE);
 
    	// When this keyboard is not enabled, the setup dialog activity opens instead of the
    	// preview.
    	if ( !SetupActivity.isThisImeEnabled(this, imm) ) {
			Intent intent = new Intent(this, KeyboardSetupDialogActivity.class);
			startActivity(intent);
    	} else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setNegativeButton("OK",new DialogInterface.OnClickListener() {   
            	@Override
            	public void onClick(DialogInterface dialog, int which) { 
            		}
            }).create(); 
            
            // The EditText is the dialog's focus target for the soft keyboard.
            EditText et = new EditText(this);
            alertDialog.setMessage(getString(R.string.keyboard_theme_preview));
            alertDialog.setView(et);
            alertDialog.show(); 
            
            // To display softkeyboard after dialogue shown.
             
            InputMethodManager inputManager = (InputMethodManager) 
            et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    
            Window window = alertDialog.getWindow();
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window takes focus.
            // showSoftInput then requests it for the EditText, and toggleSoftInput flips the
            // keyboard's current shown state.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            inputManager.showSoftInput(et, 0);
            inputManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);  
    	}
    }
    
}
