/*
 * Keeps a grid of keyboard background choices, saves it as JSON in a private app file, and writes
 * the applied choice to default SharedPreferences. onCreateView loads the list and merges in the
 * default, camera and gallery tiles. The adapter draws each tile from that list plus a parallel
 * cache of decoded bitmaps. Taps apply a choice, toggle a delete mode, or launch the gallery or
 * camera. Those launches return through onActivityResult as a two-step chain: pick or capture,
 * then crop to a timestamped PNG. Each change to selection or contents ends with
 * notifyDataSetChanged and saveWallpaperListToFile, so the grid and the file stay in step.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.TouchGridView;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.miriria.billing.BillingHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * wallpaper setting history as a GridView
 */
public class WallpaperSettingFragment extends BaseFragment {
    private static final String TAG = "WallpaperSettingFragment";

    /**
     * Prefix of URLs for GRID_TYPE_WALLPAPER_BUILDIN items; getView keeps only the text after the
     * first colon as a drawable name, so a name containing a colon would be cut short.
     */
    public static final String BUILD_IN_WALLPAPER_URL_PREFIX = "kk_build_in_wallpaper_url:";
    /**
     * Passed to openFileInput and openFileOutput, so the JSON list lives in the app's private
     * files directory.
     */
    public static final String WALLPAPER_LIST_FILE = "wallpaper_list_file";
    /**
     * Holds the applied background, either an absolute image path or a built-in URL;
     * onPageSelected treats a missing value as nothing chosen yet.
     */
    public static final String PREF_KEY_KEYBOARD_PORTRAILT_BG = "pref_key_keyboard_portrait_bg";
    public static final String PREF_KEY_USE_CUSTOM_WALLPAPER = "pref_key_use_custom_wallpaper";

    /**
     * When BillingHelper.isPro is false, this many GRID_TYPE_WALLPAPER items lock the add tile;
     * with one saved picture the count 1 >= 1, so the tile shows a lock and a tap opens billing.
     */
    public static final int MAX_WALLPAPER_LIST_SIZE = 1;
    /**
     * Checked after the billing test, so it only limits users for whom isPro is true; once ten
     * pictures exist, the next add is refused with a toast.
     */
    public static final int MAX_WALLPAPER_LIST_PRIME_SIZE = 10;

    /**
     * PICK and CAMERA start the first step; their result handlers start a crop that comes back
     * with the matching CROP code.
     */
    public static final int CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_PICK = 1001;
    public static final int CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CROP = 1002;
    public static final int CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA = 1003;
    public static final int CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA_CROP = 1004;

    /**
     * Tile kinds stored in WallpaperItem.mGridType; the numbers are written into the JSON file, so
     * changing them misreads lists already saved.
     */
    public static final int GRID_TYPE_DEFAULT = 0;
    public static final int GRID_TYPE_ADD = 1;
    public static final int GRID_TYPE_DELETE = 2;
    public static final int GRID_TYPE_WALLPAPER_BUILDIN = 3;
    public static final int GRID_TYPE_WALLPAPER = 4;
    public static final int GRID_TYPE_ADD_CAMERA = 5;

    private TouchGridView mGridView;
    private WallpaperGridViewAdapter mGridViewAdapter;
    /**
     * Turned on by the delete tile; while set, picture tiles show a delete badge and a tap removes
     * them instead of applying them. A tap on empty grid space, back, or most fixed tiles turns it
     * off.
     */
    private boolean mIsInDeleteMode = false;
    /**
     * Destination of the pending crop. It is set when a PICK or CAMERA result arrives and read
     * again when the crop result arrives, so it must keep its value between those two callbacks.
     */
    private String mCropImagePath = "";
    private ArrayList<WallpaperItem> mWallpaperList = new ArrayList<WallpaperItem>();
    /**
     * Index-aligned with mWallpaperList: each insert or removal in one is done at the same index
     * in the other. A null entry means not decoded yet; getView fills entries on demand.
     */
    private ArrayList<Bitmap> mWallpaperBuffers = new ArrayList<Bitmap>();

    
    /**
     * Set by the camera tile tap just before capture, and read when the CAMERA result arrives.
     */
    private File mTempFile;
    /**
     * Starts as the FileProvider URI handed to the camera; it is replaced by a MediaStore URI when
     * the photo needed rotating, so the crop reads the upright image.
     */
    private Uri mCaptureTempUri;


