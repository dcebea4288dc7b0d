/*
 * Shows an emoji panel for the keyboard: a pager of emoji category pages, a tab strip of category
 * icons, an add button and an emoji suggestion strip that can take the tab strip's place. The
 * constructor reads theme colors and fills mEmojiList and mEmojiIcons, one string array and one
 * icon per category, from a theme package or from built-in resources, based on the emoji style
 * preference. onFinishInflate then wires the pager, the indicator and the add button, and starts a
 * background thread that probes for multicolor variants and posts to MyHandler so the adapter
 * switches on multicolor mode. The inner recents manager keeps at most 35 recent key specs, stored
 * as JSON in the default SharedPreferences and shared with every page. setKeyboardActionListener
 * must be called after inflation and before any tap, because key codes and the add button go
 * through that listener.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.utils.EmojiManager;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.KeyboardFeatures;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.brinefen.keyboard.Util.RecentKeysParser;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.entity.EmojiPromApps;
import com.brinefen.keyboard.entity.EmojiPromApps.AppInfo;
import com.brinefen.keyboard.views.pageindicator.TabPageIndicator;
import com.brinefen.keyboard.views.pageindicator.IconPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as page-change listener for the indicator, click listener for views tagged with key codes,
 * and emoji-click listener for pages, which call showEmojiSuggestion.
 */
public class EmojiView extends FrameLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        EmojiPageView.OnEmojiClickListener {
    private static final boolean DBG = false;
    /**
     * Message code that MyHandler handles by turning on multicolor mode in the adapter and
     * notifying it.
     */
    private static final int MSG_UPDATE_ADAPTER = 0;
    /**
     * Page types given to EmojiPageView.setPageType: 0 for the recents page at position 0, 1 for
     * every other position.
     */
    public static final int TYPE_RECENT_EMOJI = 0;
    public static final int TYPE_NORMAL_EMOJI = 1;
    /**
     * Built-in category arrays used only when the chosen package has no category-name array; their
     * order is the page order, and position i of the pager shows entry i.
     */
    final int[] EMOJI_LIST = new int[]{
            R.array.expressions,
            R.array.symbols,
            R.array.flags,
            R.array.objects,
            R.array.nature,
            R.array.places,
            R.array.people,
    };

    /**
     * Stays false until the add button has opened the setup screen; while false the add button
     * shows a red dot and plays the bubble animation.
     */
    public static final String PREF_ADD_BUTTON_CLICKED = "pref_add_button_clicked";

    private static final int[] sCategoryIcon;
    private static final String TAG = "EmojiView";

    static {
        // Built-in tab icons used only when the chosen package has no icon-name array; index i is
        // the tab icon for page i.
        sCategoryIcon = new int[]{
                R.drawable.ic_emoji_recents,
                R.drawable.ic_emoji_smile,
                R.drawable.ic_emoji_flag,
                R.drawable.ic_emoji_objects,
                R.drawable.ic_emoji_nature,
                R.drawable.ic_emoji_place,
                R.drawable.ic_emoji_people,
        };
    }

    /**
     * One emoji array per category; its size is the pager's page count. An entry can be null when
     * a theme lookup returns null, and updateAdapter skips such entries.
     */
    private final List<String[]> mEmojiList = new ArrayList<String[]>();
    /**
     * Tab icons read by index in getIconDrawable.
     */
    private final List<Drawable> mEmojiIcons = new ArrayList<Drawable>();

    /**
     * Created in the constructor and handed to each page in instantiateItem, so every page records
     * into the same recents.
     */
    private EmojiRecentsManager mRecentManager = null; // Recent Emojis

    private KeyboardActionListener mKeyboardActionListener;

    private final Context mContext;
    ViewPager mViewPager;
    /**
     * Set to a page only when its view is found in onPageSelected, and set to 1 when the panel
     * opens on the first category because recents are empty.
     */
    private int mCurrentPageViewIndex = 0;
    EmojiPagerAdapter mEmojiPagerAdapter;

