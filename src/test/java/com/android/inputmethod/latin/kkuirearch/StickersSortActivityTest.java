/*
 * Drives StickersSortActivity under Robolectric, using the default shared preferences, where the
 * installed sticker packs are stored as a Gson-serialized list under
 * "pref_sticker_installed_list". The first test seeds three packs, moves the first one to the end
 * through the activity's drop callback and presses done. It then reads the list back and checks
 * the saved order, the last broadcast action and that the screen finishes. The second test starts
 * with nothing stored and checks that done writes nothing and leaves the screen open.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinefen.keyboard.entity.StickerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reordering the installed sticker packs; done saves the order and tells the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class StickersSortActivityTest {

    /**
     * Builds one StickerInfo per name, in argument order, with only a title and a package name
     * derived from it; for example "cat" gives the package "com.example.sticker.cat".
     */
    private static List<StickerInfo> packs(String... names) {
        List<StickerInfo> list = new ArrayList<>();
        for (String name : names) {
            StickerInfo info = new StickerInfo();
            info.setTitle(name);
            info.setPackage_name("com.example.sticker." + name);
            list.add(info);
        }
        return list;
    }

    /**
     * Deserializes the stored list through a TypeToken so Gson produces StickerInfo elements
     * rather than generic maps, then reduces it to titles for a plain list comparison.
     */
    private static List<String> saved(SharedPreferences prefs) {
        List<StickerInfo> list = new Gson().fromJson(prefs.getString("pref_sticker_installed_list", ""),
                new TypeToken<List<StickerInfo>>() { }.getType());
        List<String> titles = new ArrayList<>();
        for (StickerInfo info : list) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    @Test
    public void dragThenDoneSavesTheOrderAndBroadcastsTheChange() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the seeded list is already stored when setup() creates
        // the activity and it reads its packs.
        prefs.edit().putString("pref_sticker_installed_list", new Gson().toJson(packs("cat", "dog", "bear"))).commit();
        StickersSortActivity activity = Robolectric.buildActivity(StickersSortActivity.class).setup().get();
        DragSortListView list = activity.findViewById(R.id.sort_list);
        // Three rows show the activity loaded the seeded list before any drag.
        assertEquals(3, list.getAdapter().getCount());

        // The list's drop listener is the screen: the first pack dropped at the end.
        activity.drop(0, 2);
        activity.findViewById(R.id.done).performClick();

        // drop(0, 2) takes "cat" out of [cat, dog, bear] and inserts it at index 2, which gives
        // [dog, bear, cat].
        assertEquals(List.of("dog", "bear", "cat"), saved(prefs));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, which is the one sent by done.
        assertEquals("action_sticker_changed", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithNoPacksSavesNothing() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        StickersSortActivity activity = Robolectric.buildActivity(StickersSortActivity.class).setup().get();
        activity.findViewById(R.id.done).performClick();
        // With no seed and nothing saved, the key stays absent and the empty default comes back.
        assertEquals("", prefs.getString("pref_sticker_installed_list", ""));
        assertFalse(activity.isFinishing());
    }
}
