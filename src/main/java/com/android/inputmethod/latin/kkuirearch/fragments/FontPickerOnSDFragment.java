/*
 * Lets the user browse external storage for .ttf font files and pick one, starting and stopping at
 * the storage root. refreshFilesList rebuilds mFiles, the same list the adapter shows, from
 * mDirectory: directories first, then files, each group by name ignoring case. Tapping a directory
 * descends into it and the back key climbs one level at a time. Tapping a file opens a dialog
 * previewing the font, and OK returns it as the "font_item" extra with RESULT_OK before finishing
 * the host activity.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.views.materialdialogs.MaterialDialog;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FontPickerOnSDFragment extends ListFragment implements FragmentBackPressed {
    /**
     * Read once when the class loads; it is both where browsing starts and the highest level back
     * navigation reaches.
     */
    private final static String DEFAULT_INITIAL_DIRECTORY = Environment
            .getExternalStorageDirectory().toString();

    /**
     * Directory currently listed; changed only by item clicks and onBackPressed, each followed by
     * refreshFilesList.
     */
    protected File mDirectory;
    /**
     * The adapter is built on this exact list, so it must be cleared and refilled in place, never
     * replaced.
     */
    protected ArrayList<File> mFiles;
    protected FilePickerListAdapter mAdapter;
    protected boolean mShowHiddenFiles = false;
    protected String[] acceptedFileExtensions;

    protected File mRootDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDirectory = new File(DEFAULT_INITIAL_DIRECTORY);
        mRootDirectory = new File(DEFAULT_INITIAL_DIRECTORY);
        mFiles = new ArrayList<>();
        // Matching is case-sensitive, so "Font.ttf" is listed and "Font.TTF" is not.
        acceptedFileExtensions = new String[] { ".ttf" };
        mAdapter = new FilePickerListAdapter(getActivity(), mFiles);
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume () {
        // Reloads on every resume so files added or removed while paused show up.
        refreshFilesList();
        super.onResume();
        // Page timing for analytics; onPause ends it with the same title string.
        MobclickAgent.onPageStart (getString (R.string.font_picker_title_on_sdcard));
    }

    @Override
    public void onPause () {
        super.onPause ();
        MobclickAgent.onPageEnd (getString (R.string.font_picker_title_on_sdcard));
    }
    /**
     * Updates the list data from the current directory
     */
    protected void refreshFilesList() {
        // Clearing first means an unreadable or missing directory shows as an empty list.
        mFiles.clear();
        FilenameFilter filter = new ExtensionFilenameFilter(acceptedFileExtensions);
        // listFiles returns null when the path is not a readable directory, hence the null check
        // below.
        File[] files = mDirectory.listFiles(filter);
        if ((files != null) && (files.length > 0)) {
            for (File f : files) {
                // mShowHiddenFiles is never set to true in this class, so hidden entries are
                // skipped here.
                if (mShowHiddenFiles || !f.isHidden())
                    mFiles.add(f);
            }
            Collections.sort(mFiles, new FileComparator());
        }
        // Notifies even when nothing was added, so stale rows from the previous directory
        // disappear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final File file = (File) l.getItemAtPosition(position);
        // The filter only lets through directories and .ttf files, so anything not a file here is
        // a directory to enter.
        if (file.isFile()) {
            final AppFontConfig fontItem = new AppFontConfig();
            fontItem.path = file.getAbsolutePath();
            // Removes every ".ttf" in the name, e.g. "MyFont.ttf" becomes "MyFont".
            fontItem.name = file.getName().replace(".ttf", "");
            fontItem.type = 5;

            // The custom view is a bare TextView; it is styled and given the font after build,
            // through getCustomView.
            MaterialDialog downloadingDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_to_pick_font)
                    .titleColor(R.color.black_87_alpha)
                    .customView(new TextView(getActivity()))
                    .positiveText(R.string.dialog_ok)
                    .positiveColor(R.color.accent_color)
                    .negativeText(R.string.dialog_cancel)
                    .negativeColor(R.color.accent_color)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Log.d ("Test", fontItem.path);
                            Intent resultIntent = new Intent ();
                            resultIntent.putExtra ("font_item", fontItem);
                            // The config can travel in an Intent extra only because putExtra
                            // accepts it as Parcelable or Serializable.
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity ().finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .build();

            // The cast holds because customView was given a TextView above.
            TextView textView = (TextView) downloadingDialog.getCustomView();
            textView.setText(R.string.font_preview_text);
            textView.setTextSize(20);
            textView.setTextColor(getResources().getColor(R.color.black_87_alpha));

            // If the file cannot be parsed as a font, the error is printed and the preview keeps
            // the default typeface; the dialog still opens.
            try {
                Typeface typeface = Typeface.createFromFile(fontItem.path);
                textView.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadingDialog.show();
        } else {
            mDirectory = file;
            refreshFilesList();
        }
        super.onListItemClick(l, v, position, id);
    }

    /** Handle BACK key press events. */
    @Override
    public boolean onBackPressed() {
        // At the storage root, or at a path with no parent, it returns false and leaves the key to
        // the caller; otherwise it moves up, e.g. from root/Fonts/Old to root/Fonts, and consumes
        // the key.
        if (mRootDirectory.getAbsolutePath().equals(mDirectory.getAbsolutePath())
                || mDirectory.getParentFile() == null) {
            return false;
        } else {
            mDirectory = mDirectory.getParentFile();
            refreshFilesList();
            return true;
        }
    }

    /**
     * Renders each File as one row with its name and a file or folder icon, reusing recycled rows.
     */
    private class FilePickerListAdapter extends ArrayAdapter<File> {
        private List<File> mObjects;

        public FilePickerListAdapter(Context context, List<File> objects) {
            super(context, R.layout.file_picker_list_item, android.R.id.text1, objects);
            mObjects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when no recycled row is offered.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_picker_list_item, parent, false);
            }

            File file = mObjects.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.file_picker_image);
            TextView textView = (TextView) view.findViewById(R.id.file_picker_text);
            textView.setSingleLine(true);
            textView.setText(file.getName());

            if (file.isFile()) {
                imageView.setImageResource(R.drawable.file);
            } else {
                imageView.setImageResource(R.drawable.folder);
            }
            return view;
        }
    }

    /**
     * Orders directories before files, then by name.
     */
    private class FileComparator implements Comparator<File> {
        /**
         * Example: directory "b" against file "a.ttf" gives -1, so the directory comes first; two
         * files "B.ttf" and "a.ttf" give "a.ttf" first, since case is ignored.
         */
        @Override
        public int compare(File f1, File f2) {
            if (f1 == f2) {
                return 0;
            }
            if (f1.isDirectory() && f2.isFile()) {
                // Show directories above files
                return -1;
            }
            if (f1.isFile() && f2.isDirectory()) {
                // Show files below directories
                return 1;
            }
            // Sort the directories and files alphabetically
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }

    /**
     * Filters files by their name extensions and directories
     */
    private class ExtensionFilenameFilter implements FilenameFilter {
        private String[] mExtensions;

        public ExtensionFilenameFilter(String[] extensions) {
            super();
            mExtensions = extensions;
        }

        public boolean accept(File dir, String filename) {
            // Directories pass whatever their name, so the user can navigate into them.
            if (new File(dir, filename).isDirectory()) {
                // Accept all directory names
                return true;
            }
            // A null or empty extension list lets every file through.
            if (mExtensions != null && mExtensions.length > 0) {
                for (int i = 0; i < mExtensions.length; i++) {
                    if (filename.endsWith(mExtensions[i])) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}
