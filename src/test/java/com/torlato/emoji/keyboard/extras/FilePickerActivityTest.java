/*
 * Drives the file picker on a temporary folder. The list shows the parent entry, subfolders with a
 * trailing slash, and only files with an accepted extension. Clicking into a folder and then a
 * file finishes with RESULT_OK and the file's path in file_path.
 */
package com.torlato.emoji.keyboard.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** Picking a file from storage, limited to the accepted extensions (fonts, key sounds). */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clicks the first entry whose label equals the name and throws if none does, so a missing
     * entry fails the test with its name.
     */
    private static void click(FilePickerActivity activity, String name) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listsFoldersAndAcceptedFilesAndReturnsThePickedOne() throws Exception {
        File root = folder.getRoot();
        folder.newFile("notes.txt");
        folder.newFolder("fonts");
        // An upper-case .TTF against the accepted .ttf checks that extension matching ignores
        // case.
        File font = new File(root, "fonts/Sample.TTF");
        font.createNewFile();
        ArrayList<String> extensions = new ArrayList<String>();
        extensions.add(".ttf");
        Intent intent = new Intent().putExtra("file_path", root.getPath())
                .putStringArrayListExtra("accepted_file_extensions", extensions);
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();

        ListAdapter adapter = activity.getListView().getAdapter();
        // notes.txt is filtered out, leaving the parent entry and the folder, two items.
        assertEquals(2, adapter.getCount());
        assertEquals("..", adapter.getItem(0));
        assertEquals("fonts/", adapter.getItem(1));

        click(activity, "fonts/");
        // The adapter is read again after the folder click, so this lookup sees the folder's
        // contents.
        click(activity, "Sample.TTF");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(font.getPath(), shadowOf(activity).getResultIntent().getStringExtra("file_path"));
    }
}
