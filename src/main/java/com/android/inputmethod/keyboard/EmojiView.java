/*
 * Builds the emoji panel of an input method: a ViewPager of category pages under a tab strip of
 * icons, a store of recent emojis saved in SharedPreferences, and promotion and native-ad slots
 * for non-VIP users. The constructor loads the category arrays and icons once. They come from an
 * installed style package chosen by the kbd_emoji_style preference, or from built-in resources
 * when that package gives none. The pager adapter turns them into pages: page 0 is the recent page
 * and, in portrait for non-VIP users, page 2 is an ad page. Taps reach the keyboard through the
 * listener given to attachKeyboard, and an emoji click swaps the tab strip for a suggestion view
 * until updateAddButton swaps it back.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.utils.EmojiManager;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.android.inputmethod.latin.utils.ObjectListParser;
import com.bumptech.glide.g_2;
import com.torlato.emoji.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.billing.BillingHelper;
import com.miriria.promotion.entity.EmojiPromApps;
import com.miriria.promotion.helper.PromotionHelper;
import com.miriria.widget.pageindicator.IconPagerDrawableAdapter;
import com.miriria.widget.pageindicator.TabPageIndicator;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change listener, as the click listener for views tagged with key codes, and
 * as the emoji-click listener of every page its adapter builds.
 */
