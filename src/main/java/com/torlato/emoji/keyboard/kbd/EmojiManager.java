/*
 * Settings screen for choosing the emoji style. onCreate builds three style items from resource
 * arrays, finds the list position of the id saved under kbd_emoji_style and hands both to a
 * SingleChoice widget. Each choice change saves the chosen id back as a string and swaps the
 * preview grid's adapter: id 0 shows emoji_u drawables, id 1 shows emoji_tw drawables and any
 * other id shows the faces as text. The options menu opens a dialog for trying the keyboard, or
 * the setup screen if this input method is not enabled.
 */
package com.torlato.emoji.keyboard.kbd;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.miriria.widget.BaseChoiceAdapter;
import com.miriria.widget.SingleChoice;

import java.util.ArrayList;
import java.util.List;

public class EmojiManager extends Activity {

    SingleChoice themeChoice;
    GridView previewGrid;

    /**
     * Filled by loadStyles; the same index in styleValues and styleLabels gives one style's id and
     * label.
     */
    int[] styleValues;
    String[] styleLabels;
    /**
     * Holds the items in the order built by loadStyles, which sets the positions used by
     * ThemeAdapter and initialChoice.
     */
    List<StyleItem> styles = new ArrayList<StyleItem>();

    // adapters
    private TextFaceAdapter textAdapter = new TextFaceAdapter();
    /**
     * True selects the emoji_u drawable prefix, false the emoji_tw prefix.
     */
    private EmojiFaceAdapter unicodeAdapter = new EmojiFaceAdapter(true);
    private EmojiFaceAdapter twitterAdapter = new EmojiFaceAdapter(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emoji_settings);

        previewGrid = (GridView) findViewById(R.id.emoji_text_preview);

        // load styles
        loadStyles();

