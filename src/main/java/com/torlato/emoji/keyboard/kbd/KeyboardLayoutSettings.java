/*
 * Lets the user choose one of four keyboard layout styles and saves the choice as an int under
 * "keyboard_layout_style_id" in the default shared preferences. The change listener writes the
 * style id on every selection; after the adapter is installed, the stored id is looked up among
 * the options and that row is preselected. KeyboardLayoutResize reads the same key to pick its
 * preview icon. The soft keyboard is also asked to appear.
 */
package com.torlato.emoji.keyboard.kbd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.miriria.widget.BaseChoiceAdapter;
import com.miriria.widget.SingleChoice;

import java.util.ArrayList;

public class KeyboardLayoutSettings extends Activity{
    SingleChoice choiceView;
    ArrayList<LayoutOption> layoutOptions = new ArrayList<LayoutOption>();
    /**
     * Parallel arrays indexed by style id: entry k of each array belongs to style k, and
     * populateLayouts depends on that alignment.
     */
    final int[] iconResIds = { R.drawable.full_kbd,  R.drawable.compact_kbd_left, R.drawable.compact_kbd_right, R.drawable.split_kbd};
    final int[] labelResIds = {R.string.keyboard_layout_full, R.string.keyboard_layout_left_compact
            ,  R.string.keyboard_layout_right_compact, R.string.keyboard_layout_thumb};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_keyboard_layout);

        choiceView = (SingleChoice)findViewById(R.id.keyboardMode);
        choiceView.setOnChoiceChangedListener(new SingleChoice.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int position, Object data, boolean checked) {
                LayoutOption option = (LayoutOption)data;
                // commit writes synchronously, so the value is already stored when another screen
                // reads it next.
                PreferenceManager.getDefaultSharedPreferences(KeyboardLayoutSettings.this)
                        .edit()
                        .putInt("keyboard_layout_style_id", option.styleId)
                        .commit();
            }
        });

        populateLayouts();

        choiceView.setAdapter(new LayoutAdapter());

        int keyboardLayout = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "keyboard_layout_style_id",
                0);
        // Searches by styleId instead of using the stored id as an index; an id with no matching
        // option leaves idx at -1 and nothing selected.
        int idx = -1;
        for(int i = 0; i < layoutOptions.size(); i++){
            if(layoutOptions.get(i).styleId == keyboardLayout){
                idx = i;
                break;
            }
        }
        if (idx != -1)
            choiceView.setCurrentChoice(idx);

        InputMethodManager immr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        immr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Each style id equals its list position and its index into both arrays, ids 0 to 3.
     */
    void populateLayouts(){
        layoutOptions.add(new LayoutOption(0, iconResIds[0], labelResIds[0]));
        layoutOptions.add(new LayoutOption(1, iconResIds[1], labelResIds[1]));
        layoutOptions.add(new LayoutOption(2, iconResIds[2], labelResIds[2]));
        layoutOptions.add(new LayoutOption(3, iconResIds[3], labelResIds[3]));
    }

    final class LayoutAdapter extends BaseChoiceAdapter {

        @Override
        public int getCount() {
            return layoutOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return layoutOptions.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            // A new row is inflated on every call with no view reuse, which is acceptable for four
            // rows.
            View ret = getLayoutInflater().inflate(R.layout.keyboard_layout_item,null, false);
            ImageView imgView =(ImageView)ret.findViewById(R.id.keyboardPreview);
            TextView textView =(TextView)ret.findViewById(R.id.layoutName);
            LayoutOption option = (LayoutOption)getItem(position);
            imgView.setImageResource(option.iconResId);
            textView.setText(option.labelResId);
            return ret;
        }
    }

    /**
     * One layout choice: the style id saved to preferences and the icon and string resources shown
     * for it.
     */
    class LayoutOption{
        public LayoutOption(int styleId, int iconResId, int labelResId){
            this.styleId = styleId;
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }
        int styleId;
        int iconResId;
        int labelResId;
    }
}
