/*
 * Lets the user pick a keyboard size from five fixed scale factors and saves the choice as a float
 * under "keyboard_layout_size" in the default shared preferences. onCreate builds the option list,
 * looks for the stored scale by exact float match, installs the adapter and change listener, then
 * preselects the match. Every row previews the layout style stored under
 * "keyboard_layout_style_id", the key KeyboardLayoutSettings writes. The soft keyboard is also
 * asked to appear while this screen is open.
 */
package com.torlato.emoji.keyboard.kbd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.miriria.widget.BaseChoiceAdapter;
import com.miriria.widget.SingleChoice;

import java.util.ArrayList;

public class KeyboardLayoutResize extends Activity{

    SingleChoice choiceView;
    ArrayList<SizeOption> sizeOptions = new ArrayList<SizeOption>();
    /**
     * Indexed directly by the stored style id, so position k must hold the icon for style k; an id
     * outside 0..3 makes getLayoutIconRes throw ArrayIndexOutOfBoundsException.
     */
    final int[] iconResIds = { R.drawable.full_kbd,  R.drawable.compact_kbd_left, R.drawable.compact_kbd_right, R.drawable.split_kbd};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_keyboard_resize);

        choiceView = (SingleChoice)findViewById(R.id.Resize);
        initSizeOptions();
        // Defaults to 1.0f, which matches the "Normal" option, so a first run preselects position
        // 2.
        float size = PreferenceManager.getDefaultSharedPreferences(this).getFloat(
                "keyboard_layout_size",
                1.0f);
        // Exact float equality works because stored values are only written from these same option
        // floats; any value not in the list leaves idx at -1 and no row is preselected.
        int idx = -1;
        for (int i = 0; i < sizeOptions.size(); i++){
            if(sizeOptions.get(i).scale == size){
                idx = i;
                break;
            }
        }

        choiceView.setAdapter(new ResizeAdapter());
        choiceView.setOnChoiceChangedListener(new SingleChoice.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int position, Object data, boolean checked) {
                SizeOption option = (SizeOption)data;
                float scale = option.scale;
                PreferenceManager.getDefaultSharedPreferences(KeyboardLayoutResize.this)
                        .edit()
                        .putFloat("keyboard_layout_size", scale)
                        .commit();
            }
        });

        if (idx != -1)
            choiceView.setCurrentChoice(idx);

        InputMethodManager immr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for a visible soft input state and toggles the input method so the keyboard can be
        // seen while a size is chosen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        immr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    int getLayoutIconRes(){
        // Falls back to style 0, the full keyboard icon, when no layout has been chosen yet.
        int keyboardLayout = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "keyboard_layout_style_id",
                0);
        return iconResIds[keyboardLayout];
    }

    /**
     * Scales each axis independently, so aspect ratio is not kept: a 200x100 bitmap asked for
     * 100x100 gets scaleW 0.5 and scaleH 1.0; the last argument turns on bilinear filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            throw new IllegalArgumentException("Couldn't zoom the null bitmap.");
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix mtx = new Matrix();
            float scaleW = (float) w / width;
            float scaleH = (float) h / height;
            mtx.postScale(scaleW, scaleH);
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
            return dstbmp;
        }
    }

    /**
     * Options are added in ascending scale order, 0.6 to 1.2; the adapter treats positions 0 and 4
     * as the two ends, so adding or reordering options changes which rows get edge layouts and
     * margins.
     */
    void initSizeOptions(){
        SizeOption slowest = new SizeOption(0.6f, "Smallest");
        SizeOption slow = new SizeOption(0.8f, "Small");
        SizeOption normal = new SizeOption(1.0f, "Normal");
        SizeOption fast = new SizeOption(1.1f, "Large");
        SizeOption fastest = new SizeOption(1.2f, "Largest");

        sizeOptions.add(slowest);
        sizeOptions.add(slow);
        sizeOptions.add(normal);
        sizeOptions.add(fast);
        sizeOptions.add(fastest);
    }

    final class ResizeAdapter extends BaseChoiceAdapter {

        @Override
        public int getCount() {
            return sizeOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return sizeOptions.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            View ret;
            // The first and last rows use their own layouts; positions are hard-coded to match the
            // five options from initSizeOptions.
            if(position == 0){
                ret = getLayoutInflater().inflate(R.layout.resize_item_left,null, false);
            } else if(position == 4) {
                ret = getLayoutInflater().inflate(R.layout.resize_item_right,null, false);
            } else{
                ret = getLayoutInflater().inflate(R.layout.resize_item,null, false);
            }
            ImageView imgView =(ImageView)ret.findViewById(R.id.resize_item);
            imgView.setImageResource(getLayoutIconRes());
            TextView textView =(TextView)ret.findViewById(R.id.desc);
            SizeOption option = (SizeOption)getItem(position);
            if(option!=null){
                // Margins are 1.5 times the item margin dimension, for example 8px becomes 12px;
                // end rows get margin only on their inner side, middle rows on both sides.
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)imgView.getLayoutParams();
                if(position == 0){
                    para.rightMargin = (int)(getResources().getDimension(R.dimen.keyboard_layout_resize_item_margin) * 1.5);
                } else if(position == 4){
                    para.leftMargin = (int)(getResources().getDimension(R.dimen.keyboard_layout_resize_item_margin) * 1.5);
                } else {
                    para.leftMargin = (int)(getResources().getDimension(R.dimen.keyboard_layout_resize_item_margin) * 1.5);
                    para.rightMargin = (int)(getResources().getDimension(R.dimen.keyboard_layout_resize_item_margin) * 1.5);
                }
                imgView.setLayoutParams(para);

            }
            textView.setText(option.label);
            return ret;
        }
    }

    /**
     * One size choice: the scale factor written to preferences and the label shown under its icon.
     */
    class SizeOption{
        public SizeOption(float scale, String label){
            this.scale = scale;
            this.label = label;
        }
        float scale;
        String label;
    }
}
