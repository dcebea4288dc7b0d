/*
 * Drives the emoji panel container inside the keyboard through PanelTestHost, which opens the
 * panel or sends key codes, clicks views and idles the main looper. The tests switch panels with
 * the bottom category buttons, return to the keyboard with the ABC button, hold the panel's delete
 * key and end the touch by release or by cancel, and check the permission overlay of the GIF and
 * sticker panels. The delete tests sleep and idle in turns because the repeats only take effect
 * when the UI thread runs. The overlay tests follow its button into KKEmojiSetupActivity and check
 * the intent extras and the permission request made there.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

/** The panel container (EmojiContainerView) of LatinIME's input view. */
@RunWith(RobolectricTestRunner.class)
public class EmojiContainerViewTest {

    @Test
    public void bottomTabsSwitchBetweenThePanels() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();
        assertTrue(host.container.isShowingEmojiView());

        // Each tab click must show its own panel and hide the one before; the last check below
        // confirms the GIF panel is gone once symbols are shown.
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_sticker_btn));
        assertTrue(host.container.isShowingStickerView());
        assertFalse(host.container.isShowingEmojiView());
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_gif_btn));
        assertTrue(host.container.isShowingGifView());
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_art_btn));
        // Art, emoticons and symbols have no isShowing helper, so isShown is used, which is true
        // only when the view and all its ancestors are visible.
        assertTrue(host.container.findViewById(R.id.art_view).isShown());
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_emoticons_btn));
        assertTrue(host.container.findViewById(R.id.emoticons_view).isShown());
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_symbols_btn));
        assertTrue(host.container.findViewById(R.id.symbol_view).isShown());
        assertFalse(host.container.isShowingGifView());
    }

    @Test
    public void abcGoesBackToTheKeyboard() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();
        assertTrue(host.container.isShown());

        // The ABC button hides the whole container, so isShown turns false.
        host.click(host.container.findViewById(R.id.keyboard_btn));

        assertFalse(host.container.isShown());
    }

    @Test
    public void holdingDeleteKeepsDeleting() throws InterruptedException {
        // Release ends the hold; the shared helper checks the repeat ran and then stopped.
        holdDeleteThenEnd(MotionEvent.ACTION_UP, "the repeat stops on release");
    }

    /** A held delete stops deleting when the system cancels the touch. */
    @Test
    public void aCancelledHoldOfDeleteStopsDeleting() throws InterruptedException {
        // Same check as the release case, but the touch ends with ACTION_CANCEL.
        holdDeleteThenEnd(MotionEvent.ACTION_CANCEL, "the repeat stops on cancel");
    }

    /**
     * Holds delete until it has repeated on the UI thread, ends the touch with the given action, and checks that
     * deleting stops.
     */
    private static void holdDeleteThenEnd(int endAction, String stopMessage) throws InterruptedException {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();
        // Forty characters with the cursor at the end, so each delete removes the last character
        // and the length counts the deletions.
        host.editor.setText("0123456789012345678901234567890123456789");
        host.editor.setSelection(host.editor.length());
        final View delete = host.container.findViewById(R.id.key_emoji_del);
        final long down = SystemClock.uptimeMillis();

        // The down press deletes once at once: 40 becomes 39.
        delete.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(39, host.text().length());
        // Past the repeat's start delay: the repeats wait for the UI thread, where the other keys are handled.
        Thread.sleep(700);
        // Still 39 after 700 ms without idling, which shows the repeats are queued on the main
        // looper rather than applied from another thread.
        assertEquals(39, host.text().length());
        // Idles in 20 ms steps until at least three more characters are gone (length 36), giving
        // up after ten seconds so a stalled repeat fails the assertion below instead of hanging.
        final long deadline = System.currentTimeMillis() + 10000;
        while (host.text().length() > 36 && System.currentTimeMillis() < deadline) {
            host.idle();
            Thread.sleep(20);
        }
        // Reusing the down time keeps the end event in the same gesture as the press.
        delete.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), endAction, 0, 0, 0));
        // Lets any repeat already posted before the end run, so the length recorded next is the
        // baseline after stopping.
        Thread.sleep(300);
        host.idle();
        final int left = host.text().length();
        // 40 minus the length counts every deletion, the first one on down included.
        assertTrue("held delete repeats, deleted " + (40 - left), left <= 36);
        // A second wait and idle: if the repeat kept going after the end, the length would drop
        // below the baseline.
        Thread.sleep(300);
        host.idle();

        assertEquals(stopMessage, left, host.text().length());
    }

    @Test
    public void permissionOverlayOfTheGifPanelOpensTheHomeGifPage() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        // The GIF key code opens the GIF panel directly, without going through the emoji panel.
        host.key(Constants.CODE_GIF);
        assertTrue(host.container.isShowingGifView());

        // Asks for the overlay directly; idling lets the posted view changes run before checking
        // visibility.
        host.ime.showPermissionRequestView();
        host.idle();

        final View overlay = host.container.findViewById(R.id.permission_request_view);
        assertTrue(overlay.isShown());
        // The title tells which panel the overlay belongs to, here the GIF text.
        assertEquals(host.activity.getString(R.string.gif_permission_request),
                ((TextView) overlay.findViewById(R.id.title)).getText().toString());
        host.click(overlay.findViewById(R.id.go_permission_request_view));
        // The shadow application records started activities; the next one is the intent fired by
        // the overlay's button.
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_permission_request_gif_view", false));
    }

    @Test
    public void permissionOverlayOfTheStickerPanelAsksForStorageInTheHome() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_STICKER);
        host.ime.showPermissionRequestView();
        host.idle();
        final View overlay = host.container.findViewById(R.id.permission_request_view);
        assertEquals(host.activity.getString(R.string.sticker_permission_request),
                ((TextView) overlay.findViewById(R.id.title)).getText().toString());

        host.click(overlay.findViewById(R.id.go_permission_request_view));
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("from_permission_request_sticker_view", false));
        // Starts the setup activity with the recorded intent through create and postCreate, then
        // reads the permission request it made.
        final KKEmojiSetupActivity home =
                Robolectric.buildActivity(KKEmojiSetupActivity.class, started).create().postCreate(null).get();

        final PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The sticker path must request with code 103 and include write access to external
        // storage.
        assertEquals("the home asks for storage for the sticker panel", 103, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void permissionOverlayStaysHiddenOnceStorageIsGranted() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        // Both storage permissions are granted before the sticker panel opens, so the overlay must
        // stay hidden even though it is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.key(Constants.CODE_STICKER);

        host.ime.showPermissionRequestView();
        host.idle();

        assertFalse(host.container.findViewById(R.id.permission_request_view).isShown());
    }
}