    private EmojiSuggestionView mEmojiSuggestionView;
    /**
     * Background used by applyAlphabetKeyTheme when no theme is selected; 0 if the style lacks the
     * attribute.
     */
    private final int mEmojiFunctionalKeyBackgroundId;
    /**
     * Color given in setKeyboardActionListener; used for the indicator and the suggestion strip,
     * and as the tint of the delete icon in showEmojiSuggestion.
     */
    private int mIconColor = 0;
    private ImageView mAddImg;
    private ImageView mRedPointImg;

    /**
     * Created while the view is constructed, so it handles messages on that thread's looper, even
     * when updateAdapter sends them from its worker thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private TextView mEmojiCustomTv;
    private EmojiNumberView mEmojiNumberView;


    /**
     * Static and holding only a weak reference, so a queued message keeps no strong reference to
     * the view.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EmojiView> mWeakReference;

        public MyHandler(EmojiView emojiview) {
            mWeakReference = new WeakReference<EmojiView>(emojiview);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected, the message is dropped.
            EmojiView view = mWeakReference.get();
            if (view != null) {
                final int what = msg.what;
                switch (what) {
                    case MSG_UPDATE_ADAPTER:
                        if (view.mEmojiPagerAdapter != null) {
                            // The flag is set before notifying, because pages read it only in
                            // instantiateItem; pages created after this point show multicolor
                            // emojis.
                            view.mEmojiPagerAdapter.setSupportMultiColorEmoji(true);
                            view.mEmojiPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Uses emojiPalettesViewStyle as the default style attribute.
     */
    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    /**
     * The recents manager is created first so it is ready before inflation ends and
     * onFinishInflate checks whether it is empty.
     */
    public EmojiView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mRecentManager = new EmojiRecentsManager(context);

