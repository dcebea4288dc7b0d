/*
 * Lets the user pick a key click sound from a grid, preview it, and supply a custom .ogg file. The
 * choice is kept as an mSoundNames entry under PREF_KEY_SOUND_NAME, and a separate sound_on flag
 * is cleared only for the first entry; a custom file path is kept under
 * PREF_KEY_CUSTOM_SOUND_PATH. onCreateView builds the views and brings the stored name in line
 * with whether sound is enabled. The adapter draws each tile and marks the stored name, and the
 * grid click listener writes a new choice and plays a preview. onActivityResult stores the path
 * the file picker returns, and all previews go through the shared InputEventDispatcher instance.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.InputEventDispatcher;
import com.android.inputmethod.latin.kkuirearch.views.MyGridView;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

import com.torlato.emoji.keyboard.extras.FilePickerActivity;

import java.util.ArrayList;

public class SoundSettingFragment extends BaseFragment {
    public static final String PREF_KEY_SOUND_NAME = "pref_key_sound_name";
    public static final String PREF_KEY_CUSTOM_SOUND_PATH = "pref_key_custom_sound_path";
    /**
     * Request code for the file picker started from the customize tile, matched again in
     * onActivityResult.
     */
    public static final int CODE_SELECT_FILE = 100;
    // grid position of the user-selectable sound file entry
    public static final int CUSTOMIZE_SOUND_POSITION = 2;
    private ImageView mPreviewBg;
    private ImageButton mDeleteKeyBtn;
    private ImageButton mSpaceKeyBtn;
    private ImageButton mEnterKeyBtn;
    private ImageButton mOtherKeyBtn;
    private MyGridView mSoundGridView;
    private LinearLayout mBottomll;
    private SoundGridViewAdapter mGridViewAdapter;
    /**
     * Display names from a string array resource. The grid's item count comes from this array, so
     * it must not be longer than mSoundNames and mSoundResIds, which are indexed by the same
     * position.
     */
    private String[] mSoundShownNames;
    /**
     * Internal name of the chosen sound; the adapter compares it case-insensitively against
     * mSoundNames to place the selected indicator.
     */
    private String mSelectedSoundName = "";
    private ImageView mBlankImageView;
    private ScrollView mScrollView;
    /**
     * Stored identifiers in grid order. Index 0 means sound off, index 1 is the fallback when
     * nothing is stored, and index 2 must stay at CUSTOMIZE_SOUND_POSITION.
     */
    private String[] mSoundNames = new String[]{
            "Sound Off",
            "Default",
            "Customize",
            "Tick",
            "Tick W",
            "Auto",
            "Typewriter",
            "Gun",
            "Cup",
            "Piano",
            "Horse",
            "Cannon",
            "Telegram",
            "Beep",
            "Drums",
            "Bicycle",
            "Cock",
            "Dog",
            "Snooker",
    };
    /**
     * Tile images, one per mSoundNames entry at the same index; both arrays hold 19 entries.
     */
    private int[] mSoundResIds = new int[]{
            R.drawable.sound_off,
            R.drawable.sound_default,
            R.drawable.sound_customize,
            R.drawable.sound_default,
            R.drawable.sound_default,
            R.drawable.sound_auto,
            R.drawable.sound_typewriter,
            R.drawable.sound_gun,
            R.drawable.sound_cup,
            R.drawable.sound_piano,
            R.drawable.sound_horse,
            R.drawable.sound_cannon,
            R.drawable.sound_telegram,
            R.drawable.sound_beep,
            R.drawable.sound_drums,
            R.drawable.sound_bicycle,
            R.drawable.sound_cock,
            R.drawable.sound_dog,
            R.drawable.sound_snooker
    };

    /**
     * One listener shared by the four key buttons; it reads the key code from each button's tag.
     */
    BtnOnClickListener mBtnClickListener = new BtnOnClickListener();

    public SoundSettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base fragment's view wraps this layout at index 0. When it returns null, the
        // inflated layout is not attached and null is returned.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sound_setting, container, false);
        if (root != null) {
            root.addView(v, 0);
        }
        mSoundShownNames = getResources().getStringArray(R.array.sounds_name_list);

        mPreviewBg = (ImageView) v.findViewById(R.id.sound_img);
        // Tapping the preview image plays the sound for key code 33, the same code the other-key
        // button carries.
        mPreviewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputEventDispatcher.getInstance().playSoundForKeyCode(33);
            }
        });
        // tags hold the key codes whose sound each button plays: delete, space, enter, other
        mDeleteKeyBtn = (ImageButton) v.findViewById(R.id.sound_delete_key);
        mDeleteKeyBtn.setTag(-5);
        mDeleteKeyBtn.setOnClickListener(mBtnClickListener);
        mSpaceKeyBtn = (ImageButton) v.findViewById(R.id.sound_space_key);
        mSpaceKeyBtn.setTag(32);
        mSpaceKeyBtn.setOnClickListener(mBtnClickListener);
        mEnterKeyBtn = (ImageButton) v.findViewById(R.id.sound_enter_key);
        mEnterKeyBtn.setTag(10);
        mEnterKeyBtn.setOnClickListener(mBtnClickListener);
        mOtherKeyBtn = (ImageButton) v.findViewById(R.id.sound_other_key);
        mOtherKeyBtn.setTag(33);
        mOtherKeyBtn.setOnClickListener(mBtnClickListener);
        mSoundGridView = (MyGridView) v.findViewById(R.id.sound_gridview);
        mGridViewAdapter = new SoundGridViewAdapter();
        mSoundGridView.setAdapter(mGridViewAdapter);
        mSoundGridView.setOnItemClickListener(new GridItemClickListener());
        mScrollView = (ScrollView) v.findViewById(R.id.sound_scroll_view);
        // hide mBottomll while scrolling
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (mBottomll.getVisibility() == View.VISIBLE) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        mBottomll.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        mBottomll = (LinearLayout) v.findViewById(R.id.sound_bottom_ll);
        // Consuming every touch keeps taps on the bar from reaching the views beneath it.
        mBottomll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBlankImageView = (ImageView) v.findViewById(R.id.sound_blank_view);
        // Runs on each layout pass, so the blank view's minimum height follows the bar's measured
        // height whenever that height changes.
        mBlankImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // keep the blank space at least as tall as the bottom bar
                        int height = mBottomll.getMeasuredHeight();

                        mBlankImageView.setMinimumHeight(height);

                    }
                });
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSelectedSoundName = preference.
                getString(PREF_KEY_SOUND_NAME, mSoundNames[1]);
        // If sound is disabled in settings, the name is forced to Sound Off so the grid marks the
        // first tile; otherwise the stored name, or Default, stays.
        if (SettingsUtils.isSoundEnabled(preference, getActivity().getResources())) {
            mSelectedSoundName = preference
                    .getString(PREF_KEY_SOUND_NAME, mSoundNames[1]);

        } else {
            mSelectedSoundName = mSoundNames[0];
        }
        // Writes the reconciled name back synchronously with commit, so the preference matches
        // what the grid shows.
        preference.edit().putString(SoundSettingFragment.PREF_KEY_SOUND_NAME, mSelectedSoundName)
                .commit();
        mGridViewAdapter.notifyDataSetChanged();
        hideFABtn();
        return root;
    }

    /**
     * Commits the new name, waits 200 ms on the calling thread, then plays key code 33 as a
     * preview. Its caller is the grid click listener, so the wait runs on the thread that delivers
     * clicks.
     */
    private void setSelectedSoundNameAndPlaySound(String soundName) {
        mSelectedSoundName = soundName;
        // store selected sound name in shared preference
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        preference.edit().putString(PREF_KEY_SOUND_NAME, mSelectedSoundName).commit();

        // short pause before playing the preview sound
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        InputEventDispatcher.getInstance().playSoundForKeyCode(33);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing; any other result code goes on to the request switch.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case CODE_SELECT_FILE:
                if (data != null) {
                    // The picker returns the chosen path in the same file_path extra that carried
                    // the start directory. Storing the path does not select the custom sound; the
                    // refresh below only relabels the customize tile, and the user must still tap
                    // it.
                    String filePath = data.getStringExtra("file_path");

                    SharedPreferences preference = PreferenceManager
                            .getDefaultSharedPreferences
                                    (getActivity());
                    preference.edit().putString(PREF_KEY_CUSTOM_SOUND_PATH, filePath).apply();

                    mGridViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the bottom bar, which the grid click listener shows after each selection.
     */
    public LinearLayout getBottomll() {
        return mBottomll;
    }
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("Key-tone");
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("Key-tone");
    }

    /**
     * Builds one tile per position. Every call resets the selected indicator, and for the
     * customize tile also the file button and label, because a recycled view keeps the previous
     * tile's state.
     */
    final class SoundGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int counter = mSoundShownNames.length;
            return counter;
        }

        @Override
        public Object getItem(int pos) {
            // Item and id are both just the position.
            int rePos = pos;
            return rePos;
        }

        @Override
        public long getItemId(int pos) {
            int rePos = pos;
            return rePos;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.griditem_sound,
                        null);
            }
            ImageView previewImage = (ImageView) convertView.findViewById(R.id.sound_img);
            ImageView selectedIndicator = (ImageView) convertView.findViewById(R
                    .id.selected_indicator);
            TextView nameText = (TextView) convertView.findViewById(R
                    .id.sound_name);
            ImageView selectFileIndicator = (ImageView) convertView.findViewById(R
                    .id.select_file_indicator);
            // A picker listener is attached on every tile, but the button is visible only on the
            // customize tile. It opens FilePickerActivity at the external storage root, accepting
            // only .ogg files, and the result comes back through onActivityResult.
            selectFileIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getActivity(),
                            FilePickerActivity.class);
                    intent.putExtra("file_path", Environment
                                    .getExternalStorageDirectory()
                                    .toString()
                    );
                    ArrayList<String> extensions = new ArrayList<>();
                    extensions.add(".ogg");
                    intent.putStringArrayListExtra(
                            "accepted_file_extensions", extensions);
                    startActivityForResult(intent, CODE_SELECT_FILE);
                }
            });

            String name = mSoundShownNames[position];
            String originName = mSoundNames[position];
            nameText.setText(name);

            previewImage.setImageResource(mSoundResIds[position]);
            if (position == CUSTOMIZE_SOUND_POSITION) {
                selectFileIndicator.setVisibility(View.VISIBLE);
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(
                        getActivity());
                String path = preference.getString(PREF_KEY_CUSTOM_SOUND_PATH, "");
                // Replaces the label with the file's name minus its folder and extension, e.g.
                // /sdcard/sounds/click.ogg gives click.
                if (!TextUtils.isEmpty(path)) {
                    nameText.setText(TextUtils.substring(path, TextUtils.lastIndexOf(path, '/') + 1,
                            TextUtils.lastIndexOf(path, '.')));
                }
            } else {
                selectFileIndicator.setVisibility(View.GONE);
            }
            // Compares against the internal name, not the shown name, because the selection is
            // stored as an mSoundNames entry.
            if ((mSelectedSoundName).equalsIgnoreCase(originName)) {
                selectedIndicator.setVisibility(View.VISIBLE);

            } else {
                selectedIndicator.setVisibility(View.GONE);

            }

            return convertView;
        }


    }

    final class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            mLogger.logEvent("SOUND_SET");
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences
                    (getActivity());
            // The customize tile cannot be chosen before a file is picked; the tap only shows a
            // toast and returns without saving anything.
            if (position == CUSTOMIZE_SOUND_POSITION && TextUtils.isEmpty(preference.getString
                    (PREF_KEY_CUSTOM_SOUND_PATH, ""))) {
                Toast.makeText(getActivity(), R.string.select_ogg_file, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Only the first tile, Sound Off, clears sound_on; every other tile sets it.
            if (position == 0) {
                preference.edit().putBoolean("sound_on", false).commit();
            } else {
                preference.edit().putBoolean("sound_on", true).commit();
            }
            // Shows the indicator on the tapped tile at once, then asks the grid to redraw all its
            // tiles.
            ImageView selectedIndicator = (ImageView) view.findViewById(R.id.selected_indicator);
            selectedIndicator.setVisibility(View.VISIBLE);
            mGridViewAdapter.notifyDataSetChanged();
            mBottomll.setVisibility(View.VISIBLE);
            // The name is saved and previewed last, after the bottom bar is shown.
            setSelectedSoundNameAndPlaySound(mSoundNames[position]);

        }
    }

    final class BtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Shakes the tapped button if the animation loads, then plays the sound for the key
            // code in its tag.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
            if (animation != null) {
                view.startAnimation(animation);
            }
            // Only the four key buttons use this listener, and each was given an Integer tag in
            // onCreateView, so this unboxing has a value to read.
            int code = (Integer) view.getTag();
            InputEventDispatcher.getInstance().playSoundForKeyCode(code);
        }
    }
}
