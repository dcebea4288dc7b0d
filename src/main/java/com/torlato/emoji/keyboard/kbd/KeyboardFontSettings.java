/*
 * Builds a settings screen that turns custom keyboard fonts on and off and stores the font choice
 * and four font-size percentages in the default shared preferences. onCreate loads the preference
 * hierarchy, attaches a click handler to each entry and fills in summaries from stored values.
 * Those handlers either start other activities (font scan, font list, file picker, app market) or
 * open dialogs that write preferences and refresh summaries. Results from the font list and the
 * file picker come back through onActivityResult, keyed by the two request codes. A font file and
 * a font picked from the scanned list exclude each other: choosing one clears the other's summary,
 * and a confirmed file choice also clears the stored list choice.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.FilePickerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps references to the preference entries so the click handlers and dialogs can enable them and
 * update their summaries after onCreate.
 */
public class KeyboardFontSettings extends PreferenceActivity {

    /**
     * Master switch; its stored value decides whether the seven other font entries are enabled.
     */
    private CheckBoxPreference customFontCheckBox;
    
    /**
     * Set once in onCreate through findPreference; listeners and dialog callbacks rely on all
     * seven being assigned before any click can reach them.
     */
    private Preference scanFontsPref;
    private Preference selectFontPref;
    private Preference selectFontFilePref;
    private Preference downloadFontPref;
    private Preference fontSizePref;
    private Preference suggestionFontSizePref;
    private Preference resetFontPref;

    /**
     * Preference keys. The first eight match entries in the preference XML, and the last four hold
     * integer size percentages written by the size dialogs and the reset dialog.
     */
    public static final String KEY_USE_CUSTOM_FONT = "pref_key_use_custom_font";
    public static final String KEY_SCAN_FONTS = "pref_key_scan_fonts";
    public static final String KEY_SELECT_FONT = "pref_key_select_font";
    public static final String KEY_SELECT_FONT_FILE = "pref_key_select_font_file";
    public static final String KEY_DOWNLOAD_FONT = "pref_key_download_font";
    public static final String KEY_FONT_SIZE = "pref_key_font_size";
    public static final String KEY_SUGGESTION_FONT_SIZE = "pref_key_suggestion_font_size";
    public static final String KEY_RESET_FONT = "pref_key_reset_font";
    /**
     * Keyboard key label size in percent, portrait orientation; read with DEFAULT_FONT_SIZE as the
     * fallback.
     */
    public static final String KEY_FONT_SIZE_PORTRAIT = "pref_key_font_size_portrait";
    public static final String KEY_FONT_SIZE_LAND = "pref_key_font_size_land";
    /**
     * Suggestion strip text size in percent, kept apart from the key label size so the two can
     * differ.
     */
    public static final String KEY_SUGGESTION_FONT_SIZE_PORTRAIT = "pref_key_suggestion_font_size_portrait";
    public static final String KEY_SUGGESTION_FONT_SIZE_LAND = "pref_key_suggestion_font_size_land";
    
    /**
     * Default size in percent, used as the fallback when reading and as the value for reset; the
     * summaries written on reset use the literal "100%", which matches this number.
     */
    public static final int DEFAULT_FONT_SIZE = 100;
    /**
     * Written through putString to mean "no font"; a null value passed to
     * SharedPreferences.Editor.putString removes the key.
     */
    public static final String NO_FONT = null;

    /**
     * Request codes that onActivityResult uses to tell the file picker's result apart from the
     * font list's result.
     */
    public static final int FILE_PICK_REQUEST = 1;
    public static final int FONT_LIST_REQUEST = 2;

    /**
     * Static so any component holding a Context can check the switch without this activity; gives
     * false when the key was never stored.
     */
    public static boolean isCustomFontEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_USE_CUSTOM_FONT, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first so the PreferenceActivity is ready before preferences are
        // added from XML.
        super.onCreate(savedInstanceState);

        // Inflates the entries; every findPreference below depends on this call and would give
        // null without it.
        addPreferencesFromResource(R.xml.prefs_font_settings);
        
        customFontCheckBox = (CheckBoxPreference) findPreference(KEY_USE_CUSTOM_FONT);
        // A named listener class is used here because the same enable logic also runs at the end
        // of onCreate.
        customFontCheckBox.setOnPreferenceClickListener(new CustomFontToggleListener());
        
