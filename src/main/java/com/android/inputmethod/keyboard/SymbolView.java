/*
 * Implements a symbol-picker keyboard panel: a ViewPager with one grid page per symbol group, plus
 * a tab strip of icons. reloadSymbols fills the groups: first a page of recently used symbols,
 * then groups decrypted and parsed from a raw resource in this app's package, then, if it is
 * installed, groups from the companion symbol package. Tapping a grid cell sends its text through
 * the KeyboardActionListener and records it in RecentSymbols, which keeps up to 40 entries in
 * shared preferences. A preview header advertises the companion package while it is absent, and
 * visibility changes re-check whether it is installed and rebuild the pages.
 * setKeyboardListenerAndColor must run after onFinishInflate, because it uses the tab indicator
 * created there.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.common.util.MarketLauncher;
import com.miriria.widget.pageindicator.IconPagerAdapter;
import com.miriria.widget.pageindicator.TabPageIndicator;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class SymbolView extends LinearLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TabPageIndicator.OnTabReselectedListener {
    /**
     * Tab icons by page index, with index 0 for the recent page; pages past the last entry reuse
     * the last icon (see getIconResId).
     */
    private static final int[] tabIconIds = new int[]{
            R.drawable.ic_emoji_recent_light,
            R.drawable.ic_symbol_01_light,
            R.drawable.ic_symbol_02_light,
            R.drawable.ic_symbol_03_light,
            R.drawable.ic_symbol_04_light,
            R.drawable.ic_symbol_05_light,
            R.drawable.ic_symbol_06_light,
            R.drawable.ic_symbol_07_light
    };
    ViewPager pager;
    SymbolPagerAdapter pagerAdapter;
    TabPageIndicator tabIndicator;
    /**
     * Install state recorded at the last rebuild; onVisibilityChanged compares it with the live
     * state to detect an install or removal.
     */
    private boolean hasCuteSymbolPack;
    private View previewTitleView;
    private TextView previewTitleText;
    private TextView previewText;
    private ImageView newPointView;
    /**
     * Created in the constructor so that reloadSymbols in onFinishInflate can already read the
     * saved list.
     */
    private RecentSymbols recentSymbols = null;
    /**
     * Adapter of the page 0 grid; it is replaced each time the pager instantiates page 0 and stays
     * null until then.
     */
    private SymbolGridAdapter recentAdapter = null;
    /**
     * Last page handled by onPageSelected, so selecting the page already shown does no refresh.
     */
    private int currentPage = 0;
    /**
     * List index equals pager page index; entry 0 is always the recent group.
     */
    private ArrayList<Symbol> symbolGroups = null;
    private KeyboardActionListener keyboardListener = null;
    private final int keyBackgroundResId;
    private final int keyTextStyleResId;
    /**
     * Resolved once in the constructor and applied to every grid cell and to the preview text.
     */
    private int textColor;
    private Context context;

    /**
     * Text color is chosen in increasing priority: the key style attribute, then the applied
     * theme's key text color, then the user's custom color when enabled. 16777215 (0xFFFFFF)
     * counts as no custom choice, so the theme or style color is kept in that case.
     */
    public SymbolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray keyboardViewAttrs = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        this.keyBackgroundResId = keyboardViewAttrs.getResourceId(0, 0);
        this.keyTextStyleResId = keyboardViewAttrs.getResourceId(1, 0);
        keyboardViewAttrs.recycle();
        TypedArray
                keyAttrs = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        // Falls back to 0, a fully transparent color, when the attribute is missing.
        this.textColor = keyAttrs.getColor(27, 0);
        keyAttrs.recycle();
        if (ThemeHelper.isThemeApplied(this.getContext())) {
            this.textColor = ThemeHelper.getThemeColor(this.getContext(), ThemeHelper.getCurrentTheme(this.getContext()), "keyTextColor");
        }

        int colorSettingValue = ColorSettingFragment.getColorSettingValue(this.getContext(), "pref_theme_key_textcolor");
        if (ColorSettingFragment.isCustomColorEnable(this.getContext())) {
            if (colorSettingValue != 16777215) {
                this.textColor = colorSettingValue;
            }
        }

        this.context = context;
        this.recentSymbols = new RecentSymbols(context);
    }

    public SymbolView(Context context, AttributeSet attrs) {
        // Supplies the palette view style attribute as the default style.
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onFinishInflate() {
        // Records the state that onVisibilityChanged later compares against; reloadSymbols queries
        // the package manager again on its own.
        this.hasCuteSymbolPack = this.isCuteSymbolPackInstalled();
        this.reloadSymbols();
        this.pager = (ViewPager) findViewById(R.id.emoticons_keyboard_pager);
        this.pager.setOffscreenPageLimit(0);
        this.pager.setPersistentDrawingCache(0);
        this.tabIndicator = (TabPageIndicator) this.findViewById(R.id.emoticon_indicator);
        this.pagerAdapter = new SymbolPagerAdapter();
        this.tabIndicator.setTabTitleSize(18);
        // The adapter is set before the indicator is attached, so the indicator builds its tabs
        // from a filled pager.
        this.pager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPager(this.pager);
        this.tabIndicator.setOnTabReselectedListener(this);
        this.tabIndicator.setOnPageChangeListener(this);
        this.previewTitleView = this.findViewById(R.id.preview_title);
        this.previewTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8 is View.GONE and 0 is View.VISIBLE; the preview covers the pager until a tab
                // is reselected. The stored flag makes onVisibilityChanged stop shaking the header
                // and hide the new-dot.
                SymbolView.this.pager.setVisibility(8);
                SymbolView.this.previewText.setVisibility(0);
                SymbolView.this.newPointView.setVisibility(8);
                PreferenceManager.getDefaultSharedPreferences(SymbolView.this.context).edit()
                        .putBoolean("pref_symbol_preview_notified_to_user", true).apply();
            }
        });
        this.previewText = (TextView) this.findViewById(R.id.preview_txt);
        this.previewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing of the companion package that reloadSymbols and
                // isCuteSymbolPackInstalled look for.
                MarketLauncher.openUrl(SymbolView.this.context, "market://details?id=com.torlato.emoji.keyboard.symbol.cutesymbol");
            }
        });
        this.newPointView = (ImageView) this.findViewById(R.id.new_point);
        this.previewText.setText("CLICK TO FREE DOWNLOAD\n\n\u2192 \u21D2 \u27F9 \u21E8 \u21FE \u27BE \u21C9 \u21F6 \u27B8 \u27BB \u21F0 \u27A9\n\u21E2 \u261B \u261E \u2794 \u279C \u2799 \u21DB \u21CF \u27BA \u27BC \u27AB \u27AC\n\u279B \u279D \u279E \u279F \u27A0 \u27A1 \u27A8 \u219B \u27AE \u27AF \u27AA \u27AD\n\u27A2 \u27A3 \u27A4 \u27A5 \u27A6 \u27A7 \u219D \u21C0 \u27B3 \u27B5 \u21A6 \u27FC\n\n");
        // Uses the same resolved key text color as the grid cells.
        this.previewText.setTextColor(this.textColor);
        // With no recent symbols, page 0 would be empty, so the panel opens on the first package
        // page instead.
        if (this.recentSymbols.getSymbols().isEmpty()) {
            this.pager.setCurrentItem(1);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored for the final size: width is keyboard width plus
        // horizontal padding, height is keyboard height plus suggestion strip height plus vertical
        // padding. For example, 1080 px wide with 0 padding gives 1080.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources resources = this.getContext().getResources();
        int keyboardWidth = DimensionUtils.getKeyboardWidth(resources);
        int measuredWidth = keyboardWidth + this.getPaddingLeft() + this.getPaddingRight();
        int keyboardHeight = DimensionUtils.getKeyboardHeight(resources);
        int stripHeight = resources.getDimensionPixelSize(R.dimen.suggestions_strip_height);
        int measuredHeight = keyboardHeight + stripHeight + this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with an Integer send a key code; grid cells carry a ViewHolder tag and
        // have their own listener, so they are ignored here.
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            this.sendKeyCode((Integer) tag);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Three cases: pack installed hides the header; pack absent and not yet opened shakes the
        // header; pack absent but already opened hides only the new-dot.
        if (this.hasCuteSymbolPack) {
            this.previewTitleView.setVisibility(8);
        } else if (!PreferenceManager.getDefaultSharedPreferences(this.context)
                .getBoolean("pref_symbol_preview_notified_to_user", false)) {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.shake_x_slow);
            if (animation != null) {
                this.previewTitleView.startAnimation(animation);
            }
        } else {
            this.newPointView.setVisibility(8);
        }

        if (this.recentSymbols != null) {
            // Writes symbols queued from the recent page into the list and saves it, so the
            // reordering appears the next time the panel is shown.
            this.recentSymbols.flushPending();
        }

        // Rebuild the pages when the symbol pack was installed or removed
        if (this.hasCuteSymbolPack != this.isCuteSymbolPackInstalled()) {
            this.hasCuteSymbolPack = this.isCuteSymbolPackInstalled();
            this.reloadSymbols();
            // A fresh adapter makes the pager drop pages built from the old group list, whose size
            // has changed.
            this.pagerAdapter = new SymbolPagerAdapter();
            this.pager.setAdapter(this.pagerAdapter);
            this.tabIndicator.setViewPager(this.pager);
            this.tabIndicator.setOnTabReselectedListener(this);
            this.pagerAdapter.notifyDataSetChanged();
            this.tabIndicator.notifyDataSetChanged();
        }

    }

    /**
     * Must be called after inflation: previewTitleText is looked up here, and tabIndicator comes
     * from onFinishInflate.
     */
    public void setKeyboardListenerAndColor(KeyboardActionListener listener, int color) {
        this.keyboardListener = listener;
        this.previewTitleText = (TextView) findViewById(R.id.preview_title_txt);
        this.previewTitleText.setTextColor(color);
        this.tabIndicator.setTabTitleColor(color);
        this.tabIndicator.setIndicatorColor(color);
        this.tabIndicator.notifyDataSetChanged();
    }

    /**
     * Emulates a full key stroke: press, code input with -1 coordinates (no touch position), then
     * release.
     */
    private void sendKeyCode(int code) {
        this.keyboardListener.onPressKey(code, 0, true);
        this.keyboardListener.onCodeInput(code, -1, -1);
        this.keyboardListener.onReleaseKey(code, false);
    }

    /**
     * Rebuilds the list in place, keeping the same instance that SymbolPagerAdapter reads. The
     * order is recent, this app's package, then the companion package. A package whose load
     * returns null adds no pages.
     */
    private void reloadSymbols() {
        if (this.symbolGroups == null) {
            this.symbolGroups = new ArrayList();
        }

        this.symbolGroups.clear();
        Symbol recentGroup = new Symbol();
        recentGroup.name = "";
        // getSymbols flushes pending entries and returns a new list, so this group is a snapshot
        // taken at reload time.
        recentGroup.contents = this.recentSymbols.getSymbols();
        this.symbolGroups.add(recentGroup);
        ArrayList packageSymbols = this.loadSymbolsFromPackage(this.context.getPackageName());
        if (packageSymbols != null) {
            this.symbolGroups.addAll(packageSymbols);
        }

        if (this.isCuteSymbolPackInstalled()) {
            packageSymbols = this.loadSymbolsFromPackage("com.torlato.emoji.keyboard.symbol.cutesymbol");
            if (packageSymbols != null) {
                this.symbolGroups.addAll(packageSymbols);
            }
        }

    }

    // Decrypts the raw/symbol resource of the given package and parses it as JSON
    private ArrayList<Symbol> loadSymbolsFromPackage(String packageName) {
        // The key comes from Utils using the context and a seed, and the cipher algorithm name is
        // built from Utils.marker; both are used as given.
        String key = Utils.buildSecretKey(this.context, Utils.getKeySeed(this.context, 15897));
        String algorithm = new String(Utils.marker);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm);
        StringBuffer buffer = new StringBuffer("");

        try {
            Gson gson = new Gson();
            // Flag 2 is Context.CONTEXT_IGNORE_SECURITY. If the package has no raw resource named
            // symbol, getIdentifier returns 0, openRawResource throws, and the catch below returns
            // null.
            int
                    resourceId = this.context.createPackageContext(packageName, 2).getResources().getIdentifier("raw/symbol", "raw", packageName);
            InputStream
                    rawStream = this.context.createPackageContext(packageName, 2).getResources().openRawResource(resourceId);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE, so the stream yields plaintext as it is read.
            cipher.init(2, keySpec);
            CipherInputStream cipherStream = new CipherInputStream(rawStream, cipher);
            byte[] readBuffer = new byte[10240];

            int read;
            while ((read = cipherStream.read(readBuffer)) != -1) {
                // Appends each decrypted chunk of up to 10240 bytes, decoded with the platform
                // default charset.
                buffer.append(new String(readBuffer, 0, read));
            }

            cipherStream.close();
            Type listType = (new TypeToken<ArrayList<Symbol>>() {
            }).getType();
            // Expects a JSON array; each element becomes a Symbol whose contents list fills one
            // pager page.
            ArrayList symbols = (ArrayList) gson.fromJson(buffer.toString(), listType);
            return symbols;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getPackageInfo throws when the package is not installed; any exception here is treated as
     * not installed.
     */
    private boolean isCuteSymbolPackInstalled() {
        PackageManager packageManager = this.context.getPackageManager();

        try {
            packageManager.getPackageInfo("com.torlato.emoji.keyboard.symbol.cutesymbol", 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onTabReselected(int position) {
        // Reselecting a tab brings back the pager that the preview header click hid.
        this.pager.setVisibility(0);
        this.previewText.setVisibility(8);
    }

    @Override
    public void onPageSelected(int position) {
        // Arriving at page 0 from another page reloads the recent grid, and getSymbols flushes
        // queued symbols first.
        if (this.currentPage != position) {
            if (position == 0 && this.recentAdapter != null) {
                this.recentAdapter.setItems(this.recentSymbols.getSymbols());
                this.recentAdapter.notifyDataSetChanged();
            }

            this.currentPage = position;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Caches the label of a recycled grid cell so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView label;

        ViewHolder() {
        }
    }

    /**
     * Grid adapter over a list of symbol strings; getItemId returns 0 for every item, so item ids
     * carry no meaning.
     */
    final class SymbolGridAdapter extends BaseAdapter {
        ArrayList<String> items;

        public SymbolGridAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final copy captured by the click listener, which reads the item when the click
            // happens.
            final int itemPosition = position;
            SymbolView.ViewHolder holder = null;
            if (convertView == null) {
                holder = new SymbolView.ViewHolder();
                // Inflated without a parent so the GridView lays the cell out itself.
                convertView = LayoutInflater.from(SymbolView.this.getContext()).inflate(R.layout.symbol_icon, (ViewGroup) null, false);
                holder.label = (TextView) convertView.findViewById(R.id.symbol);
                convertView.setTag(holder);
            } else {
                holder = (SymbolView.ViewHolder) convertView.getTag();
            }

            holder.label.setText((String) this.getItem(position));
            holder.label.setTextColor(SymbolView.this.textColor);
            // The listener is set again on every bind because a recycled cell may now show a
            // different position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SymbolView.this.keyboardListener != null) {
                        String item = (String) SymbolGridAdapter.this.getItem(itemPosition);
                        SymbolView.this.keyboardListener.onTextInput(item);
                        // On the recent page the symbol is queued so the visible list does not reorder
                        if (SymbolView.this.pager.getCurrentItem() == 0) {
                            SymbolView.this.recentSymbols.queueSymbol(item);
                        } else {
                            // On other pages the symbol moves to the front at once and is not
                            // saved until the next flushPending.
                            SymbolView.this.recentSymbols.addRecent(item);
                        }

                        // Logs one analytics event per symbol sent.
                        Utils.logFacebookEvent(SymbolView.this.getContext(), "SEND_SYMBOL");
                    }

                }
            });
            return convertView;
        }
    }

    final class SymbolPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        @Override
        public int getIconResId(int index) {
            // Clamps the index; with 8 icons, index 9 gives min(9, 7) = 7, the last icon.
            return SymbolView.tabIconIds[Math.min(index, SymbolView.tabIconIds.length - 1)];
        }

        @Override
        public int getCount() {
            // Reads the shared group list, so a reload changes the page count once the adapter is
            // notified or replaced.
            return SymbolView.this.symbolGroups.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty, so tabs show only their icons.
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Symbol symbol = (Symbol) SymbolView.this.symbolGroups.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.symbol_keyboard_page, container, false);
            GridView grid = (GridView) page.findViewById(R.id.gv_symbol);
            if (position == 0) {
                // Page 0 uses a fresh recent list rather than the snapshot in symbol.contents, and
                // keeps the adapter so onPageSelected can refresh it.
                SymbolView.this.recentAdapter = new SymbolGridAdapter(SymbolView.this.recentSymbols.getSymbols());
                grid.setAdapter(SymbolView.this.recentAdapter);
            } else {
                grid.setAdapter(new SymbolGridAdapter(symbol.contents));
            }

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its own View (see isViewFromObject), so it can be removed
            // directly.
            if (object instanceof View) {
                container.removeView((View) object);
            }

        }
    }

    /**
     * Most-recent-first list of symbols with a pending queue; lock guards both deques and is
     * reentrant when flushPending calls insertRecent.
     */
    public class RecentSymbols {
        private final ArrayDeque<String> recentSymbols = CollectionUtils.newArrayDeque();
        private final ArrayDeque<String> pendingSymbols = CollectionUtils.newArrayDeque();
        private final Object lock = new Object();
        private Context context;

        public RecentSymbols(Context context) {
            this.context = context.getApplicationContext();
            this.loadRecent();
        }

        /**
         * The saved form is comma-joined; tokens are appended at the back to keep the saved order.
         * StringTokenizer skips empty tokens, so an empty string gives an empty list.
         */
        private void loadRecent() {
            String prefKey = "prefs_recent_symbols";
            String saved = PreferenceManager.getDefaultSharedPreferences(this.context).getString(prefKey, "");
            StringTokenizer tokenizer = new StringTokenizer(saved, ",");

            while (tokenizer.hasMoreTokens()) {
                this.insertRecent(tokenizer.nextToken(), false);
            }

        }

        /**
         * Flushes pending entries first, then returns a copy, so callers cannot change the deque.
         */
        public ArrayList<String> getSymbols() {
            this.flushPending();
            ArrayList symbols = CollectionUtils.newArrayList();
            Iterator iterator = this.recentSymbols.iterator();

            while (iterator.hasNext()) {
                String symbol = (String) iterator.next();
                symbols.add(symbol);
            }

            return symbols;
        }

        public void addRecent(String symbol) {
            this.insertRecent(symbol, true);
        }

        /**
         * Queued symbols stay out of the visible list until flushPending runs.
         */
        public void queueSymbol(String symbol) {
            synchronized (this.lock) {
                this.pendingSymbols.addLast(symbol);
            }

        }

        /**
         * Drains the queue in FIFO order, each entry going to the front, so the last queued ends
         * first: queue [a, b] gives b, a, then older entries. It saves even when nothing was
         * pending.
         */
        public void flushPending() {
            synchronized (this.lock) {
                while (!this.pendingSymbols.isEmpty()) {
                    this.insertRecent(this.pendingSymbols.pollFirst(), true);
                }

                this.saveRecent();
            }

        }

        /**
         * Joins entries with commas and no trailing separator, so [x, y, z] is stored as "x,y,z".
         */
        private void saveRecent() {
            String prefKey = "prefs_recent_symbols";
            StringBuilder builder = new StringBuilder();
            int size = this.recentSymbols.size();
            int index = 0;

            for (Iterator iterator = this.recentSymbols.iterator(); iterator.hasNext(); ++index) {
                String symbol = (String) iterator.next();
                builder.append(symbol);
                if (index < size - 1) {
                    builder.append(",");
                }
            }

            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(prefKey, builder.toString()).apply();
        }

        /**
         * Null is ignored. Every existing copy is removed first, so each symbol appears once.
         * After insertion the oldest entries are trimmed; a full list of 40 plus a new front entry
         * reaches 41, and one removeLast brings it back to 40.
         */
        private void insertRecent(String symbol, boolean atFront) {
            if (symbol != null) {
                synchronized (this.lock) {
                    while (this.recentSymbols.remove(symbol)) {
                    }

                    if (atFront) {
                        this.recentSymbols.addFirst(symbol);
                    } else {
                        this.recentSymbols.addLast(symbol);
                    }

                    while (this.recentSymbols.size() > 40) {
                        this.recentSymbols.removeLast();
                    }

                }
            }
        }
    }
}
