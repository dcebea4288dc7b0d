/*
 * Browses the file system one folder at a time. onCreate reads the start folder and the extension
 * filter from the intent. showDirectory fills the shown names and the files list together, and
 * onListItemClick uses the tapped position to look up the file that either opens as a folder or is
 * returned. Both lists are rebuilt on each folder change, so positions keep matching.
 */
package com.torlato.emoji.keyboard.extras;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and the files with an accepted extension (extra accepted_file_extensions,
 * e.g. ".ttf") below the folder in extra file_path; a folder opens, ".." goes up, and a file is
 * returned with RESULT_OK in extra file_path.
 */
public class FilePickerActivity extends ListActivity {
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";
    private static final String PARENT = "..";

    private ArrayList<String> extensions;
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        extensions = getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
        // Without a path extra, listing starts at the root folder.
        showDirectory(new File(path != null ? path : "/"));
    }

    private boolean accepted(File file) {
        // A missing or empty extension list accepts every file.
        if (extensions == null || extensions.isEmpty()) {
            return true;
        }
        // Both sides are lowercased, so ".TTF" in a name matches ".ttf" in the list; the test is a
        // plain suffix match on the name.
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void showDirectory(File dir) {
        files.clear();
        List<String> names = new ArrayList<String>();
        // The ".." entry comes first, except at the root, where getParentFile returns null.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            names.add(PARENT);
        }
        // listFiles gives null for a folder it cannot read, which leaves only the ".." entry.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorted by path name, so folders and files are mixed in one order.
            Arrays.sort(children);
            for (File child : children) {
                // Hidden entries are skipped; folders bypass the extension filter so they can
                // still be opened, and their labels get a trailing slash.
                if (!child.isHidden() && (child.isDirectory() || accepted(child))) {
                    files.add(child);
                    names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
        setTitle(dir.getAbsolutePath());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files.get(position);
        // The ".." entry is a folder too, so tapping it goes up through the same call.
        if (file.isDirectory()) {
            showDirectory(file);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
