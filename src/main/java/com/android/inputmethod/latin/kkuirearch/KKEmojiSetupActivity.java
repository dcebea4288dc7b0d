/*
 * Hosts the keyboard's main settings screen: a toolbar with a navigation drawer whose list picks
 * which page fills content_frame. Drawer items 0 to 5 swap in a fragment and pass it an ItemNumber
 * argument chosen in onItemClick. Items 6 to 9 start separate activities. Intent extras are read
 * in onPostCreate and again in onNewIntent, and navigateToItem turns them into simulated drawer
 * clicks, first storing a pending inner tab in mInnerTab for onItemClick to consume. The activity
 * also shows a keyboard preview dialog, forwards runtime permission results to PermissionHelper,
 * and finishes itself when a FinishActivityEvent is posted on the EventBus.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.brinefen.keyboard.Util.AnalyticsLogger;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.DensityUtil;
import com.brinefen.keyboard.Util.LongPressListeners;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.PermissionUtils;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.VersionChecker;
import com.brinefen.keyboard.app.ImeSetupPagerFragment;
import com.brinefen.keyboard.app.NavDrawerAdapter;
import com.android.inputmethod.latin.kkuirearch.fragments.FragmentBackPressed;
import com.android.inputmethod.latin.kkuirearch.fragments.GifGalleryFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.SoundSettingFragment;
import com.brinefen.keyboard.app.setting.FeedbackActivity;
import com.brinefen.keyboard.app.setting.HelpUsActivity;
import com.brinefen.keyboard.app.theme.ImeSetupFragment;
import com.brinefen.keyboard.app.theme.ThemeTabsFragment;
import com.brinefen.keyboard.entity.NavDrawerItem;
import com.brinefen.keyboard.event.FinishActivityEvent;
import com.brinefen.keyboard.views.dialog.FontDialog;
import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.kbd.KeyboardSetupDialogActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnItemClickListener for the drawer list, and PermissionCallbacks so that
 * PermissionHelper can report storage permission outcomes back here.
 */
public class KKEmojiSetupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, PermissionHelper.PermissionCallbacks {

	/**
	 * Drawer item ids. They also equal the list positions, because mDrawerItemsId lists them in
	 * order, so callers pass the same number as both position and id to performItemClick.
	 */
	public static final int NAVIGATION_DRAWER_ITEM_ID_THEME    = 0;
	public static final int NAVIGATION_DRAWER_ITEM_ID_EMOJI    = 1;
	public static final int NAVIGATION_DRAWER_ITEM_ID_WALLPAPER = 2;
	public static final int NAVIGATION_DRAWER_ITEM_ID_GIF      = 3;
	public static final int NAVIGATION_DRAWER_ITEM_ID_TOPROW   = 4;
	public static final int NAVIGATION_DRAWER_ITEM_ID_KEYTONE  = 5;
	public static final int NAVIGATION_DRAWER_ITEM_ID_SETTING  = 6;
	public static final int NAVIGATION_DRAWER_ITEM_ID_FEEDBACK = 7;
	public static final int NAVIGATION_DRAWER_ITEM_ID_HELP     = 8;
	public static final int NAVIGATION_DRAWER_ITEM_ID_ABOUT    = 9;

	/**
	 * Request codes for storage requests made from navigateToItem; a result comes back through
	 * onRequestPermissionsResult carrying the same code.
	 */
	private static final int REQUEST_CODE_STORAGE_ENTER = 101;
	private static final int REQUEST_CODE_STORAGE_GIF_GALLERY = 102;
	private static final int REQUEST_CODE_STORAGE_STICKER_VIEW = 103;
	private static final int REQUEST_CODE_STORAGE_GIF_VIEW = 104;

	/**
	 * Preference key set to true once a storage request is denied while a rationale can still be
	 * shown; after that, gif-view requests open the app settings screen instead of asking again.
	 */
	private static final String PREF_BOOLEAN_STORAGE_DENIED = "boolean_storage_denied";

	/**
	 * Maps drawer row i to its id. initView indexes this array by the title array's position, so
	 * that resource must not have more than these ten entries.
	 */
	private final int[] mDrawerItemsId = {
			NAVIGATION_DRAWER_ITEM_ID_THEME,
			NAVIGATION_DRAWER_ITEM_ID_EMOJI,
			NAVIGATION_DRAWER_ITEM_ID_WALLPAPER,
			NAVIGATION_DRAWER_ITEM_ID_GIF,
			NAVIGATION_DRAWER_ITEM_ID_TOPROW,
			NAVIGATION_DRAWER_ITEM_ID_KEYTONE,
			NAVIGATION_DRAWER_ITEM_ID_SETTING,
			NAVIGATION_DRAWER_ITEM_ID_FEEDBACK,
			NAVIGATION_DRAWER_ITEM_ID_HELP,
			NAVIGATION_DRAWER_ITEM_ID_ABOUT
	};

