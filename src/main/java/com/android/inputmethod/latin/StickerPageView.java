/*
 * Shows one page of stickers in a grid inside the keyboard and sends a tapped sticker into the
 * focused app. A page lists either the asset files of one sticker package, with an "ad" cell
 * inserted at a configured slot, or, when no tab is set, the recents manager's entries, which are
 * "pkg:name" or "id:imoji:uri" strings. The host sets package, tab, listener and recents manager
 * before updateStickers runs; onFinishInflate posts that call through a Handler. A tap turns the
 * entry into a file, hands it to ShareHelper with the editor's package and records the key as
 * pending in the recents manager.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.brinefen.keyboard.KeyboardApplication;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.FileUtils;
import com.brinefen.keyboard.Util.PackageAssetUtil;
import com.brinefen.keyboard.Util.PathEntry;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.ShareHelper;
import com.brinefen.keyboard.Util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StickerPageView extends LinearLayout {
    private static final String TAG = StickerPageView.class.getSimpleName();
    /**
     * Used both as the asset folder name inside a sticker package and as the subfolder under the
     * data path where tapped stickers are written.
     */
    private static final String FILE_PATH = "sticker";
    private static final String STATIC_IMG_CACHE_NAME = "cache.png";
    private static final String GIF_CACHE_NAME = "cache.gif";
    private static final String FILE_CACHE_PATH = AppConstants.appDataDir + File.separator + FILE_PATH;

    private String mStickerPkg;
    private String mStickerTab;
    private KeyboardActionListener mKeyboardActionListener;
    private StickerView.StickerRecentsManager mRecentsManager;
    private GridView mGridView;
    /**
     * The adapter is built on this same list object, so filling it in updateStickers shows up in
     * the grid after notifyDataSetChanged; in recents mode the adapter is switched to a different
     * list.
     */
    private List<String> mStickers = new ArrayList<>();
    private StickerGridViewAdapter mAdapter;
    private int mAdPosition;

    public StickerPageView(Context context) {
        this(context, null);
    }

    public StickerPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130968933);
    }

    public StickerPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGridView = (GridView) findViewById(R.id.grid_view);
        mAdapter = new StickerGridViewAdapter(mStickers);
        mGridView.setAdapter(mAdapter);
        // The integer resource is one-based and this field is a list index, so a resource value of
        // 6 puts the ad at index 5.
        mAdPosition = getContext().getResources().getInteger(2131427441) - 1;
        Handler h = new Handler();
        h.postAtTime(new Runnable() {
            @Override
            public void run() {
                updateStickers();
            }
        }, 500);
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
    }

    public void setRecentManager(StickerView.StickerRecentsManager recentsManager) {
        mRecentsManager = recentsManager;
    }

    public void setStickerPkg(String pkg) {
        mStickerPkg = pkg;
    }

    public void setStickerTab(String stickerTab) {
        mStickerTab = stickerTab;
    }

    /**
     * With an empty tab and a recents manager, the grid shows pruned recents. Otherwise package
     * assets are loaded only while the list is empty, so later calls leave a filled page untouched
     * and add no duplicates.
     */
    public void updateStickers() {
        if (TextUtils.isEmpty(mStickerTab) && mRecentsManager != null) {
            List<String> keylist = mRecentsManager.getKeyList();
            for (Iterator<String> i = keylist.iterator(); i.hasNext(); ) {
                String item = i.next();
                // Imoji entries start with an id, not a package name, so the install check does
                // not apply to them.
                if (item.contains(":imoji:")) continue;
                String[] parts = item.split(":");
                String pkg = parts[0];
                // Drop recent stickers whose package is no longer available
                if (!Utils.isPackageInstalled(getContext(), pkg)) {
                    i.remove();
                    // Removes the entry plus its trailing comma from the comma-separated
                    // preference string, e.g. removing "a:x.gif," from "a:x.gif,b:y.gif," leaves
                    // "b:y.gif,".
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String recentStickerKey = prefs.getString("prefs_recent_stickers", "");
                    String newRecentVal = recentStickerKey.replace(item + ",", "");
                    prefs.edit().putString("prefs_recent_stickers", newRecentVal).apply();
                }
            }
            // From here the adapter reads the pruned key list instead of mStickers.
            mAdapter.setStickers(keylist);
            mAdapter.notifyDataSetChanged();
            mRecentsManager.loadRecents();
            return;
        }
        if (mStickers == null || mStickers.isEmpty()) {
            if (mStickers == null) mStickers = new ArrayList<>();
            if (mStickers.isEmpty()) {
                String[] stickerAssets = PackageAssetUtil.listPackageAssets(getContext(), mStickerPkg, FILE_PATH);
                if (stickerAssets != null) {
                    mStickers.addAll(Arrays.asList(stickerAssets));
                }
                if (!Utils.isAdFree(getContext())) {
                    // The ad is inserted only when there are more than mAdPosition + 1 stickers;
                    // with mAdPosition 5 at least 7 are needed, the ad takes index 5 and the
                    // sticker there moves to 6.
                    if (mStickers.size() > mAdPosition+1) {
                        mStickers.add(mAdPosition, "ad");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Glide download target for imoji images: the resource is the downloaded file, whose string
     * form is its path.
     */
    class ImojiTarget<T> extends SimpleTarget<T> {
        private String mImojiPath;
        private String mId;

        public ImojiTarget(String id) {
            super();
            mId = id;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Toast.makeText(getContext(), "Load Failed..", Toast.LENGTH_SHORT).show();
            super.onLoadFailed(e, errorDrawable);
        }

        @Override
        public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
            // A downloaded ".../abc" becomes ".../abc.png", and that path is saved under the id so
            // later taps can reuse it through Utils.getImojiPath.
            mImojiPath = resource.toString() + ".png";
            File sourceFile = new File(resource.toString());
            File destFile = new File(mImojiPath);
            sourceFile.renameTo(destFile);
            Utils.saveImojiPath(getContext(), mId, mImojiPath);
            // The listener must be a LatinIME, or this cast throws.
            String currentPackage = ((LatinIME) mKeyboardActionListener).getCurrentPackage();
            // The file is sent only when an editor package is known and it is not this app itself.
            if (!TextUtils.isEmpty(currentPackage)
                    && !currentPackage.equals(getContext().getPackageName())) {
                ShareHelper.commitContentToInput(((LatinIME)mKeyboardActionListener),
                        "",
                        "image/gif",
                        destFile,
                        currentPackage);
            }
        }
    }

    /**
     * Backs the grid with a list of names (package page) or recent keys (recents page); a null
     * list counts as empty.
     */
    final class StickerGridViewAdapter extends BaseAdapter {
        List<String> mStickers;

        public StickerGridViewAdapter(List<String> list) {
            mStickers = list;
        }

        public void setStickers(List<String> stickers) {
            mStickers = stickers;
        }

        @Override
        public int getCount() {
            // Returns zero for a null or empty list, so the grid shows nothing instead of failing.
            return (mStickers != null && !mStickers.isEmpty()) ? mStickers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mStickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(2131558678, parent, false);
                vh = new ViewHolder();
                vh.stickerImg = (ImageView) convertView.findViewById(R.id.sticker_img);
                vh.adTxt = (TextView) convertView.findViewById(R.id.ad_text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            String pkgName = "";
            String name = "";
            String imojiId = "";
            String imojiUri = "";
            // Recent entries are either "pkg:name" or "id:imoji:uri"
            if (TextUtils.isEmpty(mStickerTab)) {
                String item = mStickers.get(position);
                if (!item.contains(":imoji:")) {
                    String[] parts = item.split(":");
                    pkgName = parts[0];
                    name = parts[1];
                } else {
                    // An entry "42:imoji:uri" gives id "42" and the uri; name stays empty, so such
                    // rows never count as the ad cell.
                    String[] parts = item.split(":imoji:");
                    imojiId = parts[0];
                    imojiUri = parts[1];
                }
            } else {
                // On a package page every entry is an asset name inside mStickerPkg.
                pkgName = mStickerPkg;
                name = mStickers.get(position);
            }

            if (!"ad".equals(name)) {
                vh.adTxt.setVisibility(View.GONE);
                if (TextUtils.isEmpty(imojiUri)) {
                    PathEntry pathEntry = new PathEntry(pkgName, FILE_PATH, name);
                    DrawableTypeRequest imgRequest = Glide.with(getContext())
                            .load(pathEntry);
                    // Disk caching is turned off for these loads.
                    imgRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                    imgRequest.into(vh.stickerImg);
                } else {
                    DrawableTypeRequest imageRequest = Glide.with(getContext())
                            .load(imojiUri);

                    imageRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                    imageRequest.into(vh.stickerImg);
                }
            } else {
                // The ad cell shows a fixed drawable; the ad text stays hidden in both branches.
                vh.adTxt.setVisibility(View.GONE);
                vh.stickerImg.setImageResource(2131232026);
            }
            // Copies into finals so the anonymous listener captures this row's values, not later
            // ones.
            final String finalPkgName = pkgName;
            final String finalName = name;
            final String finalImojiUri = imojiUri;
            final String finalImojiId = imojiId;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentPackage = ((LatinIME) mKeyboardActionListener).getCurrentPackage();
                    // With no known editor package, a tap does nothing and records no recent.
                    if (TextUtils.isEmpty(currentPackage)) {
                        return;
                    }
                    // Tapping the ad cell types a string resource as text instead of sending an
                    // image.
                    if ("ad".equals(finalName)) {
                        mKeyboardActionListener.onTextInput(getContext().getString(2131887267));
                        return;
                    }

                    // Below KitKat the sticker is written to external storage, so storage
                    // permissions are needed first; otherwise a request view is shown and the tap
                    // stops.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT
                            && !PermissionHelper.hasAllPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)) {
                        ((LatinIME)mKeyboardActionListener).showPermissionRequestView();
                        return;
                    }

                    if (TextUtils.isEmpty(mStickerTab) && !TextUtils.isEmpty(finalImojiUri)) {
                        // When the editor is this app, the uri is typed as text, and the file is
                        // still committed below.
                        if (currentPackage.equals(getContext().getPackageName())) {
                            mKeyboardActionListener.onTextInput(finalImojiUri);
                        }
                        String pathToImageFile = Utils.getImojiPath(finalImojiId);
                        // A saved image is reused only while its file still exists; otherwise it
                        // is downloaded and ImojiTarget commits it when ready.
                        if (!TextUtils.isEmpty(pathToImageFile) && new File(pathToImageFile).exists()) {
                            File copyImage = new File(pathToImageFile);
                            ShareHelper.commitContentToInput((LatinIME)mKeyboardActionListener,
                                    "",
                                    "image/gif",
                                    copyImage,
                                    currentPackage);
                        } else {
                            ImojiTarget target = new ImojiTarget(finalImojiId);
                            Glide.with(getContext())
                                    .load(finalImojiUri)
                                    .downloadOnly(target);
                        }
                        // Uses the same "id:imoji:uri" format that getView and updateStickers
                        // parse.
                        mRecentsManager.addPendingKey(finalImojiId + ":imoji:" + finalImojiUri);
                    } else {
                        // If storage is not mounted or the asset cannot be read, nothing is sent,
                        // yet the key is still recorded below.
                        if (FileUtils.isExternalStorageMounted()) {
                            byte[] bytes = PackageAssetUtil.readPackageAsset(getContext(), finalPkgName, FILE_PATH,
                                    finalName);
                            if (bytes != null) {
                                FileUtils.writeBytesToFile(bytes, KeyboardApplication.dataPath + "/" + FILE_PATH,
                                        finalName);
                                File imageFile = new File(KeyboardApplication.dataPath + "/" + FILE_PATH, finalName);
                                // The existence check after writing catches a failed write and
                                // shows a toast instead of committing a missing file.
                                if (imageFile.exists()) {
                                    ShareHelper.commitContentToInput((LatinIME)mKeyboardActionListener,
                                            "",
                                            "image/gif",
                                            imageFile,
                                            currentPackage);
                                } else {
                                    Toast.makeText(getContext(), 2131886480, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Recorded as "pkg:name", the form updateStickers checks against installed
                        // packages.
                        mRecentsManager.addPendingKey(finalPkgName + ":" + finalName);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView stickerImg;
            TextView adTxt;
        }
    }
}