        // figure out default style choice
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EmojiManager.this);
        // The id is stored as a string, and "0" is used when nothing has been saved.
        final String styleChoice = prefs.getString("kbd_emoji_style", "0");
        // Stays -1 if no loaded style has the saved id, and -1 is then passed to setCurrentChoice.
        int initialChoice = -1;
        for (int i = 0; i < styles.size(); ++i) {
            // Integer.decode reads decimal, or hex with a 0x or # prefix; a non-numeric stored
            // value throws here.
            int st = Integer.decode(styleChoice);
            if (st == styles.get(i).styleId) {
                initialChoice = i;
                break;
            }
        }

        themeChoice = (SingleChoice) findViewById(R.id.themes);
        themeChoice.setAdapter(new ThemeAdapter(styles));
        themeChoice.setOnChoiceChangedListener(new SingleChoice.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int pos, Object item, boolean longPressed) {
                // Stored with String.valueOf so Integer.decode reads the same id back on the next
                // launch; id 1 is saved as "1".
                prefs.edit().putString("kbd_emoji_style", String.valueOf(((StyleItem)item).styleId)).commit();

                StyleItem item2 = (StyleItem) item;
                if (item2.styleId == 0) {
                    previewGrid.setAdapter(unicodeAdapter);
                } else if (item2.styleId == 1) {
                    previewGrid.setAdapter(twitterAdapter);
                } else {
                    previewGrid.setAdapter(textAdapter);
                }
            }
        });

        themeChoice.setOnNormalClickedListener(new SingleChoice.OnNormalClickedListener() {
            @Override
            public void onNormalClicked(int pos, Object item) {
                final Intent intent = new Intent(EmojiManager.this, BillingActivity.class);
                startActivity(intent);
            }
        });

        // Set after both listeners are attached, using the position found above.
        themeChoice.setCurrentChoice(initialChoice);

    }


    /**
     * Each array needs at least three entries. The list ends up ordered as entries 1, 0, 2, so
     * position 0 in the widget shows styleLabels[1].
     */
    void loadStyles() {
        // parse styles
        styleValues = getResources().getIntArray(R.array.keyboard_emoji_style);
        styleLabels = getResources().getStringArray(R.array.kbd_emoji_style);
        StyleItem item1 = new StyleItem();
        item1.styleId = styleValues[2];
        item1.label = styleLabels[2];

        StyleItem item2 = new StyleItem();
        item2.styleId = styleValues[0];
        item2.label = styleLabels[0];

        StyleItem item3 = new StyleItem();
        item3.styleId = styleValues[1];
        item3.label = styleLabels[1];

        styles.add(item3);
        styles.add(item2);
        styles.add(item1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class EmojiFaceAdapter extends BaseAdapter {
        private boolean unicodeStyle;

        EmojiFaceAdapter(boolean unicode) {
            super();
            unicodeStyle = unicode;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getCount() {
            // The count is the number of entries in emoji_faces; the array is read again from
            // resources on each call.
            return getResources().getStringArray(R.array.emoji_faces).length;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ImageView img;
            // Reuses the recycled view when the grid passes one, otherwise builds a new ImageView.
            if (convertView == null) {
                img = new ImageView(EmojiManager.this);
            } else {
                img = (ImageView) convertView;
            }

            // find appropriate dimension
            int widthDesired = 80;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A 320 dpi screen falls between 240 and 480 and gets 60-pixel cells; 480 dpi and
            // above keep 80.
            if (metrics.densityDpi <= 240) widthDesired = 40;
            else if (metrics.densityDpi < 480) widthDesired = 60;

            img.setLayoutParams(new AbsListView.LayoutParams(widthDesired, widthDesired));
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            String drawableName = unicodeStyle ? "emoji_u" : "emoji_tw";
            // The drawable name is the prefix followed by the label spec CodesArrayParser takes
            // from entry pos; getIdentifier returns 0 when no drawable has that name.
            drawableName += CodesArrayParser.getLabelSpec(getResources().getStringArray(R.array.emoji_faces)[pos]);
            img.setImageResource(getResources().getIdentifier(drawableName, "drawable", getPackageName()));
            return img;
        }
    }

    class TextFaceAdapter extends BaseAdapter {
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.emoji_faces).length;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            TextView text;
            if (convertView == null) {
                text = new TextView(EmojiManager.this);
            } else {
                text = (TextView) convertView;
            }
            text.setTextSize(22);
            // Shows the parsed label of the same emoji_faces entry, so the text grid keeps the
            // drawable grids' order.
            text.setText(CodesArrayParser.parseLabel(getResources().getStringArray(R.array.emoji_faces)[pos]));
            return text;
        }
    }

    /**
     * Shows each StyleItem's label in a theme_item row; items is the activity's own styles list.
     */
    final class ThemeAdapter extends BaseChoiceAdapter {
        private List<StyleItem> items;

        public ThemeAdapter(List<StyleItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int id) {
            return items.get(id);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same view type.
            return 1;
        }

        @Override
        public View getView(int id, ViewGroup parent) {
            // A new view is inflated on every call, since this getView receives no recycled view.
            View view = getLayoutInflater().inflate(R.layout.theme_item, parent, false);
            TextView text = (TextView) view.findViewById(R.id.name);
            text.setText(((StyleItem) getItem(id)).label);

            return view;
        }

    }

    /**
     * Pairs a style id from keyboard_emoji_style with its label from kbd_emoji_style.
     */
    class StyleItem {
        String label;
        int styleId;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.theme_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the preview item; other items take their result from the superclass.
        boolean result = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.theme_preview:
                showThemePreview();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    void showThemePreview() {
        // Without this input method enabled the preview cannot show it, so the setup screen is
        // opened instead.
        if (!SetupActivity.isThisImeEnabled(EmojiManager.this, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))) {
            startActivity(new Intent(this, KeyboardSetupDialogActivity.class));
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(EmojiManager.this).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).create();

            // The EditText is the dialog's body and gives the keyboard a field to type into.
            final EditText et = new EditText(EmojiManager.this);

            dialog.setMessage(getString(R.string.keyboard_theme_preview));
            dialog.setView(et);
            dialog.show();
            InputMethodManager i = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
            // Asks for the soft keyboard to be visible when the dialog's window takes focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            i.showSoftInput(et, 0);
            i.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
