/*
 * Shows one page of stickers in a grid and sends a tapped sticker to the app currently being typed
 * into. StickerView calls the setters right after inflating, and loadStickers is deferred so it
 * runs after them. An empty stickerTab marks the recents page, filled from the shared
 * RecentStickerManager; any other page lists the "sticker" assets of stickerPkg. StickerAdapter
 * binds each cell and attaches a click handler that types text, shares a saved or cached image
 * file, or downloads an imoji through StickerImageTarget. Sends are queued into the recent
 * manager.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.FBMessengerLoadingActivity;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.utils.glide.StickerModel;
import com.android.inputmethod.latin.utils.PackageAssetUtils;
import com.android.inputmethod.latin.utils.StorageUtils;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.R;
import com.miriria.promotion.helper.PromotionHelper;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.extras.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerPageView extends LinearLayout {
    private GridView gridView;
    private KeyboardActionListener keyboardActionListener;
    private static final String TAG = StickerPageView.class.getSimpleName();
    private StickerAdapter adapter;
    /**
     * Asset names for a normal page, shared by reference with the adapter so filling it in
     * loadStickers shows up after notifyDataSetChanged; may hold an extra "ad" entry.
     */
    private List<String> stickers = new ArrayList<String>();
    private StickerView.RecentStickerManager recentManager;
    private String stickerTab;
    private String stickerPkg;
    /**
     * Directory on external storage that asset stickers are copied into before sharing; the file
     * name inside it is fixed, so each send overwrites the previous copy.
     */
    private static final String STICKER_DIR = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "EmojiKeyboard/sticker";
    /**
     * Slot for the "ad" cell: column count minus one, so with 4 columns it is index 3, the last
     * cell of the first row.
     */
    private int adIndex;

    public StickerPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickerPageView(Context context) {
        this(context, null);
    }

    public StickerPageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (GridView) findViewById(R.id.gv_sticker);
        adapter = new StickerAdapter(stickers);
        gridView.setAdapter(adapter);
        adIndex = getContext().getResources()
                .getInteger(R.integer.sticker_column) - 1;
        // Posting the load to a handler runs it on a later pass of the looper, not inside
        // inflation, so the tab and package set after inflating are already in place when
        // loadStickers reads them.
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                loadStickers();
            }
        }, 500);
    }

    public void loadStickers() {
        // Recents page: its title is empty, and it needs the manager to read entries from.
        if (TextUtils.isEmpty(stickerTab) && recentManager != null) {
            // Recent entries are either "package:name" or "key:imoji:url"
            List<String> items = recentManager.getRecentList();
            Iterator<String> itr = items.iterator();
            while (itr.hasNext()) {
                String str = itr.next();
                // Imoji entries are kept without a check; "package:name" entries whose package is
                // no longer installed are dropped from the list shown and from the stored string.
                if (!str.contains(":imoji:")) {
                    String packageName = str.split(":")[0];
                    if (!PromotionHelper.isAppInstalled(getContext(), packageName)) {
                        itr.remove();
                        SharedPreferences sharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(getContext());
                        String installed_sticker = sharedPreferences
                                .getString("prefs_recent_stickers", "");
                        // Removes the entry together with its trailing comma, e.g. stored
                        // "p1:a.png,p2:b.png" with str "p1:a.png" becomes "p2:b.png".
                        String uninstalled_sticker = installed_sticker.replace(str + ",", "");
                        sharedPreferences.edit().putString("prefs_recent_stickers",
                                uninstalled_sticker).apply();
                    }
                }
            }
            // The adapter now points at the recents copy from getRecentList instead of the shared
            // stickers list.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Rereads the manager's deque from preferences so it matches the pruned string;
            // otherwise its next saveRecent would write the removed entries back.
            recentManager.loadRecent();
        } else if (stickers == null || stickers.isEmpty()) {
            if (stickers == null) {
                stickers = new ArrayList<String>();
            }
            if (stickers.isEmpty()) {
                String[] items = PackageAssetUtils.listAssets(getContext(), stickerPkg, "sticker");
                if (items != null) {
                    for (String str : items) {
                        stickers.add(str);
                    }
                }
                boolean adEnable = !PromotionHelper.isAdFree(getContext());
                // The ad slot is only added when the page has more stickers than a full first row:
                // with adIndex 3 at least 5 are needed, and the fourth sticker moves to index 4.
                if (adEnable && stickers.size() > adIndex + 1) {
                    stickers.add(adIndex, "ad");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }

    public void setRecentManager(StickerView.RecentStickerManager recentManager) {
        this.recentManager = recentManager;
    }

    public void setStickerTab(String stickerTab) {
        this.stickerTab = stickerTab;
    }

    public void setStickerPkg(String stickerPkg) {
        this.stickerPkg = stickerPkg;
    }

    /**
     * Items are either the page's asset names or the recents list set through setItems, and
     * getView decodes them differently depending on stickerTab.
     */
    final class StickerAdapter extends BaseAdapter {

        List<String> items;

        class ViewHolder {
            ImageView image;
            TextView adText;
        }

        public StickerAdapter(List<String> items) {
            this.items = items;
        }

        public void setItems(List<String> listItems) {
            items = listItems;
        }

        @Override
        public int getCount() {
            // Null or empty items give an empty grid rather than an exception.
            if (items == null || items.isEmpty()) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child lookups only for new cells; recycled cells reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.sticker_icon, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.sticker_img);
                holder.adText = (TextView) convertView.findViewById(R.id.txt_ad);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String itemPkg;
            String itemName;
            String itemPath;
            String itemUrl;
            // Recents entries carry their own source: "pkg:name.png" splits into package and asset
            // name, while "path:imoji:url" splits on the whole marker into a stored-path key and a
            // URL.
            if (TextUtils.isEmpty(stickerTab)) {
                String item = items.get(position);
                if (!item.contains(":imoji:")) {
                    String[] splitItem = item.split(":");
                    itemPkg = splitItem[0];
                    itemName = splitItem[1];
                    itemPath = "";
                    itemUrl = "";
                } else {
                    String[] splitItem = item.split(":imoji:");
                    itemPath = splitItem[0];
                    itemUrl = splitItem[1];
                    itemName = "";
                    itemPkg = "";
                }
            } else {
                // On a normal page every cell comes from this page's package and the item is the
                // asset name itself.
                itemPkg = stickerPkg;
                itemName = items.get(position);
                itemPath = "";
                itemUrl = "";
            }

            // Asset stickers are requested as a StickerModel of package, "sticker" folder and
            // name; imoji entries are requested by URL string. The "ad" cell shows a fixed
            // drawable instead.
            if (!"ad".equals(itemName)) {
                holder.adText.setVisibility(GONE);
                if (TextUtils.isEmpty(itemUrl)) {
                    g_2.b(getContext())
                            .a(new StickerModel(itemPkg, "sticker", itemName))
                            .a(DiskCacheStrategy.NONE)
                            .a(holder.image);
                } else {
                    g_2.b(getContext())
                            .a(itemUrl)
                            .a(DiskCacheStrategy.NONE).a(holder.image);
                }
            } else {
                holder.adText.setVisibility(GONE);
                holder.image.setImageResource(R.drawable.sticker_share_keyboard);
            }

            // Captures this position's decoded values for the listener; a fresh listener replaces
            // the old one each time a recycled cell is bound.
            String finalItemName = itemName;
            String finalItemUrl = itemUrl;
            String finalItemPath = itemPath;
            String finalitemPkg = itemPkg;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is cast to LatinIME to learn which app is in front; with no
                    // package known the tap does nothing.
                    String currentPkg = ((LatinIME) keyboardActionListener).getCurrentPackage();
                    if (!TextUtils.isEmpty(currentPkg)) {
                        // The ad cell sends a text line instead of an image.
                        if ("ad".equals(finalItemName)) {
                            keyboardActionListener.onTextInput(getContext().getString(
                                    R.string.sticker_view_share_logo_text));
                            EventTracker.trackEvent(((LatinIME) keyboardActionListener)
                                            .getApplication(),
                                    "sticker_share_keyboard_clicked");
                        } else if (TextUtils.isEmpty(stickerTab) && !TextUtils.isEmpty(finalItemUrl)) {
                            // Imoji tap. When the app in front is this keyboard's own package,
                            // only the URL is typed.
                            if (currentPkg.equals(getContext().getPackageName())) {
                                keyboardActionListener.onTextInput(finalItemUrl);
                            }
                            String filePath = Utils.getImojiPath(finalItemPath);
                            // A file already saved for this imoji is shared directly; otherwise
                            // StickerImageTarget downloads it, and shares it when the download is
                            // ready.
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                File imojiFile = new File(filePath);
                                // A target package containing this fixed name gets the file path
                                // through a dedicated loading activity; other apps receive it
                                // through ShareHelper.
                                if (currentPkg.contains("com.facebook.orca")) {
                                    Intent intent = new Intent(getContext(),
                                            FBMessengerLoadingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("filePath", filePath);
                                    getContext().startActivity(intent);
                                } else {
                                    ShareHelper.shareFile(getContext(), imojiFile, currentPkg);
                                }
                            } else {
                                StickerImageTarget stickerImageTarget =
                                        new StickerImageTarget<>(finalItemPath);
                                g_2.b(getContext())
                                        .a(finalItemUrl)
                                        .a(stickerImageTarget);
                            }
                            // Only queued; the entry reaches the recents list at the next
                            // flushPending, on a page change or a getRecentList call.
                            recentManager.queueRecent(
                                    finalItemPath + ":imoji:" + finalItemUrl);
                            Utils.recordAction(getContext(),
                                    "SEND_IMOJI");
                        } else {
                            // Asset sticker: its bytes are copied to STICKER_DIR under cache.gif
                            // or cache.png so the receiving app gets a file with a matching
                            // extension. When storage is not writable or the asset can't be read,
                            // nothing is shared, but the tap is still queued and recorded.
                            if (StorageUtils.isExternalStorageWritable()) {
                                byte[] stickerBytes = PackageAssetUtils.
                                        readAsset(getContext(), finalitemPkg, "sticker",
                                                finalItemName);

                                if (stickerBytes != null) {
                                    String cachedFileName = finalItemName.endsWith(".gif") ? "cache.gif" : "cache.png";
                                    StorageUtils.writeFile(stickerBytes, STICKER_DIR,
                                            cachedFileName);
                                    File cachedFile;
                                    if (finalItemName.endsWith(".gif")) {
                                        cachedFile = new File(STICKER_DIR, "cache.gif");
                                    } else {
                                        cachedFile = new File(STICKER_DIR, "cache.png");
                                    }
                                    // The write may have failed, so existence is checked before
                                    // sharing, with a toast otherwise.
                                    if (cachedFile.exists()) {
                                        if (currentPkg.contains("com.facebook.orca")) {
                                            Intent intent = new Intent(getContext(),
                                                    FBMessengerLoadingActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("filePath", cachedFile.getPath());
                                            getContext().startActivity(intent);
                                        } else {
                                            ShareHelper.shareFile(getContext(), cachedFile, currentPkg);
                                        }

                                        EventTracker.trackSticker(
                                                ((LatinIME) keyboardActionListener)
                                                        .getApplication(),
                                                finalitemPkg + "_" + finalItemName);
                                    } else {
                                        Toast.makeText(getContext(),
                                                R.string.file_not_found, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // Stored in the "package:name" form that the recents page splits on
                            // ":".
                            recentManager.queueRecent(
                                    finalitemPkg + ":" + finalItemName);
                            Utils.recordAction(getContext(),
                                    "SEND_STICKER");
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Download callback for one imoji, keyed by the same path string the recents entry and
     * Utils.getImojiPath use.
     */
    class StickerImageTarget<T> extends com.bumptech.glide.g.b.g<T> {
        private String imagePath;
        private String stickerId;

        public StickerImageTarget(String stickerId) {
            this.stickerId = stickerId;
        }

        @Override
        public void onResourceReady(T resource, com.bumptech.glide.g.a.c_2<? super T> glideAnimation) {
            // Uses the resource's string form as a file path and renames that file with ".png"
            // appended, e.g. "/cache/abc" becomes "/cache/abc.png".
            imagePath = resource.toString() + ".png";
            File oldFile = new File(resource.toString());
            File newFile = new File(imagePath);
            oldFile.renameTo(newFile);
            // Records the new path under the imoji key, so the next tap finds the file and shares
            // it without downloading.
            Utils.saveImojiPath(getContext(), stickerId, imagePath);
            String currentPkg = ((LatinIME) keyboardActionListener).getCurrentPackage();
            // This keyboard's own package was already given the URL as text in the click handler,
            // so only other apps get the file.
            if (!TextUtils.isEmpty(currentPkg)
                    && !currentPkg.equals(getContext().getPackageName())) {
                if (currentPkg.contains("com.facebook.orca")) {
                    Intent intent = new Intent(getContext(),
                            FBMessengerLoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("filePath", imagePath);
                    getContext().startActivity(intent);
                } else {
                    ShareHelper.shareFile(getContext(), newFile, currentPkg);
                }
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Shows a short toast, then hands the failure on to the superclass.
            Toast.makeText(getContext(), "Load Failed..", Toast.LENGTH_SHORT).show();
            super.onLoadFailed(e, errorDrawable);
        }
    }
}
