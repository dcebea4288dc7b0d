/*
 * Lets the user choose which emojis fill the keyboard's top row. loadEmojiLists fills three shared
 * lists: every emoji offered by the chosen style source (or by local resource arrays), the default
 * row, and the current row restored from JSON in the default preferences. Two grid adapters render
 * these lists. Tapping a top-row cell stores its index in selectedPosition, and tapping a cell in
 * the full grid overwrites that slot and saves the row through saveTopEmojis. A guide overlay
 * shows until it is dismissed once, and a preview button opens a dialog with a text field for
 * trying the keyboard.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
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

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.brinefen.keyboard.views.emojicion.EmojiconView;
import com.android.inputmethod.latin.kkuirearch.views.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import com.brinefen.keyboard.Util.ThemeResources;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopEmojiSettingActiviy extends androidx.appcompat.app.AppCompatActivity {

    GridView topEmojiGridView;
    GridView allEmojiGridView;
    Button previewButton;
    Button defaultButton;
    Button quitButton;
    View guideView;

    /**
     * defaultEmojis is the built-in row, used by the default button and when nothing is saved.
     * topEmojis is the editable row and allEmojis the pick list, and each is handed by reference
     * to its adapter. loadEmojiLists clears and refills all three in place, so the adapters keep
     * pointing at the same list objects.
     */
    ArrayList<String> defaultEmojis = new ArrayList<>();
    ArrayList<String> topEmojis = new ArrayList<>();
    ArrayList<String> allEmojis = new ArrayList<>();

    TopEmojiAdapter topEmojiAdapter;
    AllEmojiAdapter allEmojiAdapter;

    private MaterialDialog previewDialog;
    /**
     * Index into topEmojis of the slot that the next pick from the full grid replaces. It starts
     * at the first slot and is changed only by taps in the top grid.
     */
    private int selectedPosition = 0;
    /**
     * Local category arrays, read in this order when the style source yields no category list.
     */
    private static final int[] emojiCategoryArrays = {
            R.array.emoji_faces,
            R.array.emoji_objects,
            R.array.emoji_nature,
            R.array.emoji_places,
            R.array.emoji_symbols,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_emoji_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.top_row_emoji_setting_title);
        }

        // The lists are filled before the adapters are built, because each adapter's getCount
        // reads its list's size.
        loadEmojiLists();
        allEmojiGridView = (GridView) this.findViewById(R.id.all_emoji_gridview);
        allEmojiAdapter = new AllEmojiAdapter(this, 0, allEmojis);
        allEmojiGridView.setAdapter(allEmojiAdapter);

        topEmojiGridView = (GridView) this.findViewById(R.id.top_emoji_gridview);
        topEmojiAdapter = new TopEmojiAdapter(this, 0, topEmojis);
        topEmojiGridView.setAdapter(topEmojiAdapter);

        previewButton = (Button) this.findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThemePreview();
            }
        });
        defaultButton = (Button) this.findViewById(R.id.default_btn);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default button restores the built-in row, redraws it and saves it at once,
                // so the reset lasts after leaving the screen. selectedPosition is left as it was.
                topEmojis.clear();
                topEmojis.addAll(defaultEmojis);
                topEmojiAdapter.notifyDataSetChanged();
                saveTopEmojis();
            }
        });
        quitButton = (Button) this.findViewById(R.id.quit_btn);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guideView = this.findViewById(R.id.guide_view);
        // Dismissing the guide sets pref_top_row_setting_guide, which the check below reads. The
        // overlay therefore appears only until its first dismissal.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this);
                prefs.edit().putBoolean("pref_top_row_setting_guide", true).apply();
            }
        });
        boolean saw = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_top_row_setting_guide", false);
        if (saw) {
            guideView.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the package to read emoji arrays from using kbd_emoji_style (default "2"), then builds
     * the three lists. For example, style 8 reads from a fixed style package, while any unlisted
     * value, including the default 2, keeps this app's own package.
     */
    private void loadEmojiLists() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String emojiStyleFromPrefs = prefs.getString("kbd_emoji_style", "2");
        String pkgName = getPackageName();
        // The stored style must be a decimal string for parseInt to succeed.
        int emojiStyle = Integer.parseInt(emojiStyleFromPrefs);
        switch (emojiStyle) {
            case 1: {
                pkgName = getPackageName();
                break;
            }
            case 8: {
                pkgName = "com.torlato.emoji.keyboard.style.androidemoji";
                break;
            }
            case 9: {
                pkgName = "com.torlato.emoji.keyboard.style.galaxyemoji";
                break;
            }
            // Version-gated cases switch package only when the recorded version is above the
            // threshold: 27 here, 16 for case 5. With the stored default of 0, the app's own
            // package stays in use.
            case 3: {
                int twitterStyleVersionCode = prefs.getInt("kbd_emoji_twitter_style_version", 0);
                if (twitterStyleVersionCode > 27) {
                    pkgName = "com.torlato.emoji.keyboard.font.twitteremoji";
                }
                break;
            }
            case 5: {
                int oneStyleVersionCode = prefs.getInt("kbd_emoji_one_style_version", 0);
                if (oneStyleVersionCode > 16) {
                    pkgName = "com.torlato.emoji.keyboard.style.coloremoji";
                }
                break;
            }
        }
        // A null category list sends control to the local arrays in the else branch.
        String[] categoryArrays = ThemeResources.getThemeStringArray(this, pkgName, "emoji_category_name");

        allEmojis.clear();
        if (categoryArrays != null) {
            for (String category : categoryArrays) {
                // Categories are appended in the order given. Null entries and the emoji_emoticons
                // category are left out of the pick list.
                if (category != null && !category.equals("emoji_emoticons")) {
                    String[] emojiArray = ThemeResources.getThemeStringArray(this, pkgName, category);
                    List<String> girds = Arrays.asList(emojiArray);
                    allEmojis.addAll(girds);
                }
            }
        } else {
            //no style provider, load from local
            for (int i = 0; i < emojiCategoryArrays.length; i++) {
                List<String> girds = Arrays.asList(getResources().getStringArray(emojiCategoryArrays[i]));
                allEmojis.addAll(girds);
            }
        }

        defaultEmojis.clear();
        // The default row always comes from this app's own resources, whatever style package was
        // chosen above.
        List<String> defaultGrids = Arrays.asList(getResources().getStringArray(R.array.emoji_line));
        defaultEmojis.addAll(defaultGrids);

        topEmojis.clear();
        // A saved row is the JSON string array written by saveTopEmojis. An empty or missing value
        // falls back to a copy of the defaults; a saved ["a","b"] gives a two-slot row.
        String savedEmojis = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "prefs_top_row_emojis", "");
        if (!TextUtils.isEmpty(savedEmojis)) {
            Type resultType = new TypeToken<List<String>>() {
            }.getType();
            List<String> ret = new Gson().fromJson(savedEmojis, resultType);
            topEmojis.addAll(ret);
        } else {
            topEmojis.addAll(defaultEmojis);
        }
    }

    /**
     * If this IME is not enabled, the setup dialog activity is started with a Preview extra
     * instead of showing the preview dialog.
     */
    public void showThemePreview() {
        final InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (!SetupActivity.isThisImeEnabled(this, inputMethodManager)) {
            Intent intent = new Intent(this, KeyboardSetupDialogActivity.class);
            intent.putExtra("startPreviewComponent", "Preview");
            startActivity(intent);
        } else {
            // The dialog's custom view is a text field. Its OK button hides the soft keyboard for
            // the activity window and for the dialog's field.
            previewDialog = new MaterialDialog.Builder(this)
                    .title(R.string.keyboard_theme_preview)
                    .customView(R.layout.text_in_preview_dialog)
                    .positiveText(R.string.dialog_ok)
                    .titleColor(R.color.black_87_alpha)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            TopEmojiSettingActiviy.this.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            inputMethodManager.hideSoftInputFromWindow(dialog.getCustomView().getWindowToken(), 0);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .build();
            // Gravity is set on the window attributes before show, so the dialog opens at the top
            // of the screen.
            previewDialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            previewDialog.show();

            // The keyboard is first toggled away, then a task posted 100 ms later forces it up on
            // the dialog's field once the dialog is showing.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // getCustomView is cast to EditText, so the root of text_in_preview_dialog must be an
            // EditText.
            final EditText textInPreviewDialog = (EditText) previewDialog.getCustomView();
            textInPreviewDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    inputMethodManager.showSoftInput(textInPreviewDialog, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * Grid adapter for the editable row. It reads items straight from topEmojis, so changes to
     * that list appear after notifyDataSetChanged.
     */
    private class TopEmojiAdapter extends ArrayAdapter<String> {

        private List<String> items;

        public TopEmojiAdapter(Context context, int resource, List<String> objects) {
            super(context, 0, objects);
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; only a missing cell is inflated, with no parent
            // attached.
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = convertView;
            if (v == null) {
                v = vi.inflate(R.layout.top_row_emoji_grid_item, null, false);
            }

            EmojiconView textView = (EmojiconView) v.findViewById(R.id.emoji);
            // The emoji style is read from preferences for every cell, so each redraw follows the
            // current style setting.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this);
            String emojiStyleFromPrefs = prefs.getString("kbd_emoji_style", "2");

            String emojiString = items.get(position);
            String emojiCode = "";
            String emojiLabel;
            // parseCode acts as a format check. If it throws NumberFormatException, the raw string
            // becomes the label and the emoji id stays empty.
            try {
                CodesArrayParser.parseCode(emojiString);
                emojiLabel = CodesArrayParser.parseLabel(emojiString);
                emojiCode = CodesArrayParser.getLabelSpec(emojiString);
            } catch (NumberFormatException e) {
                emojiLabel = emojiString;
            }

            textView.setmEmojiStyle(emojiStyleFromPrefs);
            textView.setmEmojiId(emojiCode);
            textView.setText(emojiLabel);

            // Only the cell at selectedPosition gets the pressed background, which marks the slot
            // the next pick replaces.
            if (position == selectedPosition) {
                textView.setBackgroundResource(R.drawable.btn_keyboard_key_light_pressed_holo);
            } else {
                textView.setBackgroundResource(R.drawable.btn_keyboard_key_light_normal_holo);
            }

            // A tap moves the selection and redraws the whole row, so the old highlight clears.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    topEmojiAdapter.notifyDataSetChanged();
                }
            });
            return v;
        }
    }

    /**
     * Grid adapter for the full pick list. Its cells render the same way as the top row's but
     * carry a click overlay instead of a selection highlight.
     */
    private class AllEmojiAdapter extends ArrayAdapter<String> {

        private List<String> items;

        public AllEmojiAdapter(Context context, int resource, List<String> objects) {
            super(context, 0, objects);
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = convertView;
            if (v == null) {
                v = vi.inflate(R.layout.top_row_all_emoji_grid_item, null, false);
            }

            EmojiconView textView = (EmojiconView) v.findViewById(R.id.emoji);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TopEmojiSettingActiviy.this);
            String emojiStyleFromPrefs = prefs.getString("kbd_emoji_style", "2");

            String emojiString = items.get(position);
            String emojiCode = "";
            String emojiLabel;
            try {
                CodesArrayParser.parseCode(emojiString);
                emojiLabel = CodesArrayParser.parseLabel(emojiString);
                emojiCode = CodesArrayParser.getLabelSpec(emojiString);
            } catch (NumberFormatException e) {
                emojiLabel = emojiString;
            }
            textView.setmEmojiStyle(emojiStyleFromPrefs);
            textView.setmEmojiId(emojiCode);
            textView.setText(emojiLabel);

            // Clicks go to the click_view overlay rather than the cell root. A pick copies
            // allEmojis[position] into topEmojis[selectedPosition], so the row keeps its length:
            // with selectedPosition 2, tapping the fifth emoji overwrites the third slot, then the
            // row is redrawn and saved.
            View clickView = v.findViewById(R.id.click_view);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emoji = allEmojis.get(position);
                    topEmojis.set(selectedPosition, emoji);
                    topEmojiAdapter.notifyDataSetChanged();
                    saveTopEmojis();
                }
            });
            clickView.setBackgroundResource(R.drawable.top_emoji_setting_grid_bg);
            return v;
        }
    }

    /**
     * Serializes the whole row as a JSON string array under prefs_top_row_emojis, the key
     * loadEmojiLists reads. apply writes it in the background.
     */
    private void saveTopEmojis() {
        Gson gson = new Gson();
        String savedString = gson.toJson(topEmojis);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString("prefs_top_row_emojis", savedString).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd bracket this screen by its title string, so the same string
        // must be used in both methods.
        MobclickAgent.onPageStart(this.getString(R.string.top_row_emoji_setting_title));
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getString(R.string.top_row_emoji_setting_title));
        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }
}