	/**
	 * Inner tab requested by an incoming intent. It is held until the next theme or wallpaper
	 * click copies it into ItemNumber and resets it to 0.
	 */
	private int mInnerTab = 0;

	private DrawerLayout mDrawerLayout;
	/**
	 * Inner tab number sent to the next fragment as ItemNumber; for the items that launch an
	 * activity it is set to the item id instead.
	 */
	private int mCurrentItem;
	/**
	 * Fragment last placed in content_frame by this class; navigateToItem checks its type before
	 * flipping the theme pager's page.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Result of the update check in onCreate; it only decides whether the update dialog is shown.
	 */
	private boolean mHasNewVersion;

	private TextView mTitle;
	private ListView mDrawerItemListView;
	private NavDrawerAdapter mNavDrawerItemAdapter;
	/**
	 * Icon array kept open for the activity's life and recycled in onDestroy.
	 */
	private TypedArray mNavIconArray;
	/**
	 * Keyboard preview dialog from showKeyboardPreview. It is null until the first preview and is
	 * dismissed on pause or on a new intent.
	 */
	private FontDialog mPreviewDialog;

	/**
	 * Wires up the toolbar, drawer toggle, custom title view and drawer list. It must run after
	 * setContentView, and it ends with updateNavigation(0), which needs the mTitle and adapter it
	 * has just set up.
	 */
	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				toolbar, R.string.android_appbar_navigation_drawer_open,
				R.string.android_appbar_navigation_drawer_close){
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}
		};

		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerListener(drawerToggle);
		}
		// syncState makes the toolbar's drawer icon match the drawer's current open or closed
		// state.
		drawerToggle.syncState();

		// The inflated view replaces the action bar's own title, so the text shown is whatever
		// updateNavigation writes into mTitle.
		@SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.appbar_view, null);
		getSupportActionBar().setCustomView(view);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		mTitle = (TextView) view.findViewById(R.id.title);
		// Tapping the title toggles the start drawer open or closed.
		mTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});

		// Holding the title for 10000 ms decodes the myinfo string resource from Base64 as UTF-8
		// and shows it in a toast; an encoding error is only printed.
		LongPressListeners.setLongPressListener(new Handler(), mTitle, 10000L, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String encodedMyInfo = KKEmojiSetupActivity.this.getResources().getString(R.string.myinfo);
				try {
					String result = new String(Base64.decode(encodedMyInfo, Base64.NO_WRAP), "utf-8");
					Toast.makeText(KKEmojiSetupActivity.this, result, 0).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		mDrawerItemListView = (ListView) findViewById(R.id.drawer_item_list);
		mDrawerItemListView.setOnItemClickListener(this);

		List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		String[] titleArray = getResources().getStringArray(R.array.navigation_drawer_item_titles);
		mNavIconArray = getResources().obtainTypedArray(R.array.navigation_drawer_icons);
		// Builds one item per title; a missing icon at index i falls back to
		// transparent_background.
		for (int i = 0; i < titleArray.length; i++) {
			NavDrawerItem item = new NavDrawerItem();
			item.setId(mDrawerItemsId[i]);
			item.setImgId(mNavIconArray.getResourceId(i, R.drawable.transparent_background));
			item.setTitle(titleArray[i]);
			items.add(item);
		}

		mNavDrawerItemAdapter = new NavDrawerAdapter(this);
		mNavDrawerItemAdapter.setItems(items);
		if (mDrawerItemListView != null) {
			mDrawerItemListView.setAdapter(mNavDrawerItemAdapter);
		}
		// Marks the theme item selected and shows its title, matching the first fragment placed in
		// onCreate.
		updateNavigation(0);
	}

	/**
	 * Checks run top to bottom, so several flags in one intent cause several clicks. The
	 * emoji-style and theme-apply branches return early and skip every check after them. A tab
	 * stored in mInnerTab just before a click at position 0 or 2 is consumed by that click.
	 */
	private void navigateToItem(Intent intent) {
		if (intent.getBooleanExtra("from_TopMenu_emoji", false)) {
			mDrawerItemListView.performItemClick(null, 1, 1);
		}
		if (intent.getBooleanExtra("from_TopMenu_wallpaper", false)) {
			// Example: from_TopMenu_wallpaper stores 0 and clicks position 2, so onItemClick opens
			// ImeSetupFragment with ItemNumber 0; from_FontApply below does the same with 2.
			mInnerTab = 0;
			mDrawerItemListView.performItemClick(null, 2, 2);
		}
		if(intent.getBooleanExtra("from_FontApply", false)) {
			mInnerTab = 2;
			mDrawerItemListView.performItemClick(null, 2, 2);
		}
		if (intent.getBooleanExtra("from_TopMenu_color", false)) {
			mInnerTab = 1;
			mDrawerItemListView.performItemClick(null, 2, 2);
		}
		if (intent.getBooleanExtra("from_TopMenu", false)) {
			mDrawerItemListView.performItemClick(null, 0, 0);
		}
		// Moves the theme pager to page 1 only when the current fragment is already that pager; it
		// doesn't switch fragments.
		if (intent.getBooleanExtra("from_local_more_themes", false)) {
			if(mCurrentFragment instanceof ImeSetupPagerFragment) {
				((ImeSetupPagerFragment) mCurrentFragment).viewPager.setCurrentItem(1);
			}
		}

		// Opens the drawer and then selects the theme item.
		if (intent.getBooleanExtra("from_TopMenu_setting", false)) {
			if (mDrawerLayout != null) {
				mDrawerLayout.openDrawer(Gravity.START);
			}
			mDrawerItemListView.performItemClick(null, 0, 0);
		}
		if (intent.getBooleanExtra("from_TopMenu_key_tone", false)) {
			mDrawerItemListView.performItemClick(null, 5, 5);
		}
		// Top-row, one-hand and layout requests all open item 4, the ThemeTabsFragment page.
		if (intent.getBooleanExtra("from_TopMenu_top_row_custom_emoji", false)) {
			mDrawerItemListView.performItemClick(null, 4, 4);
		}
		if (intent.getBooleanExtra("from_TopMenu_one_hand", false)) {
			mDrawerItemListView.performItemClick(null, 4, 4);
		}
		if (intent.getBooleanExtra("from_TopMenu_layout", false)) {
			mDrawerItemListView.performItemClick(null, 4, 4);
		}
		if (intent.getBooleanExtra("from_TopMenu_font", false)) {
			mInnerTab = 2;
			mDrawerItemListView.performItemClick(null, 2, 2);
		}
		if (intent.getBooleanExtra("from_gifview_search", false)) {
			mDrawerItemListView.performItemClick(null, 3, 3);
		}
		if (intent.getBooleanExtra("from_emoji_view", false)) {
			mDrawerItemListView.performItemClick(null, 1, 1);
		}
		// Push links: GifGalleryFragment searches the push's gif_keyword once it opens.
		if (intent.getBooleanExtra("from_gif_push", false)) {
			mDrawerItemListView.performItemClick(null, 3, 3);
		}
		if (intent.getBooleanExtra("from_FeaturedThemePush", false)) {
			mInnerTab = 1;
			mDrawerItemListView.performItemClick(null, 0, 0);
		}
		if (intent.getBooleanExtra("from_sticker_gallery_push", false)) {
			mInnerTab = 4;
			mDrawerItemListView.performItemClick(null, 0, 0);
		}
		if (intent.getBooleanExtra("from_ArtPush", false)) {
			mInnerTab = 5;
			mDrawerItemListView.performItemClick(null, 0, 0);
		}
		if (intent.getBooleanExtra("from_emoji_push", false)) {
			mDrawerItemListView.performItemClick(null, 1, 1);
		}
		// Each emoji-apply flag stores its style code as a string under kbd_emoji_style, opens the
		// emoji page and stops. The emojione and color flags share code 5.
		if (intent.getBooleanExtra("android7_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "0")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("twitter_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "3")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("emojione_emoji_apply", false) || intent.getBooleanExtra("color_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "5")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("emojidex_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "7")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("puppy_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "6")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("android8_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "8")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("galaxy_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "9")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("android10_emoji_apply", false)) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putString("kbd_emoji_style", "10")
					.apply();
			mDrawerItemListView.performItemClick(null, 1, 1);
			return;
		}
		if (intent.getBooleanExtra("from_theme_apply", false)) {
			mDrawerItemListView.performItemClick(null, 0, 0);
			return;
		}

		// The sticker panel's storage request opens the theme hub's sticker tab (4) and asks there.
		if (intent.getBooleanExtra("from_permission_request_sticker_view", false)) {
			mInnerTab = 4;
			mDrawerItemListView.performItemClick(null, 0, 0);
			// The request only runs when a storage permission is missing; its outcome arrives with
			// code 103.
			if (!PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS)) {
				PermissionHelper.requestPermissionsFromActivity(this, REQUEST_CODE_STORAGE_STICKER_VIEW,
						AppConstants.STORAGE_PERMISSIONS);
			}
		}
		// Opens the GIF page, then asks for storage only if it is missing. After a denial was
		// recorded earlier, it sends the user to the app settings screen instead of asking.
		if (intent.getBooleanExtra("from_permission_request_gif_view", false)) {
			mDrawerItemListView.performItemClick(null, 3, 3);

			if (!PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS)) {

				boolean storageDenied = PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(PREF_BOOLEAN_STORAGE_DENIED, false);

				if (storageDenied) {
					PermissionHelper.openAppSettingsFromActivity(this);
				} else {
					PermissionHelper.requestPermissionsFromActivity(this, REQUEST_CODE_STORAGE_GIF_VIEW,
							AppConstants.STORAGE_PERMISSIONS);
				}
			}
		}
	}

	/**
	 * The isRegistered guard stops a second registration from reaching EventBus, which rejects
	 * registering the same subscriber twice.
	 */
	private void registerEventBus() {
		if (! EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Runs on the main thread for each posted FinishActivityEvent and finishes this activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void FinishMainActivityEvent(FinishActivityEvent mEventBusBean) {
		if (mEventBusBean == null) return;
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Back first closes an open drawer, then lets the shown fragment consume it. If the fragment
	 * doesn't, any page other than an ImeSetupPagerFragment returns to the theme item. Example: on
	 * the GIF page, back opens the theme page and a second back leaves the activity. The emoji
	 * item also uses the pager, so back from it leaves directly.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			return;
		}

		// Every fragment placed in content_frame must implement FragmentBackPressed, or this cast throws.
		FragmentBackPressed fragment = (FragmentBackPressed) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment != null) {
			boolean handled = fragment.onBackPressed();
			if (handled) return;
		}

		if (fragment != null && !(fragment instanceof ImeSetupPagerFragment) ) {
			mDrawerItemListView.performItemClick(null, 0, 0);
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up its views.
		setContentView(R.layout.main_activity);

		initView();

		// The first fragment is ImeSetupPagerFragment, which matches the title and selection set by
		// updateNavigation(0) in initView.
		mCurrentFragment = new ImeSetupPagerFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, mCurrentFragment);
		fragmentTransaction.commit();

		PreferenceHolder.getInstance().fetchConfig();

		registerEventBus();

		mHasNewVersion = VersionChecker.checkForUpdate(getApplicationContext());
		if (mHasNewVersion) {
			VersionChecker.showUpdateDialog(getApplicationContext());
		}

		// When the app-op permission is missing, a launch dialog is shown whose button opens the
		// permission settings through Utils.
		if (!PermissionUtils.hasAppOpPermission(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final Dialog dialog = builder.create();
			@SuppressLint("InflateParams") View layout = LayoutInflater.from(this).inflate(R.layout.launch_dialog, null);
			TextView secondaryTitleTextView = (TextView) layout.findViewById(R.id.secondaryTitle);
			secondaryTitleTextView.setText(getResources().getString(R.string.permission_dialog_second_title));
			builder.setView(layout);
			builder.setPositiveButton(R.string.setup_steps_dialog_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int i) {
					dialog.dismiss();
					Utils.openPermissionSettings(KKEmojiSetupActivity.this);
				}
			});
			builder.show();
		}
	}

	/**
	 * Adds the menu_progress item with the drawable_progress layout as its action view; the item
	 * starts hidden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_activity_google_play_services, menu);
		@SuppressLint("InflateParams") View progress = LayoutInflater.from(this).inflate(R.layout.drawable_progress, null);
		MenuItem menuItem = menu.findItem(R.id.menu_progress);
		if (menuItem != null) {
			menuItem.setActionView(progress);
			menuItem.setVisible(false);
		}
		return true;
	}

	/**
	 * Releases what initView created: detaches the click listener, recycles the icon TypedArray,
	 * and empties and drops the adapter so onItemClick ignores late clicks. It also unregisters
	 * from EventBus.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDrawerItemListView != null) {
			mDrawerItemListView.setOnItemClickListener(null);
		}

		if (mNavIconArray != null) {
			mNavIconArray.recycle();
			mNavIconArray = null;
		}

		if (mNavDrawerItemAdapter != null) {
			mNavDrawerItemAdapter.clearItems();
			mNavDrawerItemAdapter = null;
		}

		unregisterEventBus();
	}

	/**
	 * Switches on id rather than position; callers of performItemClick pass the same number for
	 * both. Items 0 to 5 build a fragment and fall through to the replace below. Items 6 to 9
	 * start an activity and return, leaving the content, drawer and title unchanged. Example: id 5
	 * sets ItemNumber 5 and shows SoundSettingFragment.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter is null after onDestroy, so a click arriving then does nothing.
		if (mNavDrawerItemAdapter == null) return;

		NavDrawerItem item = (NavDrawerItem) mNavDrawerItemAdapter.getItem(position);

		Bundle bundle = new Bundle();
		switch ((int) id) {
			case NAVIGATION_DRAWER_ITEM_ID_THEME:
				// The theme hub opens on its first tab, or once on the tab an intent asked for.
				mCurrentItem = mInnerTab;
				mInnerTab = 0;
				mCurrentFragment = new ImeSetupPagerFragment();
				AnalyticsLogger.logEvent2(this, "theme_nav_item");
				break;
			case NAVIGATION_DRAWER_ITEM_ID_EMOJI:
				// The emoji item reuses the theme pager and asks it for inner tab 3.
				mCurrentItem = 3;
				mCurrentFragment = new ImeSetupPagerFragment();
				AnalyticsLogger.logEvent2(this, "emoji_nav_item");
				break;
			// Theme and wallpaper both consume mInnerTab and reset it, so a requested tab applies
			// only to the one click that follows the intent.
			case NAVIGATION_DRAWER_ITEM_ID_WALLPAPER:
				mCurrentItem = mInnerTab;
				mInnerTab = 0;
				mCurrentFragment = new ImeSetupFragment();
				AnalyticsLogger.logEvent2(this, "wallpaper_nav_item");
				break;
			case NAVIGATION_DRAWER_ITEM_ID_GIF:
				mCurrentItem = 3;
				mCurrentFragment = new GifGalleryFragment();
				AnalyticsLogger.logEvent2(this, "gif_nav_item");
				break;
			case NAVIGATION_DRAWER_ITEM_ID_TOPROW:
				mCurrentItem = 4;
				mCurrentFragment = new ThemeTabsFragment();
				AnalyticsLogger.logEvent2(this, "toprow_nav_item");
				break;
			case NAVIGATION_DRAWER_ITEM_ID_KEYTONE:
				mCurrentItem = 5;
				mCurrentFragment = new SoundSettingFragment();
				AnalyticsLogger.logEvent2(this, "keytone_nav_item");
				break;
			case NAVIGATION_DRAWER_ITEM_ID_SETTING:
				// mCurrentItem records the id, but no ItemNumber is sent, because the return skips
				// the bundle and fragment code.
				mCurrentItem = NAVIGATION_DRAWER_ITEM_ID_SETTING;
				startActivity(new Intent(this, SettingsActivity.class));
				AnalyticsLogger.logEvent2(this, "setting_nav_item");
				return;
			case NAVIGATION_DRAWER_ITEM_ID_FEEDBACK:
				mCurrentItem = NAVIGATION_DRAWER_ITEM_ID_FEEDBACK;
				startActivity(new Intent(this, FeedbackActivity.class));
				AnalyticsLogger.logEvent2(this, "feedback_nav_item");
				return;
			case NAVIGATION_DRAWER_ITEM_ID_HELP:
				mCurrentItem = NAVIGATION_DRAWER_ITEM_ID_HELP;
				startActivity(new Intent(this, HelpUsActivity.class));
				AnalyticsLogger.logEvent2(this, "help_us_nav_item");
				return;
			case NAVIGATION_DRAWER_ITEM_ID_ABOUT:
				mCurrentItem = NAVIGATION_DRAWER_ITEM_ID_ABOUT;
				startActivity(new Intent(this, AboutActivity.class));
				AnalyticsLogger.logEvent2(this, "about_nav_item");
				return;
		}

		// ItemNumber tells the new fragment which inner tab to show. For example, the emoji item
		// opens ImeSetupPagerFragment with 3, and the theme item opens it with 0.
		bundle.putInt("ItemNumber", mCurrentItem);
		mCurrentFragment.setArguments(bundle);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, mCurrentFragment);
		fragmentTransaction.commit();

		// The drawer is closed only after the commit; clicks made from navigateToItem with the
		// drawer already closed skip this step.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}

		// id equals the list position here, so it also indexes the title array.
		updateNavigation((int) id);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls see this intent rather than the one that created
		// the activity.
		setIntent(intent);

		// dismiss keyboard preview dialog
		if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
			mPreviewDialog.dismiss();
		}

		navigateToItem(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_progress:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// dismiss keyboard preview dialog and close input manager
		if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
			inputManager.hideSoftInputFromWindow(mPreviewDialog.getContentView().getWindowToken(), 0);
			mPreviewDialog.dismiss();
		}
	}

	@Override
	public void onPermissionsDenied(final int requestCode, final List<String> perms) {
		if (perms.contains(AppConstants.STORAGE_PERMISSIONS[0])) {
			PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
		}

		if (PermissionHelper.shouldShowRationale(this, perms)) {
			boolean ret = PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
			if (!ret) {
				PreferenceManager.getDefaultSharedPreferences(this)
						.edit()
						.putBoolean(PREF_BOOLEAN_STORAGE_DENIED, true)
						.apply();
			}
		}
	}

	@Override
	public void onPermissionsGranted(final int requestCode, final List<String> perms) {
		if (perms.contains(AppConstants.STORAGE_PERMISSIONS[0])) {
			PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Intent intent = getIntent();
		navigateToItem(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		DensityUtil.refresh(this);
	}

	/**
	 * If this keyboard isn't the current input method, it starts the setup dialog activity with a
	 * Preview extra instead of showing a preview. Otherwise it shows a FontDialog whose content is
	 * a text field, and 200 ms after show it focuses the field and requests the soft keyboard so
	 * the user can try typing.
	 */
	public void showKeyboardPreview() {
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final boolean thisIsImeCurrent = SetupActivity.isThisImeCurrent(getApplicationContext(), inputManager);
		if (!thisIsImeCurrent) {
			Intent intent = new Intent(this, KeyboardSetupDialogActivity.class);
			intent.putExtra("startPreviewComponent", "Preview");
			startActivity(intent);
		} else {
			FontDialog.FontDialogBuilder builder = new FontDialog.FontDialogBuilder(this);
			builder.setTitle(R.string.keyboard_preview);
			builder.setContentLayout(R.layout.preview_text_entry);
			builder.setPositiveText(R.string.setup_steps_dialog_close);
			builder.setBackgroundRes(R.color.rounded_corner_dialog);
			builder.setListener(new FontDialog.FontDialogListener() {
				@Override
				public void onPositive(FontDialog dialog) {
					// Both closing and cancelling the preview hide the keyboard using the dialog
					// content's window token.
					KKEmojiSetupActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
					inputManager.hideSoftInputFromWindow(dialog.getContentView().getWindowToken(), 0);
				}

				@Override
				public void onNegative(FontDialog dialog) {
				}
			});
			mPreviewDialog = builder.build();
			mPreviewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					KKEmojiSetupActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
					inputManager.hideSoftInputFromWindow(mPreviewDialog.getContentView().getWindowToken(), 0);
				}
			});
			// The top gravity keeps the dialog above the area where the soft keyboard opens.
			mPreviewDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			mPreviewDialog.show();
			// The root of the preview_text_entry layout must be an EditText, or this cast throws.
			final EditText input = (EditText) mPreviewDialog.getContentView();
			input.postDelayed(new Runnable() {
				@Override
				public void run() {
					input.requestFocus();
					inputManager.showSoftInput(input, 0);
				}
			}, 200);
		}
	}

	/**
	 * The theme hub's pages name the top bar they need (0 plain; 2, 7 and 12 on the emoji style,
	 * art and sticker pages). The home has one top bar and the pages add their own menu items, so
	 * it rebuilds the menu for the page.
	 */
	public void setTopBarMode(int mode) {
		invalidateOptionsMenu();
	}

	/**
	 * position indexes navigation_drawer_item_titles and must be within its range; the adapter's
	 * selected row is updated and the list redrawn along with the title.
	 */
	public void updateNavigation(int position) {
		mTitle.setText(getResources().getStringArray(R.array.navigation_drawer_item_titles)[position]);
		mNavDrawerItemAdapter.setSelectedPosition(position);
		mNavDrawerItemAdapter.notifyDataSetChanged();
	}

}
