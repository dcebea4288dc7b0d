/*
 * Tests the sticker panel through PanelTestHost: each test builds a host on a chat editor, opens
 * the panel with the sticker key, and reaches its pages through the container's view_pager, where
 * pages 0 to 2 always exist and installed or served packs follow from index 3. Served data (promo
 * packs, Giphy packs) comes from ContentServer, which is started once per class after the JDK's
 * TLS classes are read. External storage is mounted before each test and the purchase flag is
 * reset after each, since both are process state the panel reads when it is built.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.StickerOnlinePageView;
import com.android.inputmethod.latin.kkuirearch.StickersSortActivity;
import com.brinefen.keyboard.Util.Utils;
import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import stubs.server.ContentServer;

/** The sticker panel (StickerView, StickerPageView, ImojiCategoryPageView, ImojiPageView). */
@RunWith(RobolectricTestRunner.class)
// The Giphy stand-in runs in this JVM on the JDK's TLS; the app's clients use it too, with Conscrypt off.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StickerViewTest {
    /**
     * Page 1 holds the category grid of Giphy packs and page 2 holds the app's own stickers; page
     * 0 is the recents page read in ownStickersAreSentAsContentAndJoinRecents.
     */
    private static final int TRENDING_PAGE = 1;
    private static final int OWN_STICKERS_PAGE = 2;
    /** res/integer/sticker_ad_position is 5: the ad takes the fifth cell of a pack with more than five. */
    private static final int AD_CELL = 4;

    /**
     * initJdkTls must run before ContentServer.start, so the server's JDK TLS reads its curve
     * parameters while Conscrypt is set aside.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PanelTestHost.initJdkTls();
        ContentServer.start();
    }

    /**
     * The host's Glide disk cache and the app's folders sit under the external folder, so storage
     * is marked mounted before any host is built.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * theAdCellTypesTheInviteForUnpaidUsersOnly sets the static purchase flag to true; clearing it
     * here keeps the ad cell in the tests that follow.
     */
    @After
    public void unpaid() {
        BillingHelper.setPurchasedForTesting(false);
    }

    /**
     * Finds the page by a view id equal to its index, so the pager must have made that page, which
     * the idle after the jump ensures.
     */
    private static GridView page(PanelTestHost host, int index) {
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        host.idle();
        final View page = pager.findViewById(index);
        return page.findViewById(R.id.grid_view);
    }

    /** The page shown at the index: the pager holds its neighbours too. */
    private static View shownPage(PanelTestHost host, int index) {
        // The pager also keeps the pages beside the current one, so a lookup by id alone could
        // return a neighbour; this instead looks for the child in view.
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        host.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // After a jump to index 3 on a pager of width w, the scroll offset is 3w and only the
            // fourth page starts at left 3w.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("sticker page " + index + " is not shown");
    }

    @Test
    public void packsInstalledOrSortedWhileTheKeyboardRunsBecomeItsTabs() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_STICKER);
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        // Recents, Giphy packs and own stickers make the three tabs before any pack is installed.
        assertEquals(3, pager.getAdapter().getCount());

        // Delivered straight to the ArtReceiver; each added pack adds one tab, so two give 5, with
        // the first installed pack at index 3.
        PanelTestHost.deliverPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.sticker.happycat");
        PanelTestHost.deliverPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.sticker.lovebears");
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("com.example.sticker.happycat", ReflectionHelpers.getField(shownPage(host, 3), "mStickerPkg"));

        // The sort screen puts the second pack first.
        final StickersSortActivity sort = Robolectric.buildActivity(StickersSortActivity.class).setup().get();
        // Moves the pack at sort position 0 to position 1; Done applies the new order, and the
        // idle lets the keyboard's pager pick it up.
        sort.drop(0, 1);
        sort.findViewById(R.id.done).performClick();
        host.idle();
        // After the sort, lovebears sits at index 3 and happycat at index 4.
        assertEquals("com.example.sticker.lovebears", ReflectionHelpers.getField(shownPage(host, 3), "mStickerPkg"));
        assertEquals("com.example.sticker.happycat", ReflectionHelpers.getField(shownPage(host, 4), "mStickerPkg"));
    }

    /** The settings app's sticker gallery caches the served list; the keyboard reads that cache. */
    private static void cacheServedPromoPacks() throws Exception {
        // The response body is stored unparsed under the preference key the keyboard reads; commit
        // writes it synchronously, so the host built next finds it.
        try (InputStream in = new URL("http://www.stickers-server.example:7080/sticker/sticker.php").openStream()) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_online_sticker_info_cache", new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .commit();
        }
    }

    @Test
    public void servedPromoPacksShowAsTabsThatOpenTheirStorePages() throws Exception {
        cacheServedPromoPacks();
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_STICKER);
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        // The two promo tabs join the three fixed ones only after work off the main thread, so the
        // test polls until the count reaches 5.
        host.waitFor(() -> pager.getAdapter().getCount() == 5);

        final Set<String> opened = new HashSet<>();
        // Indices 3 and 4 are the two promo pages; a click on each page's image starts one
        // activity, and getNextStartedActivity takes it from the queue.
        for (int index = 3; index < 5; index++) {
            final StickerOnlinePageView promo = (StickerOnlinePageView) shownPage(host, index);
            host.click(promo.findViewById(R.id.image));
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // A set is compared, so the order of the two promo pages does not matter.
        assertEquals(Set.of("market://details?id=com.example.sticker.partydog",
                "market://details?id=com.example.sticker.holiday"), opened);
    }

    /** The promo tabs are still there when the keyboard makes its input view again. */
    @Test
    public void servedPromoPacksStayTabsWhenTheInputViewIsMadeAgain() throws Exception {
        // No sticker key is pressed here: the promo tabs are built with the input view itself.
        cacheServedPromoPacks();
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        host.waitFor(() -> pager.getAdapter().getCount() == 5);

        // The tab icons now come from Glide's memory cache.
        final View again = host.ime.onCreateInputView();
        host.idle();
        // The second input view is a new view tree, and its own pager must count the same 5 tabs.
        assertEquals(5, ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void ownStickersAreSentAsContentAndJoinRecents() {
        // Accepting image/gif installs the host's content listener, so sent stickers land in
        // host.received.
        final PanelTestHost host = new PanelTestHost("com.example.chat", "image/gif");
        host.key(Constants.CODE_STICKER);
        assertTrue(host.container.isShowingStickerView());
        final GridView stickers = page(host, OWN_STICKERS_PAGE);
        // Six own stickers plus the ad at AD_CELL give 7 cells.
        assertEquals("six stickers and the ad", 7, stickers.getCount());

        // The first cell is sticker_01.png; sending it gives one ContentInfo whose clip carries a
        // FileProvider uri.
        host.click(stickers.getChildAt(0));

        assertEquals(1, host.received.size());
        final Uri uri = host.received.get(0).getClip().getItemAt(0).getUri();
        assertEquals("com.torlato.emoji.keyboard.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/sticker/sticker_01.png"));
        final GridView recents = page(host, 0);
        // Recents keys each entry by the owning package and the file name, so the sent sticker
        // becomes package:sticker_01.png at position 0.
        assertEquals(host.ime.getPackageName() + ":sticker_01.png", recents.getItemAtPosition(0));
    }

    @Test
    public void theAdCellTypesTheInviteForUnpaidUsersOnly() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_STICKER);
        final GridView stickers = page(host, OWN_STICKERS_PAGE);
        // The ad cell's item is the plain string "ad".
        assertEquals("ad", stickers.getItemAtPosition(AD_CELL));

        host.click(stickers.getChildAt(AD_CELL));
        // The editor accepts no content here, so the click must type the invite text as plain
        // text.
        assertEquals(host.activity.getString(R.string.sticker_ad_share_text), host.text());

        // The flag is set before the second host is built, so its own-stickers page is built
        // without the ad: 6 cells and no "ad" at AD_CELL.
        BillingHelper.setPurchasedForTesting(true);
        final PanelTestHost paid = new PanelTestHost("com.example.chat");
        paid.key(Constants.CODE_STICKER);
        final GridView paidStickers = page(paid, OWN_STICKERS_PAGE);
        assertEquals(6, paidStickers.getCount());
        assertFalse(paidStickers.getItemAtPosition(AD_CELL).equals("ad"));
    }

    @Test
    public void giphyStickerPacksOpenAndSendTheirStickers() {
        final PanelTestHost host = new PanelTestHost("com.example.chat", "image/gif");
        host.key(Constants.CODE_STICKER);
        final ViewPager pager = host.container.findViewById(R.id.view_pager);
        pager.setCurrentItem(TRENDING_PAGE, false);
        host.idle();
        final GridView packs = host.container.findViewById(R.id.imoji_category_gridview);
        // The three Giphy packs arrive from the server off the main thread, hence the wait.
        host.waitFor(() -> packs.getChildCount() == 3);
        assertEquals("#Cats", ((TextView) packs.getChildAt(0).findViewById(R.id.sticker_item_title)).getText().toString());

        host.click(packs.getChildAt(0));
        final View packPage = host.container.findViewById(R.id.imoji_page_view);
        assertTrue(packPage.isShown());
        // The grid title carries a leading # that the pack page header drops.
        assertEquals("Cats", ((TextView) packPage.findViewById(R.id.gif_category_txt)).getText().toString());
        final GridView packStickers = packPage.findViewById(R.id.gif_grid);
        // Waits both for the four cells and for the downloaded file of cat01, since a click sends
        // that file.
        host.waitFor(() -> packStickers.getChildCount() == 4 && new File(String.valueOf(Utils.getImojiPath("cat01"))).exists());
        host.click(packStickers.getChildAt(0));

        assertEquals(1, host.received.size());
        // The back button hides the pack page and returns to the category grid.
        host.click(packPage.findViewById(R.id.gif_back_iv));
        assertFalse(packPage.isShown());
    }
}
