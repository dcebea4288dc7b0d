package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.latin.PanelTestHost;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * The wallpaper page of the home (from the keyboard's top menu): a gallery picture, cropped to
 * the keyboard's size, becomes the keyboard background; the unpaid limit of one picture; delete mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingFragmentTest {

    private KKEmojiSetupActivity activity;
    private GridView grid;

    /**
     * The clock is paused before the activity is built. The extra makes the home open on the
     * wallpaper page.
     */
    private void open() {
        // The home's setup button pulses forever: frames run only as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_TopMenu_wallpaper", true)).setup().get();
        // one frame lays the tabs out, which creates the pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid = activity.findViewById(R.id.wallpaper_gridview);
    }

    /**
     * This builds a fresh tile from the adapter, so it shows adapter state even though the grid is
     * never laid out.
     */
    private View tileView(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The position of the tile with this name, or of the first picked picture for null. */
    private int tile(Integer nameId) {
        String[] builtIn = {activity.getString(R.string.wallpaper_default), activity.getString(R.string.wallpaper_add_camera),
                activity.getString(R.string.wallpaper_add), activity.getString(R.string.wallpaper_delete)};
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((TextView) tileView(i).findViewById(R.id.name)).getText().toString();
            if (nameId != null ? name.equals(activity.getString(nameId)) : !Arrays.asList(builtIn).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    private boolean selected(int position) {
        return tileView(position).findViewById(R.id.selected_indicator).getVisibility() == View.VISIBLE;
    }

    /**
     * The idle runs whatever the tap posted, such as starting the next activity.
     */
    private void tap(int position) {
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a picture in the gallery and crops it, as the gallery and crop apps would answer. */
    private String pickAndCrop() throws Exception {
        return pickAndCrop(new Intent());
    }

    /** As above, with the crop app's reply (null: it answers OK with no data, having written the file). */
    private String pickAndCrop(Intent cropReply) throws Exception {
        tap(tile(R.string.wallpaper_add));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a content URI. The same URI must then be handed to the crop
        // request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        // The test writes a 40 by 20 PNG itself, at the path the app asked the crop app to fill.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The requested directory may not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropReply);
        shadowOf(Looper.getMainLooper()).idle();
        return out.getAbsolutePath();
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheKeyboardBackground() throws Exception {
        open();
        String path = pickAndCrop();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(path, prefs.getString("pref_key_keyboard_portrait_bg", null));
        assertTrue(prefs.getBoolean("pref_key_use_custom_wallpaper", false));
        // Choosing a picture also stores 0xFFFFFF as the keyboard background color.
        assertEquals(0xFFFFFF, prefs.getInt("pref_theme_keyboard_bg", 0));
        assertTrue(selected(tile(null)));
        // Position 0 is the default tile, and it loses its selection to the picture.
        assertFalse(selected(0));
        try (FileInputStream in = activity.openFileInput(WallpaperSettingFragment.WALLPAPER_LIST_FILE)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(path));
        }

        // unpaid, one picture is the limit: adding another opens the purchase screen
        tap(tile(R.string.wallpaper_add));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A crop app that writes the picture and answers OK with no data still sets the background. */
    @Test
    public void aCropAnsweredWithoutDataStillBecomesTheBackground() throws Exception {
        open();
        String path = pickAndCrop(null);
        assertEquals(path, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_key_keyboard_portrait_bg", null));
        assertTrue(selected(tile(null)));
    }

    /** An empty saved list file shows the page with the built-in tiles. */
    @Test
    public void anEmptySavedListShowsTheBuiltInTiles() throws Exception {
        // The list file exists but holds zero bytes.
        RuntimeEnvironment.getApplication().openFileOutput(WallpaperSettingFragment.WALLPAPER_LIST_FILE, 0).close();
        open();
        assertTrue(tile(R.string.wallpaper_add) >= 0);
        assertTrue(selected(0));
    }

    @Test
    public void deleteModeRemovesThePictureAndItsFile() throws Exception {
        open();
        String path = pickAndCrop();

        tap(tile(R.string.wallpaper_delete));
        tap(tile(null));

        // With no picture left, the delete tile is gone as well.
        assertEquals(-1, tile(null));
        assertEquals(-1, tile(R.string.wallpaper_delete));
        assertFalse(new File(path).exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("pref_key_use_custom_wallpaper", true));
        // Deleting the selected picture moves the selection back to the default tile.
        assertTrue(selected(0));
    }

    @Test
    public void theCameraTileCapturesToAContentUriAndCropsThePicture() throws Exception {
        // SettingsUtils.imageDir was read once, on the first test's external storage: the FileProvider covers it.
        File images = new File(SettingsUtils.imageDir);
        images.mkdirs();
        // Storage is rooted two levels above the images directory, so imageDir lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(images.getParentFile().getParentFile().toPath());
        PanelTestHost.resetProcessState();
        open();
        tap(tile(R.string.wallpaper_add_camera));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // Both grants must be set, or the camera could not write to the content URI.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, capture.intent.getFlags() & grants);

        // The camera has written the picture and answers.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
    }
}