    /**
     * Reads the flag that setWallpaper and the click handler write; false if it was never written.
     */
    public static boolean isCustomWallpaperEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                PREF_KEY_USE_CUSTOM_WALLPAPER, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Capture and crop write their timestamped PNGs into imageDir, so it must exist first;
        // mkdir creates only the last directory level.
        File file = new File(SettingsUtils.imageDir);
        if (!file.exists()) {
        	file.mkdir();
        }
        // Must run before the adapter is created, because getCount reads mWallpaperList directly.
        getWallpaperListFromFile();

        View rootView = inflater
                .inflate(R.layout.fragment_wallpaper_setting, container, false);

        mGridView = (TouchGridView) rootView.findViewById(R.id.wallpaper_gridview);
        mGridViewAdapter = new WallpaperGridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);

        mGridView.setOnItemClickListener(new WallpaperItemClickListener());
        // A touch outside every tile only leaves delete mode; nothing else changes.
        mGridView.setOnNoItemClickListener(new TouchGridView.OnNoItemClickListener() {
            @Override
            public void onNoItemClick() {
                if (mIsInDeleteMode) {
                    mIsInDeleteMode = false;
                    mGridViewAdapter.notifyDataSetChanged();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPageSelected() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String keyboardPortrailtBg = prefs.getString(PREF_KEY_KEYBOARD_PORTRAILT_BG,
                null);
        // With no background ever stored, this selects tile 0, the default tile that the built-in
        // list puts first, and saves, so a fresh install shows the default as chosen.
        if (keyboardPortrailtBg==null) {
        	setSelectedItem(0);
        	saveWallpaperListToFile();
		}
        // Guarded because mGridViewAdapter stays null until onCreateView has run.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A canceled pick, capture or crop returns here, before super.onActivityResult, and the
    	// list is left unchanged.
    	if (resultCode == Activity.RESULT_CANCELED) {
    		return;
		}
        switch (requestCode) {
            case CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_PICK: {
                if (data != null) {
                    // A clock value of 1234 gives imageDir + "1234.png", so each crop writes its
                    // own file.
                    mCropImagePath = SettingsUtils.imageDir + String.valueOf(System.currentTimeMillis())
                            + ".png";
                    // The aspect ratio and the output size both come from the same two dimensions,
                    // so the crop frame and the saved image share one shape.
                    int[] dimen = Utils.getStripDimensions(getActivity());
                    int width = dimen[0];
                    int height = dimen[1];
                    startPhotoZoom(data.getData(), width, height, dimen[0], dimen[1],
                    		CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CROP, mCropImagePath);
                }
            }
            break;

            case CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CROP: {
                // A crop app writing to EXTRA_OUTPUT may return no Intent, so an existing output
                // file also counts as success.
                if (data != null || new File(mCropImagePath).exists()) {
                    WallpaperItem wi = new WallpaperItem();
                    wi.mGridType = GRID_TYPE_WALLPAPER;
                    wi.mIsSelected = true;
                    wi.mUrl = mCropImagePath;
                    // The new picture goes just before the gallery add tile and pushes it right:
                    // [default, camera, add, delete] becomes [default, camera, new, add, delete],
                    // with new at index 2. A null bitmap slot is inserted at the same index.
                    int appendWallPos = getAppendWallpaperPostion();
                    mWallpaperList.add(appendWallPos, wi);
                    mWallpaperBuffers.add(appendWallPos, null);
                    // mIsSelected is already true on the new item; this call clears the flag on
                    // every other tile.
                    setSelectedItem(appendWallPos);
                    setWallpaper(wi.mUrl);
                    // Appends the delete tile if this is the first removable picture.
                    showOrHideDeleteItem();
                    mGridViewAdapter.notifyDataSetChanged();
                    saveWallpaperListToFile();
                }
            }
            break;
            case CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA :{
            	mCropImagePath = SettingsUtils.imageDir + String.valueOf(System.currentTimeMillis())
                        + ".png";
                int[] dimen = Utils.getStripDimensions(getActivity());
                int width = dimen[0];
                int height = dimen[1];
                // 竖向拍摄的照片先旋转，再写到新的uri交给裁剪
        		if (mTempFile != null) {
        			String dir = mTempFile.getAbsolutePath();
        			// getExifRotation reads the rotation stored with the captured file; for any
        			// value other than 90 or 270, the unrotated capture URI goes to the crop.
        			int degree=Utils.getExifRotation(dir);
        			// 当图片为竖向的时候才需要
        			if (degree==90||degree==270) {
						Bitmap bitmap = Utils.rotateBitmap(
								degree,BitmapFactory.decodeFile(mTempFile.getAbsolutePath()));
						// 将旋转后的图片写到新的uri中
						try {
							// insertImage stores the rotated bitmap as a new gallery image and
							// returns its content URI as a string; when it returns null, the
							// FileProvider URI is kept.
							String uri=MediaStore.Images.Media.insertImage(
									   getActivity().getContentResolver(), bitmap,null, null);
							if (uri!=null) {
								mCaptureTempUri =Uri.parse(uri);
							}
						} catch (NullPointerException e) {
							Log.d("MediaStore", "MediaStore\ufe55Failed to insert image");
							e.printStackTrace();
						}
					}
      
				}
                // startPhotoZoom adds the read grant, which the crop app needs when the URI is
                // still the FileProvider one from the tap.
                startPhotoZoom(mCaptureTempUri, width, height,
                		dimen[0], dimen[1], 
                		CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA_CROP, mCropImagePath);
            }
            break;
            case CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA_CROP: {
                if (data != null || new File(mCropImagePath).exists()) {
                    WallpaperItem wi = new WallpaperItem();
                    WallpaperItem si =wi;
                    boolean isFind=false;
                    int position = 0;
                    // The cropped photo is stored on the camera tile itself rather than as a new
                    // item, so only one camera photo is kept. mDirty makes getView decode the new
                    // file even though a bitmap for that slot may be cached.
                    for (int i = 0; i < mWallpaperList.size(); i++) {
                    	si = mWallpaperList.get(i);
                        if (si.mGridType == GRID_TYPE_ADD_CAMERA) {
                        	si.mUrl = mCropImagePath;
                        	si.mDirty = true;
                        	si.mIsSelected = true;
                            isFind=true;
                            position = i;
                            break;
                        }
                    }
                    // without a camera item, fall back to an empty wallpaper at position 1
                    if (!isFind) {
                        si = wi;
                        position = 1;
					}
                    setSelectedItem(position);
                    setWallpaper(si.mUrl);
                    showOrHideDeleteItem();
                    mGridViewAdapter.notifyDataSetChanged();
                    saveWallpaperListToFile();
                }
            }
            break;
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each write is committed on its own. The path and the custom flag are stored together with
     * the same fixed int under two theme keys, the same writes the click handler makes for
     * built-in and gallery tiles.
     */
    private void setWallpaper(String url) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, true).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(PREF_KEY_KEYBOARD_PORTRAILT_BG, url).commit();
        PreferenceManager
                .getDefaultSharedPreferences(getActivity()).edit()
                .putInt("pref_theme_keyboard_bg",
                		16777215).commit();
        PreferenceManager
        .getDefaultSharedPreferences(getActivity()).edit()
        .putInt("pref_theme_suggest_bkcolor",
        		16777215).commit();
    }

    /**
     * Marks only the tile at position and clears all others; an empty list or a position past the
     * end changes nothing and leaves the old selection.
     */
    private void setSelectedItem(int position) {
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return;
        }
        if (position >= mWallpaperList.size()) {
            return;
        }
        for (int i = 0; i < mWallpaperList.size(); i++) {
            WallpaperItem wi = mWallpaperList.get(i);
            if (i == position) {
                wi.mIsSelected = true;
            } else {
                wi.mIsSelected = false;
            }
        }
    }
   
    /**
     * Compares URLs ignoring case. All three built-in tiles have empty URLs, so any stored entry
     * with an empty URL counts as a match for each of them.
     */
    private boolean isWallpaperItemInList(WallpaperItem item) {
        boolean result = false;
        
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return result;
        }
        if (item == null) {
            return result;
        }
        
        for (int i = 0; i < mWallpaperList.size(); i++) {
            WallpaperItem wi = mWallpaperList.get(i);
            if (wi.mUrl.equalsIgnoreCase(item.mUrl)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    /**
     * True when there is something to delete: any GRID_TYPE_WALLPAPER item, or a camera tile that
     * holds a photo path. This decides whether the delete tile is shown and whether delete mode
     * may start.
     */
    private boolean isRemoveableWallpaperAvaiable() {
        boolean result = false;
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < mWallpaperList.size(); i++) {
            WallpaperItem wi = (WallpaperItem) mWallpaperList.get(i);
            if (wi.mGridType == GRID_TYPE_WALLPAPER) {
                result = true;
                break;
            }
            if (wi.mGridType == GRID_TYPE_ADD_CAMERA && wi.mUrl!= null
            		&&!wi.mUrl.equals("")) {
            	  result = true;
                  break;
			}
        }

        return result;
    }

    /**
     * Counts only gallery pictures; the camera photo and built-in images count toward neither the
     * free limit nor the upper limit.
     */
    private int getCustomizedWallpaperCount() {
        int result = 0;
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < mWallpaperList.size(); i++) {
            WallpaperItem wi = mWallpaperList.get(i);
            if (wi.mGridType == GRID_TYPE_WALLPAPER) {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns the index of the first gallery add tile, or 0 when the list is empty or has none,
     * which inserts at the front.
     */
    private int getAppendWallpaperPostion() {
        int result = 0;
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < mWallpaperList.size(); i++) {
            WallpaperItem wi = (WallpaperItem) mWallpaperList.get(i);
            if (wi.mGridType == GRID_TYPE_ADD) {
                result = i;
                break;
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private void getWallpaperListFromFile() {
        Gson gson = new Gson();

        try {
            // Reads the whole file in 10 KB chunks. A missing file throws FileNotFoundException,
            // which the catch below handles by falling back to the built-in tiles.
            FileInputStream fis = getActivity().openFileInput(WALLPAPER_LIST_FILE);
            StringBuffer b = new StringBuffer("");
            byte[] buffer = new byte[1024*10];

            int n = 0;
            while ((n = fis.read(buffer)) != -1) {
                b.append(new String(buffer, 0, n));
            }

            // Gson returns null for empty input; the add below then throws, and the catch rebuilds
            // the list.
            mWallpaperList = gson.fromJson(b.toString(), new TypeToken<List<WallpaperItem>>() {
            }.getType());

            ArrayList<WallpaperItem> wallpaperList = getBuildinWallpaperList();

            // Each missing built-in is inserted at index 1, ahead of earlier inserts, so several
            // missing tiles land in reverse order right after the first stored entry.
            for (int i = 0; i < wallpaperList.size(); i++) {
                WallpaperItem item =wallpaperList.get(i);
                if(!isWallpaperItemInList(item)) {
                    mWallpaperList.add(1, item);
                }
            }

            // Rebuilds the bitmap cache as nulls, one slot per list entry, so the decoded images
            // follow the reloaded order.
            mWallpaperBuffers.clear();
            if (mWallpaperList != null && mWallpaperBuffers != null) {
                for (int i = 0; i < mWallpaperList.size(); i++) {
                    mWallpaperBuffers.add(null);
                }
            }

            showOrHideDeleteItem();
            return;
        } catch (Exception e) {
            // Any failure, including unreadable JSON, drops whatever was loaded and restarts from
            // the three built-in tiles; the file itself stays as it was until the next save.
            if (mWallpaperList == null) {
                mWallpaperList = new ArrayList<WallpaperItem>();
            }
            if (mWallpaperList != null && mWallpaperBuffers != null) {
                mWallpaperList.clear();

                mWallpaperList.addAll(getBuildinWallpaperList());
                mWallpaperBuffers.clear();
                for (int i = 0; i < mWallpaperList.size(); i++) {
                    mWallpaperBuffers.add(null);
                }

            }
            e.printStackTrace();
        }
    }

    private void saveWallpaperListToFile() {
        Gson gson = new Gson();
        // Serializes the whole list, including the delete tile and the selection flags, and
        // overwrites the file. Failures are only printed, so the in-memory list can then differ
        // from the file.
        String wallpaper_list = gson.toJson(mWallpaperList);

        try {
            FileOutputStream out = getActivity().openFileOutput(WALLPAPER_LIST_FILE, Context.MODE_PRIVATE);
            out.write(wallpaper_list.getBytes());
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds new fixed tiles on each call, in the order default, camera, gallery add, and marks
     * only the default as selected. Names come from string resources, so the fragment must be
     * attached.
     */
    private ArrayList<WallpaperItem> getBuildinWallpaperList() {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        WallpaperItem wi_default = new WallpaperItem();
        wi_default.mGridType = GRID_TYPE_DEFAULT;
        wi_default.mIsSelected = true;
        wi_default.mUrl = "";
        wi_default.mName = getString(R.string.wallpaper_default);

        //相机
        WallpaperItem wi_add_camera = new WallpaperItem();
        wi_add_camera.mGridType = GRID_TYPE_ADD_CAMERA;
        wi_add_camera.mIsSelected = false;
        wi_add_camera.mUrl = "";
        wi_add_camera.mName = getString(R.string.wallpaper_add_camera);
        //从相册中选择
        WallpaperItem wi_add = new WallpaperItem();
        wi_add.mGridType = GRID_TYPE_ADD;
        wi_add.mIsSelected = false;
        wi_add.mUrl = "";
        wi_add.mName = getString(R.string.wallpaper_add);
        
        items.add(wi_default);
        items.add(wi_add_camera);
        items.add(wi_add);
        return items;
    }

    /**
     * Keeps at most one delete tile. When something removable exists and no delete tile is
     * present, it appends one at the end; otherwise it removes the first one found and leaves
     * delete mode. The bitmap slots change in step.
     */
    private void showOrHideDeleteItem() {
        if (mWallpaperList == null || mWallpaperList.isEmpty()) {
            return;
        }

        if (isRemoveableWallpaperAvaiable()) {
            for (int i = 0; i < mWallpaperList.size(); i++) {
                WallpaperItem wi = mWallpaperList.get(i);
                if (wi.mGridType == GRID_TYPE_DELETE) {
                    return;
                }
            }

            // if delete item is not shown yet, append it at the last position.
            WallpaperItem wi = new WallpaperItem();
            wi.mGridType = GRID_TYPE_DELETE;
            wi.mIsSelected = false;
            wi.mUrl = "";
            wi.mName = getString(R.string.wallpaper_delete);
            mWallpaperList.add(wi);
            mWallpaperBuffers.add(null);
        } else {
            mIsInDeleteMode = false;
            for (int i = 0; i < mWallpaperList.size(); i++) {
                WallpaperItem wi = mWallpaperList.get(i);
                if (wi.mGridType == GRID_TYPE_DELETE) {
                    mWallpaperList.remove(i);
                    mWallpaperBuffers.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri,int width, int height,
    		int outputX, int outputY, int code,String filePath) {
        // The crop writes straight to filePath through EXTRA_OUTPUT, and return-data is false, so
        // no bitmap comes back in the result Intent.
        Uri out = Uri.fromFile(new File(filePath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // A camera picture is a FileProvider uri, which the crop app may read only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // PNG matches the .png names built for every crop path.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // Started from the parent fragment, like the other launches here, so the result goes to
        // the parent fragment's onActivityResult under the given code.
        getParentFragment().startActivityForResult(intent, code);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves delete mode and is consumed; only outside delete mode does it reach
        // the base class.
        if (mIsInDeleteMode) {
            mIsInDeleteMode = false;
            mGridViewAdapter.notifyDataSetChanged();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Recycles every decoded bitmap in the cache; the entries are not nulled, so the cache
        // must not be drawn from after onDestroy.
        int size = mWallpaperBuffers.size();
        for (int i = 0; i < size; i++) {
            Bitmap b = (Bitmap) mWallpaperBuffers.get(i);
            if (b != null) {
                b.recycle();
            }
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart(getString(R.string.wallpaper_tab));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.wallpaper_tab));
    }

    /**
     * Saved by Gson under its field names, so renaming a field makes older saved lists load
     * without that value.
     */
    final class WallpaperItem {
        public int mGridType = 0;
        public boolean mIsSelected = false;
        /**
         * Set when mUrl changes on a tile whose bitmap may already be cached; getView then decodes
         * again and clears it. It defaults to false.
         */
        public boolean mDirty;
        public String mUrl = "";
        public String mName = "";
    }

    /**
     * Draws tiles straight from mWallpaperList, so grid positions are always list indices and
     * match the bitmap cache slots.
     */
    final class WallpaperGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWallpaperList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the WallpaperItem; the click listener reads
            // mWallpaperList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WallpaperItem wi = mWallpaperList.get(position);
            // Views are reused, so the delete and lock badges are reset below instead of relying
            // on the inflated defaults.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.griditem_wallpaper_setting, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.wallpaper_preview);
            ImageView selectIndicator = (ImageView) convertView.findViewById(R.id.selected_indicator);
            ImageView deleteIndicator = (ImageView) convertView.findViewById(R.id.delete_indicator);

            ImageView lock_view = (ImageView) convertView.findViewById(R.id.buy_indicator);

            deleteIndicator.setVisibility(View.GONE);
            lock_view.setVisibility(View.GONE);
            if (wi.mGridType == GRID_TYPE_DEFAULT) {
                imageView.setImageResource(R.drawable.wallpaper_setting_default);
            } else if (wi.mGridType == GRID_TYPE_ADD) {
                imageView.setImageResource(R.drawable.icon_add);
                // Same test as the add click, so the lock appears exactly when a tap would open
                // BillingActivity.
                if (getCustomizedWallpaperCount() >= MAX_WALLPAPER_LIST_SIZE
                        && !BillingHelper.isPro(getActivity())) {
                    lock_view.setVisibility(View.VISIBLE);
                }
            } else if (wi.mGridType == GRID_TYPE_ADD_CAMERA) {
            	if (wi.mUrl == null||wi.mUrl.equals("")) {
                    imageView.setImageResource(R.drawable.icon_camera);
				}else {
                    Bitmap b=mWallpaperBuffers.get(position);
                    if (wi.mDirty||b==null) {
                        // Decoded with bounds 720 by 640 and cached at this position; the bitmap
                        // stays cached until onDestroy.
                        b = Utils.decodeSampledFile(wi.mUrl, 720, 640);
                        mWallpaperBuffers.set(position, b);
                        wi.mDirty=false;
    				}else {
    					if (mIsInDeleteMode) deleteIndicator.setVisibility(View.VISIBLE);
    				}
                    imageView.setImageBitmap(b);
                }

            } else if (wi.mGridType == GRID_TYPE_DELETE) {
                imageView.setImageResource(R.drawable.icon_delete);
            } else if (wi.mGridType == GRID_TYPE_WALLPAPER_BUILDIN) {
            	// For example "kk_build_in_wallpaper_url:wp_blue" gives the drawable name
            	// "wp_blue", which is looked up among this package's drawables.
            	String fileName=wi.mUrl.split(":")[1];
            	Resources rs = getActivity().getResources();
            	String packageName = getActivity().getPackageName();
            	int drawableId = rs.getIdentifier(fileName, 
            			"drawable", packageName);
                Bitmap b=mWallpaperBuffers.get(position);
                if (b==null) {
                	b = Utils.decodeSampledResource(rs, drawableId, 720, 640);
                	mWallpaperBuffers.set(position, b);
                	imageView.setImageBitmap(b);
				}else {
					imageView.setImageBitmap(b);
				}
            } else if (wi.mGridType == GRID_TYPE_WALLPAPER) {
                Bitmap b=mWallpaperBuffers.get(position);
                if (b==null) {
                	 b = Utils.decodeSampledFile(wi.mUrl, 720, 640);
                	 mWallpaperBuffers.set(position, b);
                     imageView.setImageBitmap(b);
				}else {
					imageView.setImageBitmap(b);
				}
                if (mIsInDeleteMode) deleteIndicator.setVisibility(View.VISIBLE);
            }

            if (wi.mIsSelected) {
                selectIndicator.setVisibility(View.VISIBLE);
            } else {
                selectIndicator.setVisibility(View.GONE);
            }

            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(wi.mName);

            return convertView;
        }

    }

    /**
     * Acts on the tapped tile's type. In delete mode, the default, add and built-in tiles only
     * leave delete mode, while picture tiles are removed.
     */
    final class WallpaperItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The inherited mLogger records an event on every tap, including taps that only leave
            // delete mode.
            mLogger.logEvent("WALLPAPER_SET");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            WallpaperItem wi = (WallpaperItem) mWallpaperList.get(position);
            switch (wi.mGridType) {
                case GRID_TYPE_DEFAULT: {
                    if (mIsInDeleteMode) {
                        mIsInDeleteMode = false;
                        mGridViewAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        setSelectedItem(position);
                        // Only clears the custom flag; the stored background path stays, so
                        // onPageSelected does not reselect tile 0.
                        prefs.edit().putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, false).commit();
                        mGridViewAdapter.notifyDataSetChanged();
                        saveWallpaperListToFile();
                        break;
                    }
                }

                case GRID_TYPE_ADD: {
                    if (mIsInDeleteMode) {
                        mIsInDeleteMode = false;
                        mGridViewAdapter.notifyDataSetChanged();
                        return;
                    } else if (getCustomizedWallpaperCount() >= MAX_WALLPAPER_LIST_SIZE
                            && !BillingHelper.isPro(getActivity())) {
                        Intent proIntent = new Intent(getActivity(), BillingActivity.class);
                        startActivity(proIntent);
                        break;
                    } else if (getCustomizedWallpaperCount() >= MAX_WALLPAPER_LIST_PRIME_SIZE) {
                        Toast.makeText(getActivity(), R.string.wallpaper_max_size_warning, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }

                    // The pick result comes back as CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_PICK
                    // and continues to the crop in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");

                    getParentFragment().startActivityForResult(intent,
                    		CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_PICK);
                    break;
                }

                case GRID_TYPE_DELETE:
                    if (mIsInDeleteMode) {
                        mIsInDeleteMode = false;
                    } else {
                        // Delete mode starts only when something is removable; otherwise the tap
                        // just redraws.
                        if (isRemoveableWallpaperAvaiable()) {
                            mIsInDeleteMode = true;
                        }
                    }
                    mGridViewAdapter.notifyDataSetChanged();
                    break;

                case GRID_TYPE_WALLPAPER_BUILDIN:
                    if (mIsInDeleteMode) {
                        mIsInDeleteMode = false;
                        mGridViewAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // Applies a built-in image by storing its prefixed URL as the background,
                        // along with the same flag and theme values as setWallpaper.
                        prefs.edit().putString(PREF_KEY_KEYBOARD_PORTRAILT_BG, wi.mUrl).commit();
                        prefs.edit().putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, true).commit();
                        setSelectedItem(position);
                        
                        PreferenceManager
                        .getDefaultSharedPreferences(getActivity()).edit()
                        .putInt("pref_theme_keyboard_bg",
                        		16777215).commit();
                        PreferenceManager
                        .getDefaultSharedPreferences(getActivity()).edit()
                        .putInt("pref_theme_suggest_bkcolor",
                        		16777215).commit();
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveWallpaperListToFile();
                        break;
                    }

                case GRID_TYPE_WALLPAPER:
                    if (mIsInDeleteMode) {
                        // Removing the applied picture falls back to tile 0 and turns the custom
                        // background off before the item goes.
                        if (wi.mIsSelected) {
                            setSelectedItem(0);
                            prefs.edit().putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, false).commit();
                        }
                        // List and cache shrink at the same index before showOrHideDeleteItem, so
                        // its removable check sees the list without this picture. The image file
                        // is deleted only after the list is saved.
                        mWallpaperList.remove(position);
                        mWallpaperBuffers.remove(position);
                        showOrHideDeleteItem();
                        mGridViewAdapter.notifyDataSetChanged();
                        saveWallpaperListToFile();
                        File f = new File(wi.mUrl);
                        if (f.exists()) {
                            f.delete();
                        }
                    } else {
                        prefs.edit().putString(PREF_KEY_KEYBOARD_PORTRAILT_BG, wi.mUrl).commit();
                        prefs.edit().putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, true).commit();
                        setSelectedItem(position);
                        
                        PreferenceManager
                        .getDefaultSharedPreferences(getActivity()).edit()
                        .putInt("pref_theme_keyboard_bg",
                        		16777215).commit();
                        PreferenceManager
                        .getDefaultSharedPreferences(getActivity()).edit()
                        .putInt("pref_theme_suggest_bkcolor",
                        		16777215).commit();
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveWallpaperListToFile();
                    }
                    break;

                case GRID_TYPE_ADD_CAMERA:{
                	    String imageUrl = wi.mUrl;
                	    if (imageUrl == null || imageUrl.equals("")) {
                    	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
                    	// The capture target is a new, empty, timestamped PNG in imageDir; its
                    	// File and URI are kept in fields for the CAMERA result.
                    	String mTempPath =SettingsUtils.imageDir+String.valueOf(System.currentTimeMillis())+".png";
                		mTempFile = new File(mTempPath);
                		try {
    						mTempFile.createNewFile();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
                		// uri:保存照片的外部存储路径
                		// The camera app gets a content uri from the manifest's FileProvider, with grants.
                		mCaptureTempUri = FileProvider.getUriForFile(getActivity(),
                				getActivity().getPackageName() + ".fileprovider", mTempFile);
                		// 设置将拍摄的照片保存在该路径下
                		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureTempUri);
                		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                		getParentFragment().startActivityForResult(
                				intent, CODE_MAIN_KEYBOARD_PORTRAIT_BACKGROUND_CAMERA);
				}else {
					 if (mIsInDeleteMode) {
		                    if (wi.mIsSelected) {
		                        setSelectedItem(0);
		                        prefs.edit().putBoolean(PREF_KEY_USE_CUSTOM_WALLPAPER, false).commit();
		                    }
		                    String imgUrl = wi.mUrl;
		                    // The camera tile stays in the grid. Clearing its URL turns it back
		                    // into a capture button and may remove the delete tile when nothing
		                    // else is removable.
		                    wi.mUrl = "";                    
		                    showOrHideDeleteItem();
		                    mGridViewAdapter.notifyDataSetChanged();
		                    saveWallpaperListToFile();
		                    File f = new File(imgUrl);
		                    if (f.exists()) {
		                        f.delete();
		                    }
		                    
					}else {
						  // A stored camera photo is applied through setWallpaper, with the same
						  // writes as after its crop.
						  setSelectedItem(position);
		                  setWallpaper(wi.mUrl);
		                  mGridViewAdapter.notifyDataSetChanged();
		                  saveWallpaperListToFile();
					}
				}
                }
                break;

                default:
                    break;
            }
        }
    };
}