        scanFontsPref = (Preference)findPreference(KEY_SCAN_FONTS);
        // Starts the font scan activity. Returning false from each click handler leaves the click
        // unconsumed, so the framework goes on with its default handling.
        scanFontsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
           
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(KeyboardFontSettings.this, SearchFontDialogActivity.class);
                startActivity(intent);
                return false;
            }
        });
        
        selectFontPref = (Preference)findPreference(KEY_SELECT_FONT);
        selectFontPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The scanned list is read from internal storage on each click, so a scan finished
                // since the last click is seen right away.
                List<FontInfo> fontList = loadFontList();
                // Null (no file, read failure, empty JSON) and an empty list both lead to the scan
                // prompt instead of an empty picker.
                if (null == fontList || fontList.isEmpty()) {
                    showScanFontsDialog();
                } else {
                    Intent fontListIntent = new Intent(KeyboardFontSettings.this, SelectFontActivity.class);
                    // Started for a result so the chosen font name can come back through
                    // onActivityResult under FONT_LIST_REQUEST.
                    startActivityForResult(fontListIntent, FONT_LIST_REQUEST);
                }
                return false;
            }
        });
        
        selectFontFilePref = (Preference)findPreference(KEY_SELECT_FONT_FILE);
        selectFontFilePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker starts at the external storage root and is given a list of accepted
                // extensions, here only ".ttf".
                Intent fileExploreIntent = new Intent(KeyboardFontSettings.this, FilePickerActivity.class);
                fileExploreIntent.putExtra("file_path",
                        Environment.getExternalStorageDirectory().toString());
                ArrayList<String> extentions = new ArrayList<String>();
                extentions.add(".ttf");
                fileExploreIntent.putExtra("accepted_file_extensions", extentions);
                // The chosen path comes back under the "file_path" extra and is handled by the
                // FILE_PICK_REQUEST branch.
                startActivityForResult(fileExploreIntent, FILE_PICK_REQUEST);
                return false;
            }
        });
        
        downloadFontPref = (Preference)findPreference(KEY_DOWNLOAD_FONT);
        downloadFontPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens an app market search through a market: URI with ACTION_VIEW.
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri
                        .parse("market://search?q=com.jb.gokeyboard.plugin.font"));
                // When no activity can handle the market URI, startActivity throws
                // ActivityNotFoundException; a toast reports this instead of letting the activity
                // crash.
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getApplicationContext(),
                            R.string.market_unavaliable, Toast.LENGTH_LONG).show();
                    exception.printStackTrace();
                }
                return false;
            }
        });
        
        fontSizePref = (Preference)findPreference(KEY_FONT_SIZE);
        fontSizePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The size dialog reads the stored values again when it opens, so it always starts
                // from the current percentages.
                showFontSizeDialog();
                return false;
            }
        });
        
        // The summary shows both orientations; with stored values 120 and 90 the format string
        // receives "120%" and "90%".
        int pportrait = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE);   
        int pland = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE);
        String summary = getString(R.string.summary_font_size, pportrait+"%", pland+"%");
        fontSizePref.setSummary(summary);
        
        // Same pattern as the key size entry, but bound to the suggestion size keys and their
        // dialog.
        suggestionFontSizePref = (Preference)findPreference(KEY_SUGGESTION_FONT_SIZE);
        suggestionFontSizePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSuggestionFontSizeDialog();
                return false;
            }
        });
        
        // The same local variables are reused for the suggestion sizes; a key that was never
        // stored reads as 100.
        pportrait = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE);   
        pland = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE);
        summary = getString(R.string.summary_font_size, pportrait+"%", pland+"%");
        suggestionFontSizePref.setSummary(summary);
        
        // Reset asks for confirmation first; nothing is cleared until the positive button is
        // pressed.
        resetFontPref = (Preference)findPreference(KEY_RESET_FONT);
        resetFontPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showResetFontDialog();
                return false;
            }
        });
        
        // Reads the switch state straight from storage so the entries start out in the right
        // enabled state when the screen opens; this block must list the same seven entries as
        // CustomFontToggleListener.
        boolean enable = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                customFontCheckBox.getKey(), false);
        scanFontsPref.setEnabled(enable);
        selectFontPref.setEnabled(enable);
        selectFontFilePref.setEnabled(enable);
        downloadFontPref.setEnabled(enable);
        fontSizePref.setEnabled(enable);
        suggestionFontSizePref.setEnabled(enable);
        resetFontPref.setEnabled(enable);
    }
    
    /**
     * Runs on each click of the master switch and enables or disables the dependent entries to
     * match.
     */
    private class CustomFontToggleListener implements OnPreferenceClickListener {
        
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The checkbox's own click handling has already toggled and stored its new value
            // before this listener runs, so reading the preference gives the state after the
            // click.
            boolean enable = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getBoolean(
                    preference.getKey(), false);
            scanFontsPref.setEnabled(enable);
            selectFontPref.setEnabled(enable);
            selectFontFilePref.setEnabled(enable);
            downloadFontPref.setEnabled(enable);
            fontSizePref.setEnabled(enable);
            suggestionFontSizePref.setEnabled(enable);
            resetFontPref.setEnabled(enable);
            // Returning false does not undo the toggle, since the checkbox has already changed by
            // the time this runs.
            return false;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, leaves preferences and
        // summaries unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        
        switch (requestCode) {
            case FILE_PICK_REQUEST:
                // Nothing is stored yet; the path goes to a preview dialog, and only its confirm
                // button saves it.
                if (data.hasExtra("file_path")) {
                    String filePath = data.getStringExtra("file_path");
                    showFontPreview(filePath);
                }
                break;
            case FONT_LIST_REQUEST:
                // Only the summaries change in this branch: the list's font name is shown and the
                // file summary is blanked, keeping the two choices visibly exclusive.
                if (data.hasExtra("extra_font_name")) {
                    String fontName = data.getStringExtra("extra_font_name");
                    selectFontPref.setSummary(fontName);
                    selectFontFilePref.setSummary("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a sample text drawn in the chosen font file and stores the path only if the user
     * confirms.
     */
    private void showFontPreview(final String filePath) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.font_preview_title);
        // Confirm writes the path under KEY_SELECT_FONT_FILE, shows the file name without folder
        // or extension as the summary, and removes the list choice.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.use_font),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set font file path
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putString(KeyboardFontSettings.KEY_SELECT_FONT_FILE, filePath)
                                .commit();
                        
                        // Start of the name is one past the last slash and the end is the last
                        // dot; for "/sdcard/fonts/Roboto.ttf" that is 14 and 20, giving "Roboto".
                        // A path with no slash starts at index 0.
                        int extPos = TextUtils.lastIndexOf(filePath, '/') + 1;
                        int dotPos = TextUtils.lastIndexOf(filePath, '.');
                        String fontName = TextUtils.substring(filePath, extPos, dotPos);
                        selectFontFilePref.setSummary(fontName);
                        
                        // Clear the font chosen from the scanned list
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putString("pref_key_use_app_font", KeyboardFontSettings.NO_FONT)
                                .commit();
                        // Clears the stored list choice by writing NO_FONT, so the file path is
                        // the only stored selection, and blanks the list entry's summary to match.
                        selectFontPref.setSummary("");
                    }

                });
        // Cancel does nothing, so the path is dropped and earlier choices stay as they were.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

        // The preview is a plain TextView built in code with fixed padding and a 30sp text size,
        // so no layout resource is needed.
        TextView preview = new TextView(this);
        preview.setPadding(20, 30, 20, 30);
        preview.setTextSize(30);
        preview.setText(R.string.font_preview_text);
        // Loads the typeface straight from the file path, so the preview shows the file the user
        // chose and not any font already stored.
        preview.setTypeface(Typeface.createFromFile(filePath));
        dlg.setView(preview);
        dlg.show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the theme preview item; returning true makes the menu show.
        inflater.inflate(R.menu.theme_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Only the theme preview item is handled here; other items go to the superclass, whose
        // return value is passed on.
        switch (item.getItemId()) {
            case R.id.theme_preview:
                showKeyboardThemePreview();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Lets the user try the keyboard on a text field inside a dialog, or first leads them to setup
     * when this input method is not enabled.
     */
    void showKeyboardThemePreview() {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // The preview only makes sense once this keyboard is enabled, so an enabled check against
        // the InputMethodManager decides which path to take.
        if (!SetupActivity.isThisImeEnabled(this, im)){
            startActivity(new Intent(this, KeyboardSetupDialogActivity.class));
        } else {
            // The "OK" button has no action; it only closes the dialog.
            final AlertDialog previewDialog = new AlertDialog.Builder(this)
            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            }).create();
            
            // The EditText gives the input method a target to attach to, so the keyboard appears
            // inside the dialog.
            final EditText previewText = new EditText(this);
            previewDialog.setMessage(getString(R.string.keyboard_theme_preview));
            previewDialog.setView(previewText);
            previewDialog.show();
            
            InputMethodManager previewIm = (InputMethodManager)previewText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Setting the window's soft input mode to visible after show() asks for the keyboard
            // to open with the dialog.
            previewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Toggles the soft keyboard as well, in case the window mode alone does not bring it
            // up.
            previewIm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
        }
    }
    
    /**
     * Confirm dialog that clears both font selections and returns all four sizes to
     * DEFAULT_FONT_SIZE.
     */
    public void showResetFontDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.pref_title_reset_font);
        dlg.setMessage(getString(R.string.be_sure_reset_font));
        // Each value is committed in its own edit; commit writes synchronously, so later reads in
        // this activity see the reset values.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset font file path
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putString(KeyboardFontSettings.KEY_SELECT_FONT_FILE, KeyboardFontSettings.NO_FONT)
                                .commit();
                        
                        // Reset font name
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putString("pref_key_use_app_font", KeyboardFontSettings.NO_FONT)
                                .commit();
                        
                        // Both selection summaries are blanked because both stored choices were
                        // just removed.
                        selectFontPref.setSummary("");
                        selectFontFilePref.setSummary("");
                        
                        //Reset font size
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE)
                                .commit();
                         // Landscape key size is reset along with portrait so the two-value
                         // summary below matches what is stored.
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE)
                                .commit();
                        // The literal "100%" values match DEFAULT_FONT_SIZE; changing that
                        // constant would mean changing these strings as well.
                        String summary = getString(R.string.summary_font_size, "100%", "100%");
                        fontSizePref.setSummary(summary);
                        
                      //Reset suggestion font size
                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE)
                                .commit();
                         // Resets the suggestion sizes for both orientations to the same default
                         // as the key sizes.
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE)
                                .commit();
                         summary = getString(R.string.summary_font_size, "100%", "100%");
                         suggestionFontSizePref.setSummary(summary);
                    }

                });
        // Cancel leaves all stored font settings untouched.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        dlg.show();
    }
    
    /**
     * Shown when no scanned font list is available; offers to start the scan in place of an empty
     * font picker.
     */
    private void showScanFontsDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.pref_title_scan_fonts);
        dlg.setMessage(getString(R.string.please_scan_font));
        // The positive button reuses the scan entry's title and opens the same scan activity as
        // the scan entry does.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.pref_title_scan_fonts), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(KeyboardFontSettings.this,
                                SearchFontDialogActivity.class);
                        startActivity(intent);
                    }

                });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        dlg.show();
    }
    
    /**
     * Reads the JSON font list from the app-private file "font_list_file" and parses it with Gson
     * into a list of FontInfo.
     */
    private List<FontInfo> loadFontList() {
        Gson gson = new Gson();
        FileInputStream fin;
        try {
            // openFileInput throws FileNotFoundException when no scan has written the file yet;
            // that case returns null below.
            fin = this.openFileInput("font_list_file");
            StringBuffer sb = new StringBuffer("");
            byte[] buffer = new byte[1024];
            int length;
            // Reads in 1024-byte chunks until read returns -1 and joins them, so the whole file
            // ends up in one string before parsing.
            while ((length = fin.read(buffer)) != -1) {
                sb.append(new String(buffer,0,length));
            }
            // A TypeToken keeps the generic element type so Gson builds FontInfo objects and not
            // generic maps; empty input parses to null.
            return (List<FontInfo>) gson.fromJson(sb.toString(),
                    new TypeToken<List<FontInfo>>() {
                    }.getType());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Reached only after an exception; the caller treats null like an empty list and shows the
        // scan prompt.
        return null;
    }
    
    /**
     * Dialog with a seek bar for each orientation that edits the key label size percentages and
     * stores them only on OK or Default.
     */
    private void showFontSizeDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.pref_title_font_size);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same layout serves this dialog and the suggestion size dialog; both rely on ids
        // ptxt, ltxt, pseekbar and lseekbar in it.
        View view = inflater.inflate(R.layout.fontsize_dialog,null, false);
        
        final TextView portraitText = (TextView)view.findViewById(R.id.ptxt);
        final TextView landText = (TextView)view.findViewById(R.id.ltxt);
        
        // Starts from the stored values, or 100 when unset, so the bars open at the current
        // setting.
        int pportrait = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE);   
        int pland = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE);
        
        portraitText.setText(pportrait+"%");
        landText.setText(pland+"%");
        final SeekBar portraitBar = (SeekBar)view.findViewById(R.id.pseekbar);
        // Seek bar progress is the percent minus 50: a stored 120 sets progress 70, and the
        // default 100 sets progress 50.
        portraitBar.setProgress(pportrait-50);
        portraitBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Shows the percent live as the bar moves by adding back the 50 offset; progress
                // 70 shows "120%". Nothing is stored while dragging.
                portraitText.setText(progress+50+"%");
            }
        });
        final SeekBar landBar = (SeekBar)view.findViewById(R.id.lseekbar);
        // The landscape bar uses the same 50 offset as the portrait bar.
        landBar.setProgress(pland-50);
        landBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                landText.setText(progress+50+"%");
            }
        });

        dlg.setView(view);
        // OK turns both bar positions back into percents, stores them and refreshes the summary.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Undoes the offset taken at setup, so an untouched bar stores the value
                        // it was loaded with.
                        int pportrait = portraitBar.getProgress()+50;
                        int pland = landBar.getProgress()+50;

                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, pportrait)
                                .commit();
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_LAND, pland)
                                .commit();
                         
                         String summary = getString(R.string.summary_font_size, pportrait+"%", pland+"%");
                         fontSizePref.setSummary(summary);
                    }

                });
        // Default stores 100 for both orientations without reading the bars, and refreshes the
        // summary with the matching literals.
        dlg.setButton(DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.button_default), new DialogInterface.OnClickListener() {
            
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, DEFAULT_FONT_SIZE)
                                .commit();
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_FONT_SIZE_LAND, DEFAULT_FONT_SIZE)
                                .commit();
                         // The summary uses literal "100%" strings, which must stay in step with
                         // DEFAULT_FONT_SIZE.
                         String summary = getString(R.string.summary_font_size, "100%", "100%");
                         fontSizePref.setSummary(summary);
                    }
            
                });
        // Cancel stores nothing, so moving the bars and then cancelling leaves the saved sizes as
        // they were.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        dlg.show();
    }
    
    /**
     * Same dialog as showFontSizeDialog, but it reads and writes the suggestion size keys and
     * updates the suggestion summary.
     */
    private void showSuggestionFontSizeDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.pref_title_suggestion_font_size);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new copy of the shared layout, so this dialog's views and listeners are
        // separate from those of the key size dialog.
        View view = inflater.inflate(R.layout.fontsize_dialog,null, false);
        
        final TextView portraitText = (TextView)view.findViewById(R.id.ptxt);
        final TextView landText = (TextView)view.findViewById(R.id.ltxt);
        
        int pportrait = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, KeyboardFontSettings.DEFAULT_FONT_SIZE);   
        int pland = PreferenceManager.getDefaultSharedPreferences(KeyboardFontSettings.this).getInt(
                KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_LAND, KeyboardFontSettings.DEFAULT_FONT_SIZE);
        
        portraitText.setText(pportrait+"%");
        landText.setText(pland+"%");
        final SeekBar portraitBar = (SeekBar)view.findViewById(R.id.pseekbar);
        // Same offset rule as the key size dialog: progress equals percent minus 50.
        portraitBar.setProgress(pportrait-50);
        portraitBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Shows the live percent for the suggestion text; progress 40 shows "90%".
                portraitText.setText(progress+50+"%");
            }
        });
        final SeekBar landBar = (SeekBar)view.findViewById(R.id.lseekbar);
        landBar.setProgress(pland-50);
        landBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                landText.setText(progress+50+"%");
            }
        });

        dlg.setView(view);
        // Stores the suggestion percents only on OK; the key size keys are not touched.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds back the 50 offset for each orientation before storing.
                        int pportrait = portraitBar.getProgress()+50;
                        int pland = landBar.getProgress()+50;

                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, pportrait)
                                .commit();
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_LAND, pland)
                                .commit();
                         
                         String summary = getString(R.string.summary_font_size, pportrait+"%", pland+"%");
                         suggestionFontSizePref.setSummary(summary);
                    }

                });
        // Default restores 100 for both suggestion sizes without reading the bars.
        dlg.setButton(DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.button_default), new DialogInterface.OnClickListener() {
            
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, DEFAULT_FONT_SIZE)
                                .commit();
                         PreferenceManager
                                .getDefaultSharedPreferences(KeyboardFontSettings.this).edit()
                                .putInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_LAND, DEFAULT_FONT_SIZE)
                                .commit();
                         // Refreshes the suggestion summary with the same literal default strings
                         // used by the reset dialog.
                         String summary = getString(R.string.summary_font_size, "100%", "100%");
                         suggestionFontSizePref.setSummary(summary);
                    }
            
                });
        // Cancel discards any bar movement, since values are written only by the OK and Default
        // buttons.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        dlg.show();
    }
}