@SuppressWarnings("ALL")
public class EmojiView extends LinearLayout
		implements ViewPager.OnPageChangeListener, OnClickListener, EmojiPageView.OnEmojiClickListener {

	ViewPager pager;
	EmojiPagerAdapter pagerAdapter;
	TabPageIndicator tabIndicator;

	/**
	 * Default tab icons, matched by index to categoryArrayResIds; used only when the style package
	 * gives no icon list.
	 */
	private static final int[] categoryIconResIds = new int[] { R.drawable.ic_emoji_recent_light,
			R.drawable.ic_emoji_people_light, R.drawable.ic_emoji_objects_light, R.drawable.ic_emoji_nature_light,
			R.drawable.ic_emoji_places_light, R.drawable.ic_emoji_symbols_light, R.drawable.ic_emoji_text_light };
	/**
	 * Built-in emoji arrays, one per tab; used only when the style package gives no category
	 * names.
	 */
	final int[] categoryArrayResIds = new int[] { R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_objects,
			R.array.emoji_nature, R.array.emoji_places, R.array.emoji_symbols, R.array.emoji_emoticons };
	/**
	 * One entry per pager page, so its size is the page count; getIconDrawable reads categoryIcons
	 * at each of these positions, so that list needs at least as many entries.
	 */
	private List<String[]> emojiPages = new ArrayList<>();
	private List<Drawable> categoryIcons = new ArrayList<>();

	private ImageView addButton;
	private View promptView;

	/**
	 * Null until attachKeyboard runs; sendKey calls it without a null check.
	 */
	private KeyboardActionListener keyboardActionListener;
	/**
	 * Created in the constructor before loadCategories and passed to each emoji page so taps are
	 * recorded.
	 */
	private RecentEmojiManager recentManager = null;
	private Context context;

	/**
	 * Accent color from attachKeyboard, applied to the tabs, the suggestion view and the add
	 * button tint; 0 before that.
	 */
	private int emojiColor = 0;
	/**
	 * Pending ad for the ad page; it is set to null once bound to the ad view, so the same ad is
	 * never bound twice.
	 */
	private NativeAd fbNativeAd ;
	/**
	 * Last position whose EmojiPageView was found; the ad page is not one, so selecting page 2
	 * leaves this unchanged.
	 */
	private int currentPage = 0;

	private View twitterHintView;
	private View emojiOneHintView;
	private ImageView twitterBackButton;
	private ImageView emojiOneBackButton;
	private Button twitterOkButton;
	private Button emojiOneOkButton;


	/**
	 * The recent page's promotion views stay null until the adapter builds page 0, and
	 * updateRecentTab dereferences them.
	 */
	private View recentPromoView;
	private View recentAppOneView;
	private View recentAppTwoView;
	private TextView recentAppOneTitle;
	private TextView recentAppTwoTitle;
	private ImageView recentAppOneIcon;
	private ImageView recentAppTwoIcon;
	/**
	 * Ad shown in a recent-page tile; the previous one is unregistered and destroyed before
	 * nextNativeAd replaces it.
	 */
	private NativeAd recentFbNativeAd = null;
	private int textColor ;
	/**
	 * Created lazily by updateRecentTab with the placement id of a FAN entry and a request size of
	 * 1.
	 */
	private NativeAdsManager fbAdsManager = null;
	/**
	 * Tile background used when no theme is applied, read once from the KeyboardView style.
	 */
	private final int backgroundResId;

	private EmojiSuggestionView suggestionView;

	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// loadCategories and getCurrentEmojiStyle read this field, so it is assigned before they
		// run.
		this.context = context;
		recentManager = new RecentEmojiManager(context);

		final TypedArray keyAttr = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.Keyboard_Key,
				defStyle, R.style.KeyboardView);
		textColor = keyAttr.getColor(27, 0);
		if(emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.isThemeApplied(getContext()))
			textColor = emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getColor(getContext(), emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getCurrentTheme(getContext()), "keyTextColor");
		// TypedArrays come from a shared pool, so each one is recycled as soon as its values are
		// read.
		keyAttr.recycle();

		final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
				attrs, emoji.keyboard.emoticonkeyboard.R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
		backgroundResId = keyboardViewAttr.getResourceId(1, 0);
		keyboardViewAttr.recycle();

		// Runs before inflation finishes, so emojiPages and categoryIcons are complete before
		// onFinishInflate creates the adapter that reads them.
		loadCategories();
	}

	/**
	 * Delegates with emojiPalettesViewStyle as the default style attribute.
	 */
	public EmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.emojiPalettesViewStyle);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		pager = (ViewPager) findViewById(R.id.emoji_pager);
		pager.setOffscreenPageLimit(0);
		pager.setPersistentDrawingCache(PERSISTENT_NO_CACHE);

		// getCount reads emojiPages directly, so the adapter relies on the constructor having
		// filled it.
		pagerAdapter = new EmojiPagerAdapter();
		pager.setAdapter(pagerAdapter);

		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(this);
		tabIndicator.setUseIconIndicator(true);
		// With no recent emojis, the view opens on the first category instead of an empty recent
		// page; getRecentEmojis also flushes and saves queued emojis.
		if (recentManager.getRecentEmojis().isEmpty()) {
			currentPage = 1;
			pager.setCurrentItem(currentPage);
		}

		twitterHintView = (View) findViewById(R.id.tw_emoji_hint);
		twitterOkButton = (Button) findViewById(R.id.tw_ok_btn);
		// Opens the store page when the style package is missing, and otherwise opens the setup
		// screen. Either way it hides the hint and sets the prompt flag, so that hint is not
		// offered again.
		twitterOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.font.twitteremoji")) {
					com.miriria.utils.market.MarketLauncher.openUrl(getContext(), "market://details?id=com.torlato.emoji.keyboard.font.twitteremoji");
				} else {
					Intent intent = new Intent(context, KKEmojiSetupActivity.class);
					intent.putExtra("from_TopMenu_emoji", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean("prefs_twitter_emoji_prompt", true).apply();
				}
				twitterHintView.setVisibility(View.GONE);
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putBoolean("prefs_twitter_emoji_prompt", true).apply();
			}
		});

		twitterBackButton = (ImageView) findViewById(R.id.tw_back_btn);
		// Closing the hint with the back arrow also sets the prompt flag, so this dismissal is
		// permanent too.
		twitterBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				twitterHintView.setVisibility(View.GONE);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_twitter_emoji_prompt", true).apply();
			}
		});
		emojiOneHintView = (View) findViewById(R.id.emojione_emoji_hint);
		emojiOneOkButton = (Button) findViewById(R.id.emojione_ok_btn);
		// Same flow as the first hint, for the second style package and its own prompt flag.
		emojiOneOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.style.coloremoji")) {
					com.miriria.utils.market.MarketLauncher.openUrl(getContext(), "market://details?id=com.torlato.emoji.keyboard.style.coloremoji");
				} else {
					Intent intent = new Intent(context, KKEmojiSetupActivity.class);
					intent.putExtra("from_TopMenu_emoji", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean("prefs_emojione_color_emoji_prompt", true).apply();
				}
				emojiOneHintView.setVisibility(View.GONE);
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putBoolean("prefs_emojione_color_emoji_prompt", true).apply();
			}
		});

		emojiOneBackButton = (ImageView) findViewById(R.id.emojione_back_btn);
		emojiOneBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				emojiOneHintView.setVisibility(View.GONE);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_emojione_color_emoji_prompt", true).apply();
			}
		});

		// At most one hint shows. The second style's hint is considered only once the first has
		// been dismissed or its package is installed.
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_twitter_emoji_prompt", false)
				&& !isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.font.twitteremoji")) {
			twitterHintView.setVisibility(View.VISIBLE);
		} else if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_emojione_color_emoji_prompt", false)
				&& !isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.style.coloremoji")) {
			emojiOneHintView.setVisibility(View.VISIBLE);
		} else {
			twitterHintView.setVisibility(View.GONE);
			emojiOneHintView.setVisibility(View.GONE);
		}

		addButton = (ImageView) findViewById(R.id.btn_add);
		// One button with two roles. While the suggestion view is hidden, it opens the setup
		// screen and records the click. While a suggestion is shown, it closes the suggestion
		// through updateAddButton.
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (View.INVISIBLE == suggestionView.getVisibility()) {
					Intent intent = new Intent(context, KKEmojiSetupActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from_emoji_view", true);
					context.startActivity(intent);
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean("pref_add_button_clicked", true).apply();
					// The open event is logged only once a keyboard has been attached.
					if(keyboardActionListener != null)
						Utils.logFacebookEvent(context, "Emoji_View_Add_Btn");

				} else {
					updateAddButton();
					Utils.logFacebookEvent(context, "emoji_view_close_btn");
				}
			}
		});

		// The ad request starts early so an ad may be ready when page 2 is first shown; the same
		// VIP and portrait test decides whether page 2 is an ad page at all.
		if (!BillingHelper.isVipUser(getContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			loadFbAd();
		}

		// updateAddButton and onEmojiClick return early until this view has been found.
		suggestionView = (EmojiSuggestionView) findViewById(R.id.emoji_suggestion_view);
		promptView = findViewById(R.id.rl_prompt);
		// Pages get this overlay through setPromptView, and tapping the overlay hides it.
		promptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The style is stored as a string and parsed, so a non-numeric stored value throws
	 * NumberFormatException.
	 */
	private int getCurrentEmojiStyle() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.parseInt(
				sharedPreferences.getString("kbd_emoji_style", "2"));
	}

	/**
	 * Picks the package to read emoji resources from, then fills emojiPages and categoryIcons from
	 * that package's named arrays, or from built-in resources where a name lookup returns null.
	 * Both lists are appended to without being cleared first.
	 */
	public void loadCategories() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		String pkgName = context.getPackageName();
		// Style 2 and any value without a case keep the app's own package. Styles 3 and 5 switch
		// only above a stored version: for style 3, version 28 reads from the style package and
		// version 27 does not.
		switch (getCurrentEmojiStyle()) {
			case 1:
				pkgName = context.getPackageName();
				break;
			case 3:
				if (sharedPreferences.getInt("kbd_emoji_twitter_style_version", 0) > 27)
					pkgName = "com.torlato.emoji.keyboard.font.twitteremoji";
				break;
			case 5:
				if (sharedPreferences.getInt("kbd_emoji_one_style_version", 0) > 16)
					pkgName = "com.torlato.emoji.keyboard.style.coloremoji";
				break;
			case 8:
				pkgName = "com.torlato.emoji.keyboard.style.androidemoji";
				break;
			case 9:
				pkgName = "com.torlato.emoji.keyboard.style.galaxyemoji";
				break;
		}
		// A null array from ThemeHelper selects the built-in fallback below, separately for pages
		// and for icons.
		String[] emoji_category_array = emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getStringArray(getContext(), pkgName, "emoji_category_name");
		String[] emoji_category_icons_array = emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getStringArray(getContext(), pkgName, "emoji_category_icons");

		if (emoji_category_array != null) {
			for (String category : emoji_category_array) {
				// Each category name is itself the name of the string array that holds that page's
				// emojis.
				String[] emoticons = emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getStringArray(getContext(), pkgName, category);
				emojiPages.add(emoticons);
			}
		}else {
			for (final int categoryArrayResId : categoryArrayResIds) {

				final String[] emoticons = getResources().getStringArray(categoryArrayResId);
				emojiPages.add(emoticons);
			}
		}

		if (emoji_category_icons_array != null) {
			for (String enoji_icon_name : emoji_category_icons_array) {
				Drawable enoji_icon = emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.getDrawable(getContext(), pkgName, enoji_icon_name);
				categoryIcons.add(enoji_icon);

			}
		} else {
			for (final int categoryIconResId : categoryIconResIds) {
				Drawable drawable = getResources().getDrawable(categoryIconResId);
				categoryIcons.add(drawable);
			}
		}
		// The ad page sits at index 2 for non-VIP users in portrait
		if (!BillingHelper.isVipUser(getContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

			// The marker array shifts every later category right by one: with the seven built-in
			// arrays, objects move from index 2 to 3 and the pager ends up with eight pages.
			emojiPages.add(2, new String[]{"AD"});
			// Styles 1 and 2 get one icon variant for the ad tab; every other style gets the holo
			// variant.
			switch (getCurrentEmojiStyle()) {
				case 2:
				case 1:
					categoryIcons.add(2, getResources().getDrawable(R.drawable.ic_emoji_fan_light));
					break;
				default:
					categoryIcons.add(2, getResources().getDrawable(R.drawable.ic_emoji_fan_holo_light));
					break;
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (!prefs.getBoolean("prefs_twitter_emoji_prompt", false)
				&& !isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.font.twitteremoji")) {
			twitterHintView.setVisibility(View.VISIBLE);
			// This stamp also holds back the promotion branch below for a day after any hint
			// appears.
			prefs.edit().putLong("prefs_popup_prompt_recent_time", System.currentTimeMillis()).apply();
		} else if (!prefs.getBoolean("prefs_emojione_color_emoji_prompt", false)
				&& !isPackageInstalled(getContext(), "com.torlato.emoji.keyboard.style.coloremoji")) {
			emojiOneHintView.setVisibility(View.VISIBLE);
			prefs.edit().putLong("prefs_popup_prompt_recent_time", System.currentTimeMillis()).apply();
		}else {
			twitterHintView.setVisibility(View.GONE);
			emojiOneHintView.setVisibility(View.GONE);

			// With no stamp saved, -1 makes the gap the full current time, so the one-day test
			// passes.
			long timeSaved = prefs.getLong("prefs_popup_prompt_recent_time", -1);
			final long currentMiii = System.currentTimeMillis();
			// At most one promotion per day
			boolean enoughTime = (currentMiii - timeSaved) >= 86400000L;
			// Also requires focus, real visibility, the turn-on flag, and no earlier success here.
			// showPromotion's result is stored, so a false result allows another try and a true
			// result stops further tries.
			if (hasFocus() && visibility == View.VISIBLE && enoughTime
					&& prefs.getBoolean("pref_app_promotion_turn_on", false)
					&& !prefs.getBoolean("pref_app_promotion_show_in_emoji", false)) {
				boolean flag = PromotionHelper.showPromotion((LatinIME) keyboardActionListener, false);
				prefs.edit().putBoolean("pref_app_promotion_show_in_emoji", flag).apply();
			}
		}

		// Until the add button has been clicked once, it shows the new artwork and shakes.
		if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_add_button_clicked", false)) {
			addButton.setImageResource(R.drawable.art_plus_new_bg);
			Animation shakeItAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_x_slow);
			if (shakeItAnimation != null)
				addButton.startAnimation(shakeItAnimation);
		} else {
			addButton.setImageResource(R.drawable.art_plus_bg);
		}

		if(visibility == VISIBLE){
			// When the ad page is on screen, any ad already loaded is bound, then a fresh one is
			// requested for the next visit.
			if (!BillingHelper.isVipUser(getContext()) && pager.getCurrentItem() == 2 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				EmojiNativeAdLayout fbAdView = (EmojiNativeAdLayout) pager.findViewWithTag("ADVIEW");
				if (fbAdView != null && fbNativeAd != null && fbNativeAd.isAdLoaded()) {
					fbAdView.bindNativeAd(fbNativeAd);
					// Clearing the field after binding stops a rebind and lets loadFbAd hold the
					// next request.
					fbNativeAd = null;
				}
				loadFbAd();
			}
		}
		updateAddButton();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored. The panel takes the keyboard's width and height
		// plus the suggestion strip and padding: with a 600px keyboard, a 100px strip and 10px top
		// and bottom padding, it measures 720px tall.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final Resources resources = getContext().getResources();
		final int width = DimensionUtils.getKeyboardWidth(resources) + getPaddingLeft() + getPaddingRight();
		int height = DimensionUtils.getKeyboardHeight(resources);
		height += resources.getDimensionPixelSize(R.dimen.suggestions_strip_height);
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	public void onClick(final View view) {
		// Only views tagged with an Integer act as keys, and the tag is the code sent.
		if (view.getTag() instanceof Integer) {
			sendKey((int) view.getTag());
		}
	}

	/**
	 * Touches tabIndicator and suggestionView, so it needs inflation to be finished. Pages the
	 * adapter built earlier keep the listener they were given then.
	 */
	public void attachKeyboard(final KeyboardActionListener keyboardActionListener, int color) {
		this.keyboardActionListener = keyboardActionListener;
		this.emojiColor = color;

		tabIndicator.setIndicatorColor(emojiColor);
		tabIndicator.setTabTitleColor(emojiColor);
		tabIndicator.notifyDataSetChanged();

		suggestionView.setKeyboardActionListener(this.keyboardActionListener);
		suggestionView.setColor(color);
	}

	/**
	 * Sends a full key stroke to the listener: press, then code input, then release.
	 */
	private void sendKey(int keyCode) {
		keyboardActionListener.onPressKey(keyCode, 0, true);
		keyboardActionListener.onCodeInput(keyCode, -1, -1);
		keyboardActionListener.onReleaseKey(keyCode, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!BillingHelper.isVipUser(getContext()) &&  position == 2 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			EmojiNativeAdLayout fbAdView = (EmojiNativeAdLayout) pager.findViewWithTag("ADVIEW");
			if (fbAdView != null && fbNativeAd!=null && fbNativeAd.isAdLoaded()) {
				fbAdView.bindNativeAd(fbNativeAd);
				fbNativeAd = null;
			}
			loadFbAd();
		}
		if (recentManager != null) {
			recentManager.flushPendingEmojis();
		}
		// currentPage still holds the previous page here, so this fires only when leaving page 0.
		if (currentPage == 0 && position != 0 && fbAdsManager != null) {
			fbAdsManager.loadAds();
		}
		// Works because instantiateItem gives each EmojiPageView its position as its id; the ad
		// layout gets no such id.
		EmojiPageView emojiPageView = (EmojiPageView) pager.findViewById(position);
		if (emojiPageView != null) {
			currentPage = position;
		}
		if (position == 0) {
			// The promotion block is re-evaluated before the recent grid redraws with the emojis
			// just flushed.
			updateRecentTab();
			if (emojiPageView != null) {
				emojiPageView.refreshRecent();
			}
		}
		updateAddButton();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * One page per emojiPages entry: views are built on demand in instantiateItem, and tab icons
	 * come from categoryIcons.
	 */
	final class EmojiPagerAdapter extends PagerAdapter implements IconPagerDrawableAdapter {

		@Override
		public int getCount() {
			return emojiPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view that instantiateItem added, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tabs show icons only, so every title is empty.
			return "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EmojiPageView emojiPageView = null;
			View layout = null;
			if (0 == position) {
				emojiPageView = (EmojiPageView) LayoutInflater.from(container.getContext()).inflate(R.layout.emoji_page_recent, container, false);
				// These fields are overwritten each time page 0 is rebuilt, so they refer to the
				// most recently built recent page.
				recentPromoView = emojiPageView.findViewById(R.id.download_emoji_view);
				recentAppOneView = emojiPageView.findViewById(R.id.download_cute);
				recentAppTwoView = emojiPageView.findViewById(R.id.download_color);
				applyBackground(recentAppOneView);
				applyBackground(recentAppTwoView);
				recentAppOneTitle = (TextView)emojiPageView.findViewById(R.id.tv_cute_emoji);
				recentAppTwoTitle = (TextView)emojiPageView.findViewById(R.id.tv_color_emoji);
				recentAppOneTitle.setTextColor(textColor);
				recentAppTwoTitle.setTextColor(textColor);
				recentAppOneIcon = (ImageView)emojiPageView.findViewById(R.id.image_cute);
				recentAppTwoIcon = (ImageView)emojiPageView.findViewById(R.id.image_color);
				// Called only after the fields above are assigned, since it dereferences them.
				updateRecentTab();
				emojiPageView.setPageType(0);
			} else if (!BillingHelper.isVipUser(getContext()) && (position == 2) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layout = (EmojiNativeAdLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.emoji_native_ad, container ,false);
				// The tag is how onPageSelected, onVisibilityChanged and the ad listener find this
				// view with findViewWithTag.
				layout.setTag("ADVIEW");
			}else {
				emojiPageView = (EmojiPageView) LayoutInflater.from(container.getContext())
						.inflate(R.layout.emoji_page, container, false);
				emojiPageView.setPageType(1);
			}
			if(emojiPageView != null) {
				emojiPageView.setKeyboardActionListener(EmojiView.this.keyboardActionListener);
				emojiPageView.setRecentManager(EmojiView.this.recentManager);
				emojiPageView.setEmojiArray(emojiPages.get(position));
				// The id equals the position so onPageSelected can find this page with
				// findViewById(position).
				emojiPageView.setId(position);
				emojiPageView.setPromptView(promptView);
				emojiPageView.setOnEmojiClickListener(EmojiView.this);
				container.addView(emojiPageView);
				layout = emojiPageView;
			}else {
				container.addView(layout);
			}
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes whatever view instantiateItem returned for this position.
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public int getIconResId(int position) {
			// Returns 0 for every position; icons are supplied as drawables by getIconDrawable
			// instead.
			return 0;
		}

		@Override
		public Drawable getIconDrawable(int position) {
			return categoryIcons.get(position);
		}
	}

	/**
	 * Keeps up to 35 recent emojis, newest first and without duplicates, saved as JSON under
	 * prefs_recent_emojis. Taps can be queued cheaply and merged later by flushPendingEmojis;
	 * queueing, flushing and inserting hold lock.
	 */
	public class RecentEmojiManager {

		private ArrayDeque<String> recentEmojis = CollectionUtils.newArrayDeque();
		private ArrayDeque<String> pendingEmojis = CollectionUtils.newArrayDeque();
		private final Object lock = new Object();
		private Context context;

		public RecentEmojiManager(Context context) {
			// Holds the application context so the manager does not keep a reference to the view's
			// context.
			this.context = context.getApplicationContext();
			loadRecentEmojis();
		}

		/**
		 * Strings are resolved through EmojiManager and kept as they are when that returns null,
		 * and Integers become lowercase hex, so 128512 becomes 1f600. Entries are appended, and a
		 * later duplicate moves the earlier copy to the end.
		 */
		private void loadRecentEmojis() {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			EmojiManager emojiManager = EmojiManager.getInstance(context);

			String str = sharedPreferences.getString("emoji_recent_keys", "");
			if (!TextUtils.isEmpty(str)) {
				// Migrate entries stored under the old key, then clear it
				ArrayList<Object> list = ObjectListParser.parseList(str);
				for (Object o : list) {
					if (o instanceof String) {
						String resolved = emojiManager.resolveEmoji(String.valueOf(o));
						if (resolved == null) {
							insertEmoji(String.valueOf(o), false);
						} else {
							insertEmoji(resolved, false);
						}
					} else if (o instanceof Integer) {
						insertEmoji(Integer.toHexString((Integer) o), false);
					}
				}
				// Clearing the old key makes the migration run only once; the migrated list is
				// written at the next flush.
				sharedPreferences.edit().putString("emoji_recent_keys", "").apply();
			} else {
				str = sharedPreferences.getString("prefs_recent_emojis", "");
				if (!TextUtils.isEmpty(str)) {
					Gson gson = new Gson();
					// Replaces the whole deque with the one parsed from the stored JSON.
					recentEmojis = gson.fromJson(str, new TypeToken<ArrayDeque<String>>() {
					}.getType());
				}
			}
		}

		/**
		 * Flushes first so queued taps are included, and also saves. It then copies into a new
		 * list, so callers never change the deque.
		 */
		public ArrayList<String> getRecentEmojis() {
			flushPendingEmojis();
			ArrayList<String> list = CollectionUtils.newArrayList();
			for (String s : recentEmojis) {
				list.add(s);
			}
			return list;
		}

		public void addRecentEmoji(String key) {
			insertEmoji(key, true);
		}

		/**
		 * Only appends under the lock; ordering, de-duplication and trimming happen at the next
		 * flush.
		 */
		public void queueRecentEmoji(String key) {
			synchronized (lock) {
				pendingEmojis.addLast(key);
			}
		}

		/**
		 * Drains in queue order, putting each at the front, so queueing A then B gives B, A. It
		 * saves even when nothing was queued.
		 */
		public void flushPendingEmojis() {
			synchronized (lock) {
				while (!pendingEmojis.isEmpty()) {
					insertEmoji(pendingEmojis.pollFirst(), true);
				}
				saveRecentEmojis();
			}
		}

		private void saveRecentEmojis() {
			Gson gson = new Gson();
			String str = gson.toJson(recentEmojis);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			sharedPreferences.edit().putString("prefs_recent_emojis", str).apply();
		}

		/**
		 * Null keys are ignored. Removing every existing copy first keeps keys unique, and
		 * trimming from the tail caps the list at 35. A front insert into a full list drops the
		 * oldest entry, but a tail insert into a full list drops the key just added.
		 */
		private void insertEmoji(String key, boolean front) {
			if (key == null) {
				return;
			}

			synchronized (lock) {
				while (recentEmojis.remove(key)) {
					/* Remove all appearances */
				}
				if (front) {
					recentEmojis.addFirst(key);
				} else {
					recentEmojis.addLast(key);
				}
				while (recentEmojis.size() > 35) {
					recentEmojis.removeLast();
				}
			}
		}
	}


	/**
	 * Any exception from getPackageInfo, such as NameNotFoundException, counts as not installed.
	 */
	private boolean isPackageInstalled(Context context, String packagename) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, 0);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns -1 when the lookup fails, so a published version of 0 or more counts as newer for a
	 * missing package.
	 */
	private int getPackageVersion(Context context, String packagename) {
		int result = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			result = packageManager.getPackageInfo(packagename, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the theme's background drawable when a theme is applied, through setBackground on API
	 * 16 and above and setBackgroundDrawable below that. Otherwise it uses the styled
	 * backgroundResId.
	 */
	void applyBackground(View view){
		if(emoji.keyboard.emoticonkeyboard.theme.ThemeHelper.isThemeApplied(getContext())){
			if (Build.VERSION.SDK_INT >= 16)
				view.setBackground(emoji.keyboard.emoticonkeyboard.theme.ThemeDrawables.getBackgroundDrawable(getContext()));
			else
				view.setBackgroundDrawable(emoji.keyboard.emoticonkeyboard.theme.ThemeDrawables.getBackgroundDrawable(getContext()));
		}else {
			view.setBackgroundResource(backgroundResId);
		}
	}

	/**
	 * Picks up to two promotions for the recent page from the JSON app list in prefs. Another
	 * app's entry counts when that app is not installed. This app's own entry counts when its
	 * numeric version is newer than the installed one, or, for a FAN entry, when a loaded native
	 * ad has a title and an icon.
	 */
	private void updateRecentTab() {
		// VIP users never see the block, and this returns before any JSON is parsed.
		if (BillingHelper.isVipUser(context)) {
			recentPromoView.setVisibility(View.GONE);
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String json = prefs.getString("pref_emoji_recent_tab_app_list", "");

		EmojiPromApps appList = null;
		try {
			// Malformed JSON is caught and then treated like a missing list.
			appList = gson.fromJson(json, EmojiPromApps.class);
		}catch (Exception e) {
			e.printStackTrace();
		}

		List<EmojiPromApps.AppInfo> usableApplist = new ArrayList<EmojiPromApps.AppInfo>();
		String myPackage = context.getPackageName();
		if (appList == null || appList.applist == null) {
			recentPromoView.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < appList.applist.size(); i++) {
			EmojiPromApps.AppInfo appInfo = appList.applist.get(i);
			boolean match = TextUtils.equals(myPackage, appInfo.package_name);
			if (match) {
				try {

					int latestVersion = Integer.valueOf(appInfo.version);
					if (latestVersion > getPackageVersion(context, appInfo.package_name)) {
						usableApplist.add(appInfo);
					}
				}catch (Exception e) {
					// A non-numeric version on an "FAN" entry holds a Facebook placement id
					if (appInfo.url.equalsIgnoreCase("FAN")) {
						// The first FAN entry only creates the manager and starts a load; its ad
						// becomes usable on a later call, once isLoaded is true.
						if(fbAdsManager == null){
							fbAdsManager = new NativeAdsManager(context, appInfo.version, 1);
							fbAdsManager.loadAds();
						}else if(fbAdsManager.isLoaded())
						{
							if (recentFbNativeAd != null) {
								recentFbNativeAd.unregisterView();
								recentFbNativeAd.destroy();
							}
							recentFbNativeAd = fbAdsManager.nextNativeAd();
							if(recentFbNativeAd != null){
								String adTitle = recentFbNativeAd.getAdTitle();
								NativeAd.Image adIcon = recentFbNativeAd.getAdIcon();
								if(adTitle != null && adIcon != null){
									appInfo.title = adTitle;
									appInfo.icon = adIcon.getUrl();
									usableApplist.add(appInfo);
								}
							}

						}else{
							fbAdsManager.loadAds();
						}
					}
				}
			} else {
				boolean installed = isPackageInstalled(context, appInfo.package_name);
				if (!installed) {
					usableApplist.add(appInfo);
				}
			}
			// Two collected entries fill both tiles, so the scan stops there.
			if (usableApplist.size() > 1) {
				break;
			}
		}
		int size = usableApplist.size();
		int fbTitleMaxSize = 10;
		if (size > 0) {
			recentPromoView.setVisibility(View.VISIBLE);
			final EmojiPromApps.AppInfo app = usableApplist.get(0);
			recentAppOneTitle.setText(app.title);

			g_2.b(context).a(app.icon).a(R.drawable.recent_recom_default_icon).b(R.drawable.recent_recom_default_icon).a(recentAppOneIcon);
			recentAppOneView.setVisibility(View.VISIBLE);
			// A FAN entry joins the list only after recentFbNativeAd has been set, so the tile is
			// registered with that ad. The title is cut to at most nine characters: a 15-character
			// title shows its first 9.
			if (app.url.equalsIgnoreCase("FAN")) {
				recentFbNativeAd.registerViewForInteraction(recentAppOneView);
				int end = app.title.length() > fbTitleMaxSize ? fbTitleMaxSize - 1 : Math.max(0, app.title.length() - 1);
				recentAppOneTitle.setText(app.title.substring(0,end));

			} else {
				recentAppOneTitle.setText(app.title);
				// Other entries open their store page with a referrer built from utm_emoji_recent
				// and the title, and log a per-package event when the listener is a LatinIME.
				recentAppOneView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.miriria.utils.market.MarketLauncher.openUrl(getContext(),
								com.miriria.utils.market.MarketLauncher.buildMarketUrl(app.package_name,
										context.getString(R.string.utm_emoji_recent) + "_" + app.title));
						if(keyboardActionListener instanceof LatinIME){
							EventTracker.logEvent(((LatinIME)keyboardActionListener).getApplication(), "recent_" + app.package_name);
						}
					}
				});
			}

		}
		else {
			recentPromoView.setVisibility(View.GONE);
		}

		if (size > 1) {

			final EmojiPromApps.AppInfo app = usableApplist.get(1);
			g_2.b(context).a(app.icon).a(R.drawable.recent_recom_default_icon).b(R.drawable.recent_recom_default_icon).a(recentAppTwoIcon);
			recentAppTwoView.setVisibility(View.VISIBLE);
			if (app.url.equalsIgnoreCase("FAN")) {
				recentFbNativeAd.registerViewForInteraction(recentAppTwoView);
				int end = app.title.length() > fbTitleMaxSize ? fbTitleMaxSize - 1 : Math.max(0, app.title.length() - 1);
				recentAppTwoTitle.setText(app.title.substring(0,end));
			} else {
				recentAppTwoTitle.setText(app.title);
				recentAppTwoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.miriria.utils.market.MarketLauncher.openUrl(getContext(),
								com.miriria.utils.market.MarketLauncher.buildMarketUrl(app.package_name,
										context.getString(R.string.utm_emoji_recent) + "_" + app.title));
						if(keyboardActionListener instanceof LatinIME){
							EventTracker.logEvent(((LatinIME)keyboardActionListener).getApplication(), "recent_" + app.package_name);
						}
					}
				});
			}
		} else {
			// Hiding the second tile when fewer than two promotions exist stops an older entry
			// from staying on screen.
			recentAppTwoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests a native ad for the ad page. On load, it binds at once if the ad view exists and
	 * shows no ad yet; otherwise it waits in fbNativeAd for onPageSelected or onVisibilityChanged
	 * to bind it.
	 */
	private void loadFbAd(){
		fbNativeAd= new NativeAd(context, context.getString(R.string.emoji_view_ad_page_fb_native_ad_id));
		fbNativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {

			}
			@Override
			public void onAdLoaded(Ad ad) {
				EmojiNativeAdLayout fbAdView = (EmojiNativeAdLayout) pager.findViewWithTag("ADVIEW");
				if (fbAdView != null && !fbAdView.isFacebookAdVisible()) {
					fbAdView.bindNativeAd((NativeAd) ad);
					// Clears the field only if no newer request has replaced it in the meantime.
					if (ad == fbNativeAd) {
						fbNativeAd = null;
					}
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		fbNativeAd.loadAd();
	}

	/**
	 * Releases only the pending ad held in fbNativeAd; ads already bound are no longer referenced
	 * by this field.
	 */
	private void releaseFbAd() {
		if (fbNativeAd != null) {
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
			fbNativeAd = null;
		}
	}

	public void destroy() {
		releaseFbAd();
	}

	@Override
	public void onEmojiClick(String emoji, String unifiedCode) {
		if(suggestionView == null || tabIndicator == null || addButton == null)
			return;
		suggestionView.setSuggestion(emoji,unifiedCode);
		suggestionView.setVisibility(View.VISIBLE);
		tabIndicator.setVisibility(View.INVISIBLE);
		addButton.setImageResource(R.drawable.ic_emoji_suggestion_delete);
		addButton.setColorFilter(emojiColor);

	}

	/**
	 * Reverses onEmojiClick, and returns quietly until all three views exist. The untinted new
	 * artwork stays until the add button has been clicked once; after that, the plain artwork is
	 * tinted with emojiColor.
	 */
	private void updateAddButton(){
		if(suggestionView == null || tabIndicator == null || addButton == null)
			return;
		suggestionView.setVisibility(View.INVISIBLE);
		tabIndicator.setVisibility(View.VISIBLE);
		if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_add_button_clicked", false)) {
			addButton.setImageResource(R.drawable.art_plus_new_bg);
			addButton.setColorFilter(null);

		} else {
			addButton.setImageResource(R.drawable.art_plus_bg);
			addButton.setColorFilter(emojiColor);
		}
	}
}
