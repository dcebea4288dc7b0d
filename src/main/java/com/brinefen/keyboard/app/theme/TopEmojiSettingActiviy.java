/*
 * Lets the user choose the emojis in the keyboard's top row. loadEmojiData builds a pool of all
 * emojis from the active emoji theme, or from bundled arrays, and the current top row from a saved
 * JSON list or the defaults; onCreate hands both lists to two grid adapters. Tapping a top-row
 * cell sets selectedIndex, and tapping a pool emoji writes it into that slot and saves the row
 * under prefs_top_row_emojis. Reset restores the default row, and the back button opens a keyboard
 * preview, or the keyboard setup flow when this input method is not the current one.
 */
package com.brinefen.keyboard.app.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.ThemeResources;
import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import com.brinefen.keyboard.views.dialog.FontDialog;
import com.brinefen.keyboard.views.emojicion.EmojiconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopEmojiSettingActiviy extends AppCompatActivity {

    /**
     * Bundled arrays, read in this order to fill the pool when the emoji theme supplies no
     * category list.
     */
    private static final int[] defaultEmojiArrayIds = new int[]{
            R.array.recents_emojis
            , R.array.people_emojis
            , R.array.nature_emojis
            , R.array.places_emojis
            , R.array.symbols_emojis
    };
    GridView topRowGrid;
    EmojiAdapter emojiAdapter;
    GridView emojiGrid;
    TopRowAdapter topRowAdapter;
    ArrayList<String> defaultTopRowEmojis = new ArrayList<>();
    ArrayList<String> topRowEmojis = new ArrayList<>();
    ArrayList<String> emojiList = new ArrayList<>();
    Button backButton;
    Button resetButton;
    Button doneButton;
    View guideView;

    private FontDialog previewDialog;

    /**
     * Fills emojiList and both top-row lists in place, so adapters built on these lists see new
     * contents after a refresh. Styles 2, 3 and 5 read from this app's own package; any other
     * style keeps the package saved under kbd_emoji_pkg, and only 3 and 5 switch to their own
     * category-name array.
     */
    private void loadEmojiData() {
        String emojiStyle = PreferenceManager.getDefaultSharedPreferences(this).getString("kbd_emoji_style", "2");
        String pkg = PreferenceManager.getDefaultSharedPreferences(this).getString("kbd_emoji_pkg", getPackageName());
        String emojiCategoryNamesKey = "emoji_category_name";
        switch (emojiStyle) {
            case "3":
                pkg = getPackageName();
                emojiCategoryNamesKey = "twitter_emoji_category_name";
                break;
            case "2":
                pkg = getPackageName();
                break;
            case "5":
                pkg = getPackageName();
                emojiCategoryNamesKey = "emojione_emoji_category_name";
                break;
        }

        String[] emoji_category_names = ThemeResources.getThemeStringArray(this, pkg, emojiCategoryNamesKey);
        emojiList.clear();
        if (emoji_category_names != null) {
            for (String emoji_category_name : emoji_category_names) {
                // The emoticons category and null or empty categories add nothing to the pool.
                if (emoji_category_name == null || emoji_category_name.equals("emoji_emoticons"))
                    continue;

                String[] emojis = ThemeResources.getThemeStringArray(this, pkg, emoji_category_name);
                if (emojis == null || emojis.length == 0) {
                    continue;
                }
                List<String> values_sl = Arrays.asList(emojis);
                emojiList.addAll(values_sl);
            }

        } else {
            // No category list in the theme: use the bundled emoji arrays
            for (int emojiResId : defaultEmojiArrayIds) {
                List<String> values_sl = Arrays.asList(getResources().getStringArray(emojiResId));
                emojiList.addAll(values_sl);
            }
        }

        defaultTopRowEmojis.clear();
        List<String> values_sl = Arrays.asList(getResources().getStringArray(R.array.emoji_top_row));
        defaultTopRowEmojis.addAll(values_sl);

        topRowEmojis.clear();
        // An empty or absent value means the row was never saved, so the defaults are copied;
        // otherwise the saved JSON string list is parsed with Gson and its entries become the
        // slots.
        String emojiJson = PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_top_row_emojis", "");
        if (TextUtils.isEmpty(emojiJson)) {
            topRowEmojis.addAll(defaultTopRowEmojis);
        } else {
            List<String> topEmoji = new Gson().fromJson(emojiJson, new TypeToken<List<String>>() {
            }.getType());
            topRowEmojis.addAll(topEmoji);
        }
    }

    /**
     * Writes the whole top row as one JSON string array; apply() stores it in the background, and
     * loadEmojiData reads it back on the next visit.
     */
    private void saveTopRowEmojis() {
        String json = new Gson().toJson(topRowEmojis);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prefs_top_row_emojis", json).apply();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_emoji_screen_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.kbd_top_emoji_screen);
        }
        // Must run before the adapters are created, because they wrap these same list objects.
        loadEmojiData();

        // The grid with id gridview_top_row shows the full emoji pool, while
        // gridview_emoji_style_theme shows the editable top row.
        topRowGrid = (GridView) findViewById(R.id.gridview_top_row);
        emojiAdapter = new EmojiAdapter(this, 0, emojiList);
        topRowGrid.setAdapter(emojiAdapter);

        emojiGrid = (GridView) findViewById(R.id.gridview_emoji_style_theme);
        topRowAdapter = new TopRowAdapter(this, 0, topRowEmojis);
        emojiGrid.setAdapter(topRowAdapter);

        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardPreview();
            }
        });

        resetButton = (Button) findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refilled in place rather than replaced, since topRowAdapter holds
                // this object; the reset is then saved at once.
                topRowEmojis.clear();
                topRowEmojis.addAll(defaultTopRowEmojis);
                topRowAdapter.notifyDataSetChanged();
                saveTopRowEmojis();
            }
        });
        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The guide overlay shows until it is tapped once, which sets pref_top_row_setting_guide
        // so later visits hide it.
        guideView = findViewById(R.id.recycler_guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this).edit()
                        .putBoolean("pref_top_row_setting_guide", true).apply();
            }
        });
        boolean topRowSettingGuide = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_top_row_setting_guide", false);
        if (topRowSettingGuide) {
            guideView.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.VISIBLE);
        }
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
     * When this keyboard is not the current input method, opens the setup dialog activity with a
     * Preview request instead; otherwise opens a dialog with a text field and raises the keyboard
     * in it.
     */
    public void showKeyboardPreview() {

        final InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!SetupActivity.isThisImeCurrent(this, inputMethodManager)) {
            Intent intent = new Intent(this, KeyboardSetupDialogActivity.class);
            intent.putExtra("startPreviewComponent", "Preview");
            startActivity(intent);
        } else {

            final FontDialog.FontDialogBuilder builder = new FontDialog.FontDialogBuilder(this);
            builder.setTitle(R.string.label_preview_keyboard_title);
            builder.setContentLayout(R.layout.preview_keyboard_dialog_content);
            builder.setPositiveText(R.string.label_preview_key);
            builder.setPositiveColor(R.color.accent);
            builder.setListener(new FontDialog.FontDialogListener() {
                @Override
                public void onPositive(FontDialog dialog) {
                    // The positive button hides the keyboard and asks the window to keep it
                    // hidden.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    inputMethodManager.hideSoftInputFromWindow(dialog.getContentView().getWindowToken(), 0);
                }

                @Override
                public void onNegative(FontDialog dialog) {
                }
            });

            previewDialog = builder.build();
            // The dialog window is pinned to the top centre of the screen.
            previewDialog.getWindow().getAttributes().gravity = Gravity.TOP| Gravity.CENTER_HORIZONTAL;
            previewDialog.show();

            // The dialog's content view is taken as the EditText; focus and showSoftInput are
            // posted to run 100 ms after show() rather than at once.
            final EditText previewEditText = (EditText) previewDialog.getContentView();
            previewEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewEditText.requestFocus();
                    inputMethodManager.showSoftInput(previewEditText, 0);
                }
            }, 100);
        }
    }

    /**
     * Adapter for the editable top row; each cell shows one saved key and highlights the slot at
     * selectedIndex.
     */
    private class TopRowAdapter extends ArrayAdapter<String> {
        private List<String> items;

        public TopRowAdapter(Context inContext, int resource, List<String> items) {
            // The resource argument goes unused; 0 is passed up and getView inflates its own
            // layout.
            super(inContext, 0, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater vi;
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = vi.inflate(R.layout.emoji_top_row_item, null, false);
            }
            EmojiconView labelView = (EmojiconView) v.findViewById(R.id.label);
            String emojiStyle = PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this).getString("kbd_emoji_style", "2");
            String key = items.get(position);
            String label = key;
            String id = "";
            // A key that parses as a code spec is shown as the label for the current emoji style,
            // with its label spec as id; parseCode throwing NumberFormatException marks plain
            // text, shown as is with an empty id.
            try {
                CodesArrayParser.parseCode(key);
                label = CodesArrayParser.parseLabel(key, emojiStyle);
                id = CodesArrayParser.getLabelSpec(key);
            } catch (NumberFormatException e) {
                // Not a code spec: show the raw text
                label = key;
                id = "";
            }

            labelView.setmEmojiStyle(emojiStyle);
            labelView.setmEmojiId(id);
            labelView.setText(label);
            // Both branches set the background so a recycled cell never keeps a stale highlight.
            if( position == selectedIndex ){
                labelView.setBackgroundResource(R.drawable.bg_emoji_grid_action_selected);
            }else{
                labelView.setBackgroundResource(R.drawable.bg_emoji_grid_action);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell moves the selection and refreshes the grid so only that cell
                    // is highlighted.
                    selectedIndex = position;
                    topRowAdapter.notifyDataSetChanged();
                }
            });

            return v;
        }
    }

    /**
     * Index into topRowEmojis of the slot a pool tap will overwrite; it starts at the first slot
     * and is not saved.
     */
    private int selectedIndex = 0;

    /**
     * Adapter for the full emoji pool; each cell is drawn like a top-row cell, but tapping it
     * edits the top row.
     */
    private class EmojiAdapter extends ArrayAdapter<String> {
        private List<String> items;

        public EmojiAdapter(Context inContext, int resource, List<String> items) {
            super(inContext, 0, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater vi;
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = vi.inflate(R.layout.emoji_setting_item, null, false);
            }
            EmojiconView labelView = (EmojiconView) v.findViewById(R.id.label);
            String emojiStyle = PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this).getString("kbd_emoji_style", "2");
            String key = items.get(position);
            String label = key;
            String id = "";
            try {
                CodesArrayParser.parseCode(key);
                label = CodesArrayParser.parseLabel(key, emojiStyle);
                id = CodesArrayParser.getLabelSpec(key);
            } catch (NumberFormatException e) {
                // Not a code spec: show the raw text
                label = key;
                id = "";
            }

            labelView.setmEmojiStyle(emojiStyle);
            labelView.setmEmojiId(id);
            labelView.setText(label);

            View emojiContainer = v.findViewById(R.id.emoji_container);
            emojiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace the selected top row slot with the tapped emoji
                    String emojiLabel = emojiList.get(position);
                    // Stores the raw key from emojiList, not the parsed label, so TopRowAdapter
                    // parses it again when drawing; each tap is saved straight away.
                    topRowEmojis.set(selectedIndex, emojiLabel);
                    topRowAdapter.notifyDataSetChanged();
                    saveTopRowEmojis();
                }
            });
            emojiContainer.setBackgroundResource(R.drawable.bg_black_text_view);

            return v;
        }

    }
}
