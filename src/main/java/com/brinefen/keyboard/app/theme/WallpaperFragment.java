/*
 * Lets the user choose a keyboard background from a grid of tiles: no wallpaper, a gallery picker,
 * a camera slot, bundled drawables and cropped user images. The WallpaperItem list is read from
 * and written to a private JSON file. The bitmaps list caches decoded thumbnails by the same
 * index, so each insert or removal in items is repeated in bitmaps to keep the two the same
 * length. A tap either writes the background preferences, toggles edit mode for deleting images,
 * or starts a chain of permission check, pick or capture activity, UCrop, and a new tile.
 * onActivityResult moves that chain along by request code, and editMode, imagePath, cameraFile and
 * imageUri carry state between its asynchronous steps.
 */
package com.brinefen.keyboard.app.theme;

import static com.brinefen.keyboard.Util.AppConstants.MEDIA_PERMISSIONS;
import static com.brinefen.keyboard.Util.AppConstants.STORAGE_PERMISSIONS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.inputmethod.latin.settings.Settings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.app.BaseFragment;
import com.brinefen.keyboard.views.TouchGridView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseFragment implements PermissionHelper.PermissionCallbacks {

	/**
	 * Request codes for the two chains: picking and capturing start with 1001 and 1003, and the
	 * matching *_TAKE codes are given to startCrop so the crop result comes back tagged with the
	 * chain that started it.
	 */
	private static final int MAX_PICK_INTENT = 1001;
	private static final int MAX_PICK_INTENT_TAKE = 1002;
	private static final int CAMERA_INTENT = 1003;
	private static final int CAMERA_INTENT_TAKE = 1004;

	private TouchGridView gridView;
	private WallpaperAdapter adapter;
	/**
	 * While true, tapping a type 4 tile or a filled camera slot deletes it instead of applying it,
	 * and tapping any tile other than type 2 only leaves edit mode.
	 */
	private boolean editMode = false;
	/**
	 * Where the camera app writes its photo. CAMERA_INTENT may replace it with the MediaStore URI
	 * of a rotated copy before cropping.
	 */
	private Uri imageUri;

	/**
	 * Created before the camera is launched and read back afterwards to check the EXIF rotation.
	 */
	private File cameraFile;
	/**
	 * Crop output path. It is set just before startCrop and becomes the new tile's mUrl when the
	 * crop result arrives.
	 */
	private String imagePath = "";

	private ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
	/**
	 * Thumbnail cache indexed like items. A null entry means the thumbnail has not been decoded
	 * yet, and getView fills it on demand.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();


	/**
	 * Returns the index of the first gallery tile (type 1), or 0 if there is none. New cropped
	 * images are inserted there, so [none, camera, gallery] gives 2 and becomes [none, camera,
	 * new, gallery].
	 */
	private int findDefaultIndex() {
		int index = 0;
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				WallpaperItem item = items.get(i);
				if (item.mGridType == 1) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Builds the three fixed tiles in this order: none (type 0, selected), camera (type 5) and
	 * gallery (type 1). All three have an empty mUrl.
	 */
	private ArrayList<WallpaperItem> createDefaultItems() {
		ArrayList<WallpaperItem> defaultItems = new ArrayList<WallpaperItem>();

		WallpaperItem defaultItem = new WallpaperItem();
		defaultItem.mGridType = 0;
		defaultItem.mIsSelected = true;
		defaultItem.mUrl = "";
		defaultItem.mName = getString(R.string.no_wallpaper);

		WallpaperItem addItem = new WallpaperItem();
		addItem.mGridType = 5;
		addItem.mIsSelected = false;
		addItem.mUrl = "";
		addItem.mName = getString(R.string.wallpaper_camera);

		WallpaperItem galleryItem = new WallpaperItem();
		galleryItem.mGridType = 1;
		galleryItem.mIsSelected = false;
		galleryItem.mUrl = "";
		galleryItem.mName = getString(R.string.wallpaper_gallery);

		defaultItems.add(defaultItem);
		defaultItems.add(addItem);
		defaultItems.add(galleryItem);

		return defaultItems;
	}

	/**
	 * Rebuilds items from the JSON file, adds any default tiles not found, resets the thumbnail
	 * cache and then adjusts the add tile. Any exception, including a missing file on first run,
	 * falls through to the catch and leaves exactly the three default tiles.
	 */
	private void loadItems() {
		Gson gson = new Gson();

		try {
			FileInputStream fis = getActivity().openFileInput("wallpaper_list_file");
			StringBuffer buffer = new StringBuffer("");
			// Reads in 10 KB chunks, and each chunk is turned into a String on its own with the
			// platform charset.
			byte[] buf = new byte[10 * 1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				buffer.append(new String(buf, 0, len));
			}

			Type bean = new TypeToken<List<WallpaperItem>>() { }.getType();

			// An empty file makes Gson return null. The add below then throws, and the catch
			// rebuilds the list, which is why the catch tests for null.
			items = gson.fromJson(buffer.toString(), bean);

			ArrayList<WallpaperItem> defaultItems = createDefaultItems();

			// containsItem compares only mUrl, and every default has an empty mUrl. So any stored
			// tile with an empty mUrl counts as a match, and each default that finds no match is
			// inserted at index 1.
			for (int i = 0; i < defaultItems.size(); i++) {
				WallpaperItem defaultItem = defaultItems.get(i);
				//Does not contain, add
				if (!containsItem(defaultItem)) {
					//Insert
					items.add(1, defaultItem);
				}
			}

			// One null slot per item keeps indices aligned. This must happen before updateAddItem,
			// which appends its own slot when it adds a tile.
			bitmaps.clear();

			for (int i = 0; i < items.size(); i++) {
				//Keep the bitmap cache in step with the items
				bitmaps.add(null);
			}

			updateAddItem();
		} catch (Exception e) {
			//Fall back to the default items
			if (items == null) {
				// Replaces a null result from Gson so the clear and addAll below have a list to
				// work on.
				items = new ArrayList<WallpaperItem>();
			}
			if (items != null) {
				items.clear();
				items.addAll(createDefaultItems());
			}

			bitmaps.clear();

			for (int i = 0; i < items.size(); i++) {
				bitmaps.add(null);
			}

			e.printStackTrace();
		}
	}

	/**
	 * On Android 13 (TIRAMISU) and later the media permissions are checked; earlier versions check
	 * the storage permissions.
	 */
	private boolean hasStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return PermissionHelper.hasAllPermissions(mContext, MEDIA_PERMISSIONS);
		} else
			return PermissionHelper.hasAllPermissions(mContext, STORAGE_PERMISSIONS);
	}

	/**
	 * Reads the flag that this fragment sets when a wallpaper is applied and clears when the none
	 * tile is chosen.
	 */
	public static boolean isCustomWallpaperEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_use_custom_wallpaper", false);
	}

	/**
	 * True if any type 4 image exists or the camera slot holds a non-empty path. This decides
	 * whether the add tile exists and whether edit mode can be entered.
	 */
	private boolean hasCustomImage() {
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				WallpaperItem item = items.get(i);
				if (item.mGridType == 4) {
					return true;
				} else {
					if (item.mGridType == 5) {
						if (item.mUrl != null && !item.mUrl.equals("")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches on mUrl ignoring case, so the result depends only on the path and not on the grid
	 * type. It returns false for an empty list or a null target.
	 */
	private boolean containsItem(WallpaperItem targetItem) {
		if (items != null && !items.isEmpty() && targetItem != null) {
			for (int i = 0; i < items.size(); i++) {
				WallpaperItem item = items.get(i);
				if (item.mUrl.equalsIgnoreCase(targetItem.mUrl)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Overwrites the file with the whole list, including mIsSelected and mDirty. Bitmaps are not
	 * stored, and write failures are only logged.
	 */
	private void saveItems() {
		Gson gson = new Gson();
		String jsonString = gson.toJson(items);
		try {
			FileOutputStream out = getActivity().openFileOutput("wallpaper_list_file", Context.MODE_PRIVATE);
			out.write(jsonString.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks only the tile at position as selected and clears all the others. A position at or past
	 * the end leaves every flag unchanged.
	 */
	private void setSelectedPosition(int position) {
		if (items != null && !items.isEmpty() && position < items.size()) {

			for (int i = 0; i < items.size(); i++) {
				WallpaperItem item = items.get(i);
				if (i == position) {
					item.mIsSelected = true;
				} else {
					item.mIsSelected = false;
				}
			}
		}
	}

	/**
	 * Makes three separate applied edits: enable the custom wallpaper, store the path as the
	 * portrait background, and write 0xffffff to the theme background key.
	 */
	private void applyCustomWallpaper(String wallpaperPath) {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("pref_key_use_custom_wallpaper", true).apply();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("pref_key_keyboard_portrait_bg", wallpaperPath).apply();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("pref_theme_keyboard_bg", 0xffffff).apply();
	}

	//0 第一位不能删除，
	//1 相册，不能删除
	//2 添加按钮，不能删除
	//3 APP壁纸，不能删除
	//4 壁纸，可删除
	//5 相机
	private void updateAddItem() {
		// If any custom image exists, appends a single add tile (type 2) at the end. Otherwise it
		// leaves edit mode, since there is nothing left to delete, and removes the first add tile
		// together with its bitmap slot.
		int removePosition = 0;

		if (items != null && !items.isEmpty()) {
			boolean hasCustomImage = hasCustomImage();

			if (hasCustomImage) {
				for (int i = 0; i < items.size(); i++) {
					WallpaperItem item = items.get(i);
					// Returns early if an add tile is already present, so there is never more than
					// one.
					if (item.mGridType == 2) {
						return;
					}
				}

				WallpaperItem addItem = new WallpaperItem();
				addItem.mGridType = 2;
				addItem.mIsSelected = false;
				addItem.mUrl = "";
				addItem.mName = getString(R.string.wallpaper_add_item);
				items.add(addItem);
				bitmaps.add(null);
			} else {
				editMode = false;

				for (; removePosition < items.size(); removePosition++) {
					WallpaperItem item = items.get(removePosition);
					if (item.mGridType == 2) {
						items.remove(removePosition);
						bitmaps.remove(removePosition);
						return;
					}
				}
			}
		}
	}

	/**
	 * Forwards results to PermissionHelper, which then calls onPermissionsGranted or
	 * onPermissionsDenied below.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * The request code is the one given to showPermissionDialog from a tile tap: 102 resumes
	 * opening the gallery and 101 resumes the camera capture, so the action continues once
	 * permission is granted.
	 */
	@Override
	public void onPermissionsGranted(int i, List<String> list) {
		if (list.contains(STORAGE_PERMISSIONS[0])) {
			//Re-check storage permission
			PermissionHelper.hasAllPermissions(getActivity(), STORAGE_PERMISSIONS);
		}

		if (i == 102) {
			//Fire external gallery
			Intent pickIntent;
			// API levels above 33 use ACTION_OPEN_DOCUMENT; older ones use ACTION_PICK.
			if (android.os.Build.VERSION.SDK_INT > 33) {
				pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
			} else {
				pickIntent = new Intent(Intent.ACTION_PICK,null);
			}

			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			getParentFragment().startActivityForResult(pickIntent, MAX_PICK_INTENT);

		} else if (i == 101) {
			// If capture mode, open the camera
			//Fire external camera
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The file name is unique per launch because it is the current time in milliseconds
			// plus .png, placed under Settings.PATH_KK.
			String from = Settings.PATH_KK + System.currentTimeMillis() + ".png";
			cameraFile = new File(from);
			try {
				cameraFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// From Android N on, the camera needs a content URI from the FileProvider whose
			// authority is the package name plus ".fileprovider", rather than a file URI.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				//Must use a content provider
				imageUri = FileProvider.getUriForFile(getActivity(),
						getActivity().getPackageName() + ".fileprovider", cameraFile);
			} else
				imageUri = Uri.fromFile(cameraFile);

			// The camera app writes the full-size photo to imageUri, which is why the result
			// intent is not read for CAMERA_INTENT.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			getParentFragment().startActivityForResult(cameraIntent, CAMERA_INTENT);
		}
	}

	/**
	 * Records the denial only when a rationale should be shown and storage is still not granted.
	 * Once stored, the next dialog's button opens the app settings instead of asking again.
	 */
	@Override
	public void onPermissionsDenied(int i, List<String> list) {
		//Permission not obtained, need to remind the user to open it manually
		if (list.contains(STORAGE_PERMISSIONS[0])) {
			//Re-check storage permission
			PermissionHelper.hasAllPermissions(getActivity(), STORAGE_PERMISSIONS);
		}

		if (PermissionHelper.shouldShowRationaleFromFragment(this, list)) {
			//Remember the denial so the dialog sends the user to the app settings
			if (!PermissionHelper.hasAllPermissions(getActivity(), STORAGE_PERMISSIONS)) {
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("boolean_storage_denied", true).apply();
			}
		}
	}

	/**
	 * Dispatches each tap on the mGridType of the tapped tile. Most branches change the list,
	 * refresh the grid and then save.
	 */
	final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

			WallpaperItem item = items.get(position);

			switch (item.mGridType) {
				case 0:
					// While in edit mode, tapping this tile only leaves edit mode and selects
					// nothing.
					if (editMode) {
						editMode = false;
						adapter.notifyDataSetChanged();
					} else {
						setSelectedPosition(position);

						// Only the enable flag is cleared; the stored background path stays as it
						// was.
						prefs.edit().putBoolean("pref_key_use_custom_wallpaper", false).apply();
						adapter.notifyDataSetChanged();
						saveItems();
					}
					break;

				case 1:
					if (editMode) {
						editMode = false;
						adapter.notifyDataSetChanged();
					} else {
						// Without permission, a dialog is shown with request code 102 so the
						// gallery opens after the grant.
						if (!hasStoragePermission()) {
							//No authority, show custom dialog
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
								showPermissionDialog(getActivity(), "boolean_storage_denied", 102, MEDIA_PERMISSIONS);
							} else {
								showPermissionDialog(getActivity(), "boolean_storage_denied", 102, STORAGE_PERMISSIONS);
							}
						} else {
							//Fire external gallery
							Intent pickIntent;
							if (android.os.Build.VERSION.SDK_INT > 33) {
								pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
							} else {
								pickIntent = new Intent(Intent.ACTION_PICK,null);
							}

							pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							// The picker is launched through the parent fragment, and only when
							// one is attached.
							if (getParentFragment() != null) {
								getParentFragment().startActivityForResult(pickIntent, MAX_PICK_INTENT);
							}
						}
					}
					break;

				case 2:
					//Toggle edit mode
					if (editMode) {
						editMode = false;
					} else {
						// Edit mode is entered only when there is something that can be deleted.
						if (hasCustomImage()) {
							editMode = true;
						}
					}

					adapter.notifyDataSetChanged();
					break;

				case 3:
					if (editMode) {
						editMode = false;
						adapter.notifyDataSetChanged();
					} else {
						// Bundled tiles store their mUrl as is; getView reads the drawable name
						// from it after the colon.
						prefs.edit().putString("pref_key_keyboard_portrait_bg", item.mUrl).apply();
						prefs.edit().putBoolean("pref_key_use_custom_wallpaper", true).apply();

						setSelectedPosition(position);

						prefs.edit().putInt("pref_theme_keyboard_bg", 0xffffff).apply();

						adapter.notifyDataSetChanged();
						saveItems();
					}
					break;

				case 4:
					if (editMode) {
						// Deleting the selected image moves the selection back to the none tile at
						// index 0 and turns off the custom wallpaper.
						if (item.mIsSelected) {
							setSelectedPosition(0);

							prefs.edit().putBoolean("pref_key_use_custom_wallpaper", false).apply();
						}

						// Removes the same index from both lists so later positions stay matched.
						items.remove(position);
						bitmaps.remove(position);

						// If this was the last custom image, this removes the add tile and leaves
						// edit mode.
						updateAddItem();
						adapter.notifyDataSetChanged();
						saveItems();

						//Delete the cache file
						File cacheFile = new File(item.mUrl);
						// The file is deleted only after the list has been saved without it.
						if (cacheFile.exists()) {
							cacheFile.delete();
						}
					} else {
						prefs.edit().putString("pref_key_keyboard_portrait_bg", item.mUrl).apply();
						prefs.edit().putBoolean("pref_key_use_custom_wallpaper", true).apply();

						setSelectedPosition(position);

						prefs.edit().putInt("pref_theme_keyboard_bg", 0xffffff).apply();

						adapter.notifyDataSetChanged();
						saveItems();
					}
					break;

				case 5:
					//Camera slot already holds a photo
					if (item.mUrl != null && !item.mUrl.equals("")) {
						//In edit mode, clear the photo
						if (editMode) {
							if (item.mIsSelected) {
								setSelectedPosition(0);

								prefs.edit().putBoolean("pref_key_use_custom_wallpaper", false).apply();
							}

							// The path is kept here because mUrl is cleared next, but the file
							// must still be deleted afterwards.
							String deletePath = item.mUrl;
							item.mUrl = "";

							updateAddItem();
							adapter.notifyDataSetChanged();
							saveItems();

							File cacheFile = new File(deletePath);
							if (cacheFile.exists()) {
								cacheFile.delete();
							}
						} else {
							setSelectedPosition(position);
							applyCustomWallpaper(item.mUrl);

							adapter.notifyDataSetChanged();
							saveItems();
						}
					} else {
						// With an empty slot and no permission, a dialog is shown with request
						// code 101 so the capture resumes after the grant.
						if (!hasStoragePermission()) {
							//No authority, show custom dialog
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
								showPermissionDialog(getActivity(), "boolean_storage_denied", 101, MEDIA_PERMISSIONS);
							} else {
								showPermissionDialog(getActivity(), "boolean_storage_denied", 101, STORAGE_PERMISSIONS);
							}
						} else {
							//Fire external camera
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
							String from = Settings.PATH_KK + System.currentTimeMillis() + ".png";
							cameraFile = new File(from);
							try {
								cameraFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								//Must use a content provider
								imageUri = FileProvider.getUriForFile(getActivity(),
										getActivity().getPackageName() + ".fileprovider", cameraFile);
							} else
								imageUri = Uri.fromFile(cameraFile);

							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							getParentFragment().startActivityForResult(cameraIntent, CAMERA_INTENT);
						}
					}
					break;

				default:
					break;
			}
		}
	}

	//Permission explanation dialog shown at the bottom of the screen
	private void showPermissionDialog(final Context context, final String permissionKey, final int requestCode, final String[] permissions) {
		// Builds a non-cancelable dialog. Its button either opens the app settings, if a denial is
		// stored under permissionKey, or requests the given permissions with requestCode; the
		// close icon only dismisses it.
		View view = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert2);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView permissionTitleText = view.findViewById(R.id.appwall_permission_title_show_txt);
		permissionTitleText.setText(getResources().getString(R.string.permission_title_text));

		TextView detailPermissionButton = view.findViewById(R.id.appwall_detail_permission_button);

		TextView permissionDesText = view.findViewById(R.id.appwall_permission_des);
		permissionDesText.setText(getResources().getString(R.string.permission_des_text));

		detailPermissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The flag is read at click time, so a denial recorded after the dialog was built
				// is still honoured.
				boolean storageDenied = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(permissionKey, false);

				if (storageDenied) {
					//Directly to the settings page
					PermissionHelper.openAppSettingsFromFragment(WallpaperFragment.this);
				} else {
					//Request permission
					PermissionHelper.requestPermissionsFromFragment(WallpaperFragment.this, requestCode, permissions);
				}

				dialog.dismiss();
			}
		});

		ImageView closeDialogbutton = view.findViewById(R.id.appwall_close_btn);
		closeDialogbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		//Bottom position adjustment
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setGravity(Gravity.BOTTOM);
			// Zero padding together with MATCH_PARENT width lets the dialog span the full screen
			// width.
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			dialogWindow.setWindowAnimations(R.style.DialogAnimationBottomToTop);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			//width to full screen width
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}

		dialog.show();
	}

	/**
	 * Crops src to the aspectX:aspectY ratio, capped at maxWidth by maxHeight, and writes the
	 * result to the file at path. The result returns to this fragment under requestCode.
	 */
	private void startCrop(Uri src, int aspectX, int aspectY, int maxWidth, int maxHeight, int requestCode, String path) {
		UCrop.of(src, Uri.fromFile(new File(path)))
				.withAspectRatio(aspectX, aspectY)
				.withMaxResultSize(maxWidth, maxHeight)
				.start(getActivity(), this, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results of any kind end here, so each later branch handles only completed or
		// other results.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		if (resultCode == 16061) {
			PermissionHelper.hasAllPermissions(getActivity(), STORAGE_PERMISSIONS);
		}

		//UCrop
		if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			WallpaperItem item = new WallpaperItem();
			item.mGridType = 4;
			item.mIsSelected = true;
			item.mUrl = imagePath;

			// The new image goes just before the gallery tile. With [none, camera, gallery] it
			// lands at index 2 and is selected there.
			int defaultIndex = findDefaultIndex();
			items.add(defaultIndex, item);
			bitmaps.add(defaultIndex, null);

			setSelectedPosition(defaultIndex);

			applyCustomWallpaper(item.mUrl);

			updateAddItem();
			adapter.notifyDataSetChanged();
			saveItems();
		}

		switch (requestCode) {
			case MAX_PICK_INTENT:
				if (data != null) {
					//Crop the picked image
					Uri uri = data.getData();
					// The field keeps the crop destination so that the crop result handler can use
					// it as the new tile's path.
					imagePath = Settings.PATH_KK + System.currentTimeMillis() + ".png";
					int size[] = Utils.getScreenSize(getActivity());
					int width = size[0];
					int height = size[1];
					// The screen size sets both the crop ratio and the output cap. For example,
					// 1080 by 2340 gives a 1080:2340 ratio and a result no larger than 1080x2340.
					startCrop(uri, width, height, width, height, MAX_PICK_INTENT_TAKE, imagePath);
				}
				break;

			case MAX_PICK_INTENT_TAKE:
				if (resultCode == Activity.RESULT_OK && data != null) {
					WallpaperItem item = new WallpaperItem();
					item.mGridType = 4;
					item.mIsSelected = true;
					item.mUrl = imagePath;

					int defaultIndex = findDefaultIndex();
					items.add(defaultIndex, item);
					bitmaps.add(defaultIndex, null);

					setSelectedPosition(defaultIndex);

					applyCustomWallpaper(item.mUrl);

					updateAddItem();
					adapter.notifyDataSetChanged();
					saveItems();
				}
				break;

			// Any result that is not cancelled goes on to cropping, using the photo the camera
			// wrote to imageUri.
			case CAMERA_INTENT:
				imagePath = Settings.PATH_KK + System.currentTimeMillis() + ".png";
				int size[] = Utils.getScreenSize(getActivity());
				int w = size[0];
				int h = size[1];

				if (null != cameraFile) {
					//Handling orientation issues
					int orientation = Utils.getExifRotation(cameraFile.getAbsolutePath());
					// For photos with EXIF rotation 90 or 270, an upright copy is saved to
					// MediaStore and its URI replaces imageUri, so the crop starts from the
					// rotated image. If the insert fails, the original URI is used.
					if (orientation == 90 || orientation == 270) {
						Bitmap image = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
						Bitmap bitmap = Utils.rotateBitmap(orientation, image);

						try {
							String imageUriString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
							if (imageUriString != null) {
								Uri cameraUri = Uri.parse(imageUriString);
								imageUri = cameraUri;
							}
						} catch (NullPointerException e) {
							Log.d("MediaStore", "MediaStore\ufe55Failed to insert image");
							e.printStackTrace();
						}
					}
				}

				startCrop(imageUri, w, h, w, h, CAMERA_INTENT_TAKE, imagePath);
				break;

			// Puts the cropped path into the first camera tile (type 5) and marks it dirty.
			// getView then decodes the new file even though a thumbnail is already cached at that
			// index.
			case CAMERA_INTENT_TAKE:
				if (resultCode == Activity.RESULT_OK && data != null) {
					//Put the cropped photo into the camera slot
					WallpaperItem item = new WallpaperItem();
					// Used only if no camera tile exists; in that case item stays a new tile with
					// an empty mUrl.
					int selectedIndex = 1;
					for (int i = 0; i < items.size(); i++) {
						WallpaperItem shadowItem = items.get(i);
						if (shadowItem.mGridType == 5) {
							shadowItem.mUrl = imagePath;
							shadowItem.mDirty = true;
							shadowItem.mIsSelected = true;
							item = shadowItem;
							selectedIndex = i;
							break;
						}
					}

					setSelectedPosition(selectedIndex);

					applyCustomWallpaper(item.mUrl);

					updateAddItem();
					adapter.notifyDataSetChanged();
					saveItems();
				}
				break;
			default:
				break;
		}

		// The parent class sees the result only after this fragment has updated its own state.
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Creates the Settings.PATH_KK directory before any capture or crop writes into it. mkdir
		// creates only the last level of the path.
		File createPathKkFile = new File(Settings.PATH_KK);
		if (!createPathKkFile.exists()) {
			createPathKkFile.mkdir();
		}

		// Items must be loaded before the adapter is attached, so the first getCount sees the full
		// list.
		loadItems();

		View root = inflater.inflate(R.layout.ap_wall_growth_grid, container, false);
		gridView = (TouchGridView) root.findViewById(R.id.gridview);

		adapter = new WallpaperAdapter();

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setOnNoItemClickListener(new TouchGridView.OnNoItemClickListener() {
			@Override
			public void onNoItemClicked() {
			}
		});

		return root;
	}

	/**
	 * Frees every cached thumbnail before the fragment is destroyed. Null slots, which were never
	 * decoded, are skipped.
	 */
	@Override
	public void onDestroy() {
		int count = bitmaps.size();
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = bitmaps.get(i);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Adapter positions map straight onto indices in both items and bitmaps.
	 */
	final class WallpaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Chooses the image for each tile by its grid type and decodes file or resource
			// thumbnails into the cache on first display.
			final WallpaperItem item = items.get(position);
			if (convertView == null) {
				// Inflates a new view only when there is no recycled one to reuse.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_item, null);
			}

			ImageView wallpaperImageView = (ImageView) convertView.findViewById(R.id.wallpaperImage);
			ImageView wallpaperSelectImageView = (ImageView) convertView.findViewById(R.id.wallpaperSelectImage);
			ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.wallpaperDeleteImage);
			ImageView hearSoilderImageView = (ImageView) convertView.findViewById(R.id.heart_team_soldier_add);

			// Recycled views may still show badges from another tile, so both badges are hidden
			// first and shown again only where needed.
			deleteImageView.setVisibility(View.GONE);
			hearSoilderImageView.setVisibility(View.GONE);

			int gridType = item.mGridType;

			if (gridType == 0) {
				wallpaperImageView.setImageResource(R.drawable.wallpaper_none);
			} else if (gridType == 1) {
				wallpaperImageView.setImageResource(R.drawable.keyboard_theme_gallery);
			} else if (gridType == 5) {
				if (item.mUrl == null || item.mUrl.equals("")) {
					wallpaperImageView.setImageResource(R.drawable.wallpaper_camera);
				} else {
					Bitmap bitmap = null;
					bitmap = bitmaps.get(position);

					// Decodes again when nothing is cached or the path was replaced, using 720 and
					// 640 as the sampling bounds, and then clears the dirty flag.
					if (bitmap == null || item.mDirty) {
						bitmap = Utils.decodeSampledBitmap(item.mUrl, 720, 640);
						bitmaps.set(position, bitmap);
						item.mDirty = false;
					} else {
						//Show the delete badge in edit mode
						if (editMode) {
							deleteImageView.setVisibility(View.VISIBLE);
						}
					}

					wallpaperImageView.setImageBitmap(bitmap);
				}
			} else if (gridType == 2) {
				wallpaperImageView.setImageResource(R.drawable.keyboard_theme_add);
			} else if (gridType == 3) {
				// Type 3 urls have the form "prefix:name". For example, "x:bg_blue" gives the
				// drawable name "bg_blue", which is looked up by name in this package, so the url
				// must contain a colon.
				String drawableName = item.mUrl.split(":")[1];

				Resources resources = getActivity().getResources();

				int resourceId = resources.getIdentifier(drawableName, "drawable", getActivity().getPackageName());
				
				Bitmap bitmap = bitmaps.get(position);

				if (bitmap == null) {
					bitmap = Utils.decodeSampledBitmap(resources, resourceId, 720, 640);
					bitmaps.set(position, bitmap);
					wallpaperImageView.setImageBitmap(bitmap);
				} else {
					wallpaperImageView.setImageBitmap(bitmap);
				}
			} else if (gridType == 4) {
				Bitmap bitmap = null;
				bitmap = bitmaps.get(position);

				if (bitmap == null) {
					// The path is read from disk only the first time; later calls reuse the cached
					// bitmap.
					bitmap = Utils.decodeSampledBitmap(item.mUrl, 720, 640);
					bitmaps.set(position, bitmap);
					wallpaperImageView.setImageBitmap(bitmap);
				} else {
					wallpaperImageView.setImageBitmap(bitmap);
				}

				if (editMode) {
					deleteImageView.setVisibility(View.VISIBLE);
				}
			}

			// The tick is shown on the single tile that setSelectedPosition left selected.
			if (item.mIsSelected) {
				wallpaperSelectImageView.setVisibility(View.VISIBLE);
			} else {
				wallpaperSelectImageView.setVisibility(View.GONE);
			}

			TextView titleTxt = (TextView) convertView.findViewById(R.id.wallpaperTitle);
			titleTxt.setText(item.mName);

			return convertView;
		}
	}

	/**
	 * Record saved by Gson, one per grid tile. mGridType values: 0 none, 1 gallery, 2 add or edit
	 * toggle, 3 bundled drawable, 4 cropped file image, 5 camera slot.
	 */
	public final class WallpaperItem {
		public int mGridType;
		public boolean mIsSelected;
		/**
		 * Set when the camera slot gets a new path, so getView decodes again; getView clears it
		 * after decoding.
		 */
		public boolean mDirty;
		/**
		 * A file path for types 4 and 5, a "prefix:name" drawable reference for type 3, or empty
		 * for the fixed tiles.
		 */
		public String mUrl;
		public String mName;

		/**
		 * New tiles start with empty strings, so the url checks and equalsIgnoreCase calls made on
		 * them do not see null.
		 */
		public WallpaperItem() {
			mUrl = "";
			mName = "";
		}

		@Override
		public String toString() {
			return "WallpaperItem{" +
					"mGridType=" + mGridType +
					", mIsSelected=" + mIsSelected +
					", mDirty=" + mDirty +
					", mUrl='" + mUrl + '\'' +
					", mName='" + mName + '\'' +
					'}';
		}
	}

	/**
	 * Only calls the parent class; no state is refreshed on resume or saved on pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