        // Key text color comes from the Keyboard_Key attributes, and a selected theme package
        // overrides it with its "keyTextColor" value; the result colors the recommendation tile
        // labels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, defStyle,
                R.style.MainKeyboardView);
        mKeyTextColor = a.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);
        if (ThemeResources.hasThemeSelected(getContext())) {
            mKeyTextColor = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "keyTextColor");
        }
        // Each TypedArray is recycled before the next obtainStyledAttributes call.
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, R.style.MainKeyboardView);
        mEmojiFunctionalKeyBackgroundId = a.getResourceId(R.styleable.KeyboardView_functionalKeyBackground,
                0);
        a.recycle();

        // Runs last because it reads preferences through mContext, which must already be assigned.
        buildEmojiArray();
    }

    /**
     * Returns the installed versionCode, or -1 when getPackageInfo throws, for example when the
     * package is not installed. showRecommendApps compares against it: remote version 12 and
     * installed 10 gives 12 > 10, so the app is offered.
     */
    private int checkInstallVersionCode(Context context, String pkgName) {
        PackageManager pManager = context.getPackageManager();
        int build = -1;
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(pkgName, 0);
            build = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return build;
    }


    /**
     * Returns "2" when the preference has never been set.
     */
    private String getCurrentEmojiStyle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String currentEmojiStyle = prefs.getString("kbd_emoji_style", "2");
        return currentEmojiStyle;
    }

    /**
     * Looks up the variant array for one emoji key, or returns null when there is none. Style "2"
     * returns null below Android N at once; styles "2", "5" and "3" look in this app's package
     * with their own name prefix, and any other style looks in the package stored under
     * kbd_emoji_pkg. For style "3" and a label spec "abc-def", the resource name becomes
     * "twitter_emoji_abc".
     */
    public static String[] getMultiColorEmojis(Context context, String currentEmojiStyle, String iconName) {
        String currentEmojiPkg;
        String resName = "emoji_";
        if ("2".equals(currentEmojiStyle)) {
            // Set emoji keys from system
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return null;
            }
            currentEmojiPkg = context.getPackageName();
        } else if ("5".equals(currentEmojiStyle)) {
            // Set emoji keys from EmojiOne
            currentEmojiPkg = context.getPackageName();
            resName = "emojione_emoji_";
        } else if ("3".equals(currentEmojiStyle)) {
            // Set emoji keys from Twitter
            currentEmojiPkg = context.getPackageName();
            resName = "twitter_emoji_";
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            currentEmojiPkg = prefs.getString("kbd_emoji_pkg", context.getPackageName());
        }

        // Only the part before the first "-" of the label spec is used, so all keys that share
        // that part resolve to the same array.
        resName += CodesArrayParser.getLabelSpec(iconName).split("-")[0];

        String[] emojis = ThemeResources.getThemeStringArray(context, currentEmojiPkg, resName);
        return emojis;
    }

    /**
     * Keeps recent key specs, most recent first, capped at MAX_SIZE. Taps are queued as pending
     * keys and merged into the list only on flush, so the list does not reorder while the user is
     * on a page.
     */
    public class EmojiRecentsManager {
        private ArrayDeque<String> mKeys = CollectionFactory
                .newArrayDeque();
        private ArrayDeque<String> mPendingKeys = CollectionFactory
                .newArrayDeque();
        /**
         * Guards both deques. flushPendingRecentKeys calls addKey while holding it, which works
         * because Java monitors are reentrant.
         */
        private final Object LOCK = new Object();

        private static final String PREF_RECENTS_EMOJIS = "prefs_recent_emojis";
        /**
         * When a key is added to the front and the list passes 35 entries, the oldest entries are
         * dropped from the tail.
         */
        private static final int MAX_SIZE = 35;

        private Context mContext;

        public EmojiRecentsManager(Context context) {
            // Keeps the application context so the manager does not hold on to the view's context.
            mContext = context.getApplicationContext();
            loadRecents();
        }

        /**
         * The legacy "emoji_recent_keys" string wins if present: its entries are converted and
         * appended in parsed order, and the legacy value is then cleared so later loads read the
         * JSON list. Migrated keys reach the JSON preference at the next saveRecentKeys call,
         * which happens on flush.
         */
        private void loadRecents() {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            final EmojiManager emojiManager = EmojiManager.getsInstance(mContext);

            String recentKeys = prefs.getString("emoji_recent_keys", "");
            if (!TextUtils.isEmpty(recentKeys)) {
                // Migrate this recent manager
                ArrayDeque<Object> outputTextAndCodes = RecentKeysParser
                        .parseRecentKeys(recentKeys);
                for (Object object : outputTextAndCodes) {
                    if (object instanceof String) {
                        String outputText = String
                                .valueOf(object);
                        // Output text is mapped back to a key spec when EmojiManager knows it;
                        // otherwise the raw text itself is stored.
                        String keySpec = emojiManager
                                .getEmojiKeySpecFromOutputText(outputText);
                        if (keySpec == null) {
                            addKey(String.valueOf(object), false);
                        } else {
                            addKey(keySpec, false);
                        }
                    } else if (object instanceof Integer) {
                        // Integer codes are stored as lowercase hex, for example 255 becomes "ff".
                        int code = (Integer) object;
                        String keySpec = Integer
                                .toHexString(code);
                        addKey(keySpec, false);
                    }
                }
                // Clear legacy recents
                prefs.edit()
                        .putString("emoji_recent_keys", "").apply();
            } else {
                recentKeys = prefs.getString(PREF_RECENTS_EMOJIS, "");
                if (!TextUtils.isEmpty(recentKeys)) {
                    Gson gson = new Gson();
                    // Replaces the whole deque with the stored JSON list, so the order saved is
                    // the order restored.
                    mKeys = gson.fromJson(recentKeys,
                            new TypeToken<ArrayDeque<String>>() {
                            }.getType());
                }
            }
        }

        /**
         * Writes the whole deque as one JSON array; apply() writes in the background without
         * blocking the caller.
         */
        private void saveRecentKeys() {
            Gson gson = new Gson();
            String jsonKeys = gson.toJson(mKeys);
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(PREF_RECENTS_EMOJIS, jsonKeys).apply();
        }

        /**
         * Removes every copy of the key, inserts it, then trims. Example: [a,b,c] with addKey(b,
         * true) becomes [b,a,c]. With first false and a full deque, the trim removes the key just
         * appended. A null key returns early, because ArrayDeque rejects null elements.
         */
        private void addKey(String key, boolean first) {
            if (key == null)
                return;

            synchronized (LOCK) {
                // Quick normalize duplicate items in recents.
                while (mKeys.remove(key))
                    ; // Make sure we have only one same key in recents
                if (first) {
                    mKeys.addFirst(key);
                } else {
                    mKeys.addLast(key);
                }
                while (mKeys.size() > MAX_SIZE) {
                    mKeys.removeLast();
                }
            }
        }

        public void addKeyFirst(String key) {
            addKey(key, true);
        }

        /**
         * Only queues the key; it reaches mKeys and storage on the next flush, from onPageSelected
         * or getKeyList.
         */
        public void addPendingKey(String key) {
            synchronized (LOCK) {
                mPendingKeys.addLast(key);
            }
        }

        /**
         * Drains the queue oldest first, moving each key to the front, so the last key queued ends
         * up first: pending [x,y] gives [y,x,...]. It saves even when nothing was pending.
         */
        public void flushPendingRecentKeys() {
            synchronized (LOCK) {
                while (!mPendingKeys.isEmpty()) {
                    String key = mPendingKeys.pollFirst();
                    addKey(key, true);
                }
                saveRecentKeys();
            }
        }

        /**
         * Flushes first so pending taps are included, then returns a copy, so later changes to
         * mKeys do not show in the returned list.
         */
        public ArrayList<String> getKeyList() {
            flushPendingRecentKeys();

            final ArrayList<String> keys = CollectionFactory.newArrayList();
            for (String key : mKeys)
                keys.add(key);
            return keys;
        }
    }

    /**
     * With a theme selected, the key drawable comes from the factory; setBackground needs API 16,
     * so older versions use setBackgroundDrawable. Without a theme, the functional-key background
     * resource is used, and a value of 0 clears the background.
     */
    void applyAlphabetKeyTheme(View view) {
        if (ThemeResources.hasThemeSelected(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            } else {
                view.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            }
        } else {
            view.setBackgroundResource(mEmojiFunctionalKeyBackgroundId);
        }
    }

    /**
     * Appends to mEmojiList and mEmojiIcons without clearing them; in this file it runs once, from
     * the constructor.
     */
    public void buildEmojiArray() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String currentEmojiPkg = prefs.getString("kbd_emoji_pkg", mContext.getPackageName());

        String emojiCategoryName = "emoji_category_name";
        String emojiCategoryIcons = "emoji_category_icons";

        String currentEmojiStyle = getCurrentEmojiStyle();

        // Styles "2", "5" and "3" force this app's package; any other value keeps the package from
        // kbd_emoji_pkg and the default array names.
        switch (currentEmojiStyle) {
            case "2":
                currentEmojiPkg = mContext.getPackageName();
                break;
            case "5":
                currentEmojiPkg = mContext.getPackageName();
                emojiCategoryName = "emojione_emoji_category_name";
                emojiCategoryIcons = "emojione_emoji_category_icons";
                break;
            case "3":
                currentEmojiPkg = mContext.getPackageName();
                emojiCategoryName = "twitter_emoji_category_name";
                emojiCategoryIcons = "twitter_emoji_category_icons";
                break;
        }

        String[] categoryNames = ThemeResources.getThemeStringArray(getContext(), currentEmojiPkg, emojiCategoryName);
        String[] iconNames = ThemeResources.getThemeStringArray(getContext(), currentEmojiPkg, emojiCategoryIcons);
        // Get emojis
        if (categoryNames != null) {
            for (String categoryName : categoryNames) {
                String[] emojis = ThemeResources.getThemeStringArray(getContext(), currentEmojiPkg, categoryName);
                mEmojiList.add(emojis);
            }
        } else {
            for (int resId : EMOJI_LIST) {
                String[] emojis = this.getResources().getStringArray(resId);
                mEmojiList.add(emojis);
            }
        }

        // Icon names are drawable names looked up in the same package, one tab icon per name.
        if (iconNames != null) {
            for (String iconName : iconNames) {
                Drawable drawable = ThemeResources.getThemeDrawable(getContext(), currentEmojiPkg, iconName);
                mEmojiIcons.add(drawable);
            }
        } else {
            for (int resId : sCategoryIcon) {
                Drawable drawable = this.getResources().getDrawable(resId);
                mEmojiIcons.add(drawable);
            }
        }
    }

    /**
     * Only views tagged with an Integer send a code; other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            final int code = (Integer) view.getTag();
            registerCode(code);
        }
    }

    /**
     * Sends press, input and release in that order, the same sequence a key tap produces;
     * mKeyboardActionListener must already be set.
     */
    private void registerCode(final int code) {
        mKeyboardActionListener.onPressKey(code, 0, true);
        mKeyboardActionListener.onCodeInput(code, -1, -1, false);
        mKeyboardActionListener.onReleaseKey(code, false);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) this.findViewById(R.id.emoji_pager);
        // Setup_pager load pages
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);

        mEmojiPagerAdapter = new EmojiPagerAdapter();
        mViewPager.setAdapter(mEmojiPagerAdapter);

        mSymbolIndicator = (TabPageIndicator) this
                .findViewById(R.id.emoji_page_indicator);
        mSymbolIndicator.setFixed(true);
        mSymbolIndicator.setViewPager(mViewPager);
        // This view gets page changes through the indicator, so onPageSelected runs when the
        // indicator reports a new page.
        mSymbolIndicator.setOnPageChangeListener(this);

        // getKeyList also flushes and saves pending keys. With no recents, the panel opens on
        // position 1, the first emoji category.
        if (mRecentManager.getKeyList().isEmpty()) {
            mCurrentPageViewIndex = 1;
            mViewPager.setCurrentItem(1);
        }

        View addEmojiBtn = findViewById(R.id.iv_symbol_add);
        mAddImg = (ImageView) findViewById(R.id.iv_symbol_add_img);
        mRedPointImg = (ImageView) findViewById(R.id.iv_symbol_red_point);

        // The add button has two roles: with the suggestion strip hidden it hides the keyboard,
        // opens the setup screen and records the click; with the strip shown it closes the strip.
        addEmojiBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAddImg.setImageResource(R.drawable.ic_symbol_add);
                mRedPointImg.setVisibility(View.INVISIBLE);
                mAddImg.setColorFilter(null);
                if (mEmojiSuggestionView.getVisibility() == View.INVISIBLE) {
                    ((LatinIME)mKeyboardActionListener).requestHideSelf(0);
                    Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context
                    // that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from_emoji_view", true);
                    mContext.startActivity(intent);
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(PREF_ADD_BUTTON_CLICKED, true).apply();
                    KeyboardActionListener listener = mKeyboardActionListener;
                } else {
                    hideEmojiSuggestionView();
                }
            }
        });

        // The add-button listener above reads this field; clicks can only arrive after this method
        // returns, when the field is already set.
        mEmojiSuggestionView = (EmojiSuggestionView) ((ViewStub) this.findViewById(R.id.emoji_suggestion_stub)).inflate();
        mEmojiCustomTv = (TextView) mEmojiSuggestionView.findViewById(R.id.suggestion_emoji_custom_text);

        // Checking for multicolor emojis is slow, so it runs off the UI thread
        new Thread(() -> updateAdapter()).start();
    }

    /**
     * Runs whenever this view or an ancestor changes visibility; the add button state is refreshed
     * from the preference each time, and any open suggestion is closed.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_ADD_BUTTON_CLICKED, false)) {
            mAddImg.setImageResource(R.drawable.ic_symbol_add);
            mRedPointImg.setVisibility(View.VISIBLE);
            Animation blableAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bubble_anim);
            if (blableAnimation != null) {
                mAddImg.startAnimation(blableAnimation);
            }
        } else {
            mAddImg.setImageResource(R.drawable.ic_symbol_add);
            mRedPointImg.setVisibility(View.INVISIBLE);
            mAddImg.setColorFilter(null);
        }

        hideEmojiSuggestionView();
    }

    /**
     * Pending recents are flushed first, so emojis tapped on the previous page are in the list
     * before page 0 redraws.
     */
    @Override
    public void onPageSelected(int page) {
        if (mRecentManager != null) {
            mRecentManager.flushPendingRecentKeys();
        }
        // Found by id because instantiateItem sets each page view's id to its position; pages
        // outside the attached range return null.
        final EmojiPageView emojiPageView = (EmojiPageView) this.mViewPager
                .findViewById(page);
        if (emojiPageView != null) {
            mCurrentPageViewIndex = page;
        }
        // Only the recents page is refreshed, since it is the only page whose content changes as
        // emojis are used.
        if (page == 0 && emojiPageView != null) {
            emojiPageView.notifyDataSetChanged();
        }
        // 滑动到表情页，取消选中状态
        hideEmojiSuggestionView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Do nothing!
    }

    @Override
    public void onPageScrollStateChanged(int pageState) {
        // Do nothing!
    }

    /**
     * The page count equals the number of category arrays. Position 0 uses the recents layout with
     * recommendation tiles, and all other positions use the color layout.
     */
    final class EmojiPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private boolean mIsSupportMultiColorEmoji = false;

        private EmojiPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mEmojiList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmojiPageView view = null;
            // Each time position 0 is created again, the outer recommendation fields are bound to
            // the new view and the tiles are filled again.
            if (position == 0) {
                view = (EmojiPageView) LayoutInflater.from(container.getContext()).inflate(
                        R.layout.emoji_keyboard_page, container, false);
                mRecommendView = view.findViewById(R.id.ll_recommend);
                mCuteView = view.findViewById(R.id.ll_recommend_cute);
                mColorView = view.findViewById(R.id.ll_recommend_color);

                applyAlphabetKeyTheme(mCuteView);
                applyAlphabetKeyTheme(mColorView);


                mCuteTextView = (TextView) view.findViewById(R.id.tv_recommend_cute);
                mColorTextView = (TextView) view.findViewById(R.id.tv_recommend_color);
                mCuteTextView.setTextColor(mKeyTextColor);
                mColorTextView.setTextColor(mKeyTextColor);

                mCuteImageView = (ImageView) view.findViewById(R.id.iv_recommend_cute);
                mColorImageView = (ImageView) view.findViewById(R.id.iv_recommend_color);

                showRecommendApps();
                view.setPageType(EmojiView.TYPE_RECENT_EMOJI);

            } else {
                view = (EmojiPageView) LayoutInflater.from(container.getContext()).inflate(
                        R.layout.emoji_keyboard_page_color, container, false);
                view.setPageType(EmojiView.TYPE_NORMAL_EMOJI);
            }
            view.setKeyboardActionListener(mKeyboardActionListener);
            view.setRecentManager(EmojiView.this.mRecentManager);
            // The multicolor flag is read here, at creation time, so the page keeps the value it
            // had when it was built.
            view.setSupportMultiColorEmoji(mIsSupportMultiColorEmoji);
            final String[] emojiList = mEmojiList.get(position);
            view.setEmojiArray(emojiList);
            // The id equals the position so onPageSelected can find this page with findViewById.
            view.setId(position);
            view.setOnEmojiClickListener(EmojiView.this);
            // The view adds itself to the container and is returned as the page key, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty and getIconResId returns 0, so tabs are drawn from getIconDrawable.
            return "";
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }

        @Override
        public Drawable getIconDrawable(int index) {
            // The index must be below mEmojiIcons.size().
            return mEmojiIcons.get(index);
        }

        public void setSupportMultiColorEmoji(boolean isSupport) {
            mIsSupportMultiColorEmoji = isSupport;
        }
    }

    /**
     * Optional; hideEmojiSuggestionView skips the number view while it is null.
     */
    public void setEmojiNumberView(EmojiNumberView numberView) {
        mEmojiNumberView = numberView;
    }


    // SymbolPageTab
    TabPageIndicator mSymbolIndicator;
    /**
     * Recommendation block on the recents page; this field and the tile fields below are set in
     * instantiateItem for position 0.
     */
    private View mRecommendView; // Cute emoji and multicolor
    private int mKeyTextColor;
    private TextView mCuteTextView;
    private TextView mColorTextView;

    private ImageView mCuteImageView;
    private ImageView mColorImageView;
    private View mCuteView;
    private View mColorView;

    /**
     * Restores the tab strip and the plain add icon, sets the red dot from the preference, and
     * collapses the number view if it is showing. Each part is guarded by null checks, so it does
     * nothing for views that are not yet set.
     */
    private void hideEmojiSuggestionView() {
        LinearLayout container = mEmojiSuggestionView;
        if (null != container && null != mSymbolIndicator && null != mAddImg) {
            container.setVisibility(View.INVISIBLE);
            mSymbolIndicator.setVisibility(View.VISIBLE);
            mAddImg.setImageResource(R.drawable.ic_symbol_add);
            mAddImg.setColorFilter(null);

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_ADD_BUTTON_CLICKED, false)) {
                mRedPointImg.setVisibility(View.VISIBLE);
            } else {
                mRedPointImg.setVisibility(View.INVISIBLE);
            }
        }

        // The number view is reset, and its label restored, only when it is currently visible.
        if (null != mEmojiNumberView
                && View.VISIBLE == mEmojiNumberView.getVisibility()) {
            mEmojiNumberView.setVisibility(View.GONE);
            mEmojiNumberView.reset();
            if (null != mEmojiCustomTv) {
                mEmojiCustomTv.setText(R.string.emoji_custom);
            }
        }
    }

    public void deallocateMemory() {
    }

    /**
     * Reports true only if getPackageInfo returns without throwing.
     */
    private boolean isInstalled(Context context, String pkgName) {
        PackageManager pManager = context.getPackageManager();
        boolean isInstalled = false;
        try {
            pManager.getPackageInfo(pkgName, 0);
            isInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * Hidden when the feature check passes. Otherwise it parses the app list stored as JSON and
     * fills up to two tiles. Empty or invalid JSON leaves apps null, which hides the block.
     */
    private void showRecommendApps() {
        if (KeyboardFeatures.isFeatureAvailable(mContext)) {
            mRecommendView.setVisibility(View.GONE);
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Gson gson = new Gson();
        EmojiPromApps apps = null;
        String appsListJason = prefs.getString("pref_emoji_recent_tab_app_list", "");
        try {
            apps = gson.fromJson(appsListJason, EmojiPromApps.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<AppInfo> appInfos = new ArrayList<>();
        String currentPkgName = mContext.getPackageName();

        if (null != apps && null != apps.applist) {
            for (int i = 0; i < apps.applist.size(); i++) {
                AppInfo appInfo = apps.applist.get(i);
                // This app's own entry is offered only when its remote version is higher than the
                // installed one; any other app is offered only when it is not installed.
                if (TextUtils.equals(currentPkgName, appInfo.package_name)) {
                    try {
                        // A non-numeric version throws NumberFormatException, which is caught, so
                        // that entry is skipped.
                        int versionCode = Integer.valueOf(appInfo.version);
                        int installVersionCode = checkInstallVersionCode(mContext, appInfo.package_name);
                        if (versionCode > installVersionCode) {
                            appInfos.add(appInfo);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (!isInstalled(mContext, appInfo.package_name)) {
                        appInfos.add(appInfo);
                    }
                }
                // Stops after two candidates. Example: [A installed, B, C, D not installed] gives
                // B and C, and D is never checked.
                if (appInfos.size() > 1) {
                    break;
                }
            }
            int usefulCount = appInfos.size();
            if (usefulCount > 0) {
                mRecommendView.setVisibility(View.VISIBLE);
                final AppInfo appInfo = appInfos.get(0);
                mCuteTextView.setText(appInfo.title);
                // Glide loads the icon into the first tile, showing anim_remind while loading and
                // if loading fails.
                DrawableTypeRequest requestBuilder = Glide.with(mContext).load(appInfo.icon);
                requestBuilder.placeholder(R.drawable.anim_remind);
                requestBuilder.error(R.drawable.anim_remind);
                requestBuilder.into(mCuteImageView);
                mCuteView.setVisibility(View.VISIBLE);
                mCuteTextView.setText(appInfo.title);

                mCuteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                mRecommendView.setVisibility(View.GONE);
            }

            // The second tile is shown only when a second candidate exists; otherwise it is hidden
            // while the first stays visible.
            if (usefulCount > 1) {
                final AppInfo appInfo = appInfos.get(1);

                DrawableTypeRequest requestBuilder = Glide.with(mContext).load(appInfo.icon);
                requestBuilder.placeholder(R.drawable.anim_remind);
                requestBuilder.error(R.drawable.anim_remind);
                requestBuilder.into(mColorImageView);
                mColorView.setVisibility(View.VISIBLE);
                mColorTextView.setText(appInfo.title);
                mColorView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                mColorView.setVisibility(View.GONE);
            }
        } else {
            mRecommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the worker thread started in onFinishInflate. It flattens all category arrays and
     * probes each emoji until one has a variant array, then sends one message and stops. If none
     * has one, no message is sent and pages stay single-color.
     */
    private void updateAdapter() {
        String currentEmojiStyle = getCurrentEmojiStyle();
        ArrayList<String> iconNames = new ArrayList<>();
        for (String[] list : mEmojiList) {
            if (list != null) {
                iconNames.addAll(Arrays.asList(list));
            }
        }
        for (final String iconName : iconNames) {
            // 耗时，线程操作
            final String[] multiColorEmojis = getMultiColorEmojis(mContext,
                    currentEmojiStyle, iconName);
            if (multiColorEmojis == null) {
                continue;
            }
            mHandler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
            break;
        }
    }

    /**
     * Must be called after onFinishInflate, since it uses the indicator and suggestion view that
     * are set there. The color is kept for later tinting in showEmojiSuggestion.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener, int color) {
        mKeyboardActionListener = listener;
        mIconColor = color;
        mSymbolIndicator.setIndicatorColor(mIconColor);
        mSymbolIndicator.setTabTitleColor(mIconColor);
        mSymbolIndicator.notifyDataSetChanged();
        mEmojiSuggestionView.setKeyboardActionListener(mKeyboardActionListener);
        mEmojiSuggestionView.setColor(color);
    }

    /**
     * Swaps the tab strip for the suggestion strip and turns the add button into a tinted delete
     * icon. The next add-button click, page change or visibility change closes the strip again.
     */
    @Override
    public void showEmojiSuggestion(String emoji, String caption) {
        LinearLayout container = mEmojiSuggestionView;
        if (null == container || null == mSymbolIndicator || null == mAddImg) {
            return;
        }

        mEmojiSuggestionView.setEmoji(emoji, caption);
        mEmojiSuggestionView.setVisibility(View.VISIBLE);
        mSymbolIndicator.setVisibility(View.INVISIBLE);
        mAddImg.setImageResource(R.drawable.ic_symbol_del);
        mAddImg.setColorFilter(mIconColor);

        mRedPointImg.setVisibility(View.INVISIBLE);
    }
}
