/*
 * Shows symbol strings on keyboard pages, one grid per page under a tab indicator, with page 0
 * holding the recently used symbols. When the view is inflated it builds its page list: a recents
 * entry first, then categories decrypted and parsed as JSON from a raw resource. The pager adapter
 * turns each entry into a grid, and each grid cell sends its text to the keyboard action listener.
 * A tap on the recents page only queues the symbol, while a tap on any other page moves it to the
 * head of the recents at once. Queued symbols are merged and saved whenever visibility changes or
 * the recents list is read.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.brinefen.keyboard.entity.Symbol;
import com.brinefen.keyboard.views.pageindicator.IconPagerAdapter;
import com.brinefen.keyboard.views.pageindicator.TabPageIndicator;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Acts as its own listener for page changes, tab reselection and clicks on views tagged with an
 * Integer key code.
 */
public class SymbolView extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		TabPageIndicator.OnTabReselectedListener {

	private static final String SYMBOL_PACKAGE_NAME = "com.torlato.emoji.keyboard.symbol.cutesymbol";
	private static final int TAB_TITLE_SIZE = 18;

	/**
	 * Looked up by page index in getIconResId, so this needs at least as many entries as there are
	 * pages, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private final static int SYMBOL_CATEGORY_ICON[] = new int[] {
			2131231425, 2131231698,
			2131231701, 2131231704, 2131231707,
			2131231710, 2131231713, 2131231716 };

	private SymbolRecentsManager mRecentManager = null;

	ViewPager mViewPager;
	TabPageIndicator mSymbolIndicator;
	SymbolPagerAdapter mSymbolPagerAdapter;
	/**
	 * Null until page 0 is instantiated; it is kept so that onPageSelected can swap in a fresh
	 * recents list.
	 */
	private SymbolGridViewAdapter mRecentAdapter = null;

	private int mKeyTextColor;

	/**
	 * Starts at 0 so that selecting the recents page again without leaving it does nothing.
	 */
	private int mLastSelectedPageIndex = 0;

	/**
	 * Index 0 is always the recents entry and the rest are categories; the pager's page count
	 * equals this size.
	 */
	private ArrayList<Symbol> mSymbolList = null;

	private Context mContext;

	private KeyboardActionListener mKeyboardActionListener = null;
	private final int mKeyBackgroundId;

	private final int mEmojiFunctionalKeyBackgroundId;

	public SymbolView(Context context, AttributeSet attrs) {
		this(context, attrs, 2130968933);
	}

	public SymbolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取默认属性

		final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
				attrs, R.styleable.KeyboardView, defStyle,
				2131951927);
		mKeyBackgroundId = keyboardViewAttr.getResourceId(
				1, 0);
		mEmojiFunctionalKeyBackgroundId = keyboardViewAttr.getResourceId(
				2, 0);
		keyboardViewAttr.recycle();

		// read key text color
		TypedArray keyAttrs = context
				.obtainStyledAttributes(attrs,
						R.styleable.Keyboard_Key, defStyle,
						2131951927);
		// The key text color first comes from the style, is then replaced by the selected theme's
		// color, and finally by the custom color preference.
		mKeyTextColor = keyAttrs.getColor(
				27, 0);
		keyAttrs.recycle();
		
        if (ThemeResources.hasThemeSelected(getContext())) {
            mKeyTextColor = ThemeResources.getThemeColor(getContext(),
                    ThemeResources.getThemePackage(getContext()), "keyTextColor");
        }
        
        int keyTextColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        // The custom color wins only when it is enabled and its value is not 0xFFFFFF; that value
        // leaves the earlier color in place.
        if (ThemePrefs.isCustomColorEnabled(getContext()) && keyTextColor != 0xFFFFFF) {
            mKeyTextColor = keyTextColor;
	     }

		mContext = context;
		// The recents manager loads the saved keys here, so getKeyList already works when
		// onFinishInflate runs.
		mRecentManager = new SymbolRecentsManager(context);
	}

	/**
	 * Builds a key from a decoded string resource and the algorithm named by Utils.algorithmBytes.
	 * It decrypts the package's raw "symbol" resource, gathers the text, and parses it as a JSON
	 * list of Symbol. Any exception is printed and gives null.
	 */
	private ArrayList<Symbol> getSymbolListFromPackage(String pkgName) {

		String strKey = Utils.decodeKey(mContext,
				Utils.getStringResource(mContext, 15897));

		String strAlgorithm = new String(Utils.algorithmBytes);

		SecretKeySpec key = new SecretKeySpec(strKey.getBytes(), strAlgorithm);
		StringBuffer sb = new StringBuffer("");
		try {
			Gson gson = new Gson();
			// 读取表情资源文件
			Context c = mContext.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY);
			// getIdentifier returns 0 when the resource is missing; openRawResource then throws,
			// and the catch turns that into null.
			int rawId = c.getResources().getIdentifier("raw/symbol", "raw",
					pkgName);

			InputStream inputStream = mContext.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY).getResources()
					.openRawResource(rawId);

			Cipher cipher = Cipher.getInstance(strAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);

			CipherInputStream cis = new CipherInputStream(inputStream, cipher);
			byte[] bar = new byte[10240];
			int l = 0;
			while ((l = cis.read(bar)) != -1) {
				sb.append(new String(bar, 0, l));
			}

			cis.close();

			Type type = new TypeToken<ArrayList<Symbol>>() {
			}.getType();
			ArrayList<Symbol> per = gson.fromJson(sb.toString(), type);
			return per;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any exception from the lookup, such as the package not being found, counts as not installed.
	 */
	private boolean isSymbolPackageInstalled() {
		PackageManager pm = mContext.getPackageManager();

		try {
			pm.getPackageInfo(SYMBOL_PACKAGE_NAME, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Sends a key the way a physical press would: press, then code input with -1 coordinates, then
	 * release. The listener must be non-null here.
	 */
	private void registerCode(int keyCode) {

		mKeyboardActionListener.onPressKey(keyCode, 0, true);
		mKeyboardActionListener.onCodeInput(keyCode, -1,
				-1, false);
		mKeyboardActionListener.onReleaseKey(keyCode, false);
	}

	/**
	 * Reuses the same list object, so the pager adapter always reads current contents. When
	 * decryption fails, only the recents page remains.
	 */
	private void updateSymbolList() {
		if (mSymbolList == null) {
			mSymbolList = new ArrayList<Symbol>();
		}
		mSymbolList.clear();

		Symbol recentSymbol = new Symbol();
		recentSymbol.name = "";
		recentSymbol.contents = mRecentManager.getKeyList();
		mSymbolList.add(recentSymbol);

		// Reads the categories from this app's own package.
		ArrayList<Symbol> symbolListTmp = getSymbolListFromPackage(getContext().getPackageName());
		if (symbolListTmp != null)
			mSymbolList.addAll(symbolListTmp);
	}
	/**
	 * With a theme selected, a state drawable is built for the view. setBackground is used on API
	 * 16 and later, and the deprecated setBackgroundDrawable on older versions. Otherwise the
	 * functional key background from the style is used.
	 */
	@SuppressLint("NewApi")
	void applyAlphabetKeyTheme(ImageView delBt) {
        if (ThemeResources.hasThemeSelected(getContext())) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                delBt.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            } else {
            delBt.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            }
        } else {
            delBt.setBackgroundResource(mEmojiFunctionalKeyBackgroundId);
        }
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			registerCode((Integer) v.getTag());
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Must run before the adapter is set, because getCount reads mSymbolList.
		updateSymbolList();

		mViewPager = (ViewPager) findViewById(R.id.symbol_pager);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
		

		mSymbolIndicator = (TabPageIndicator) findViewById(R.id.symbol_tab);
		mSymbolPagerAdapter = new SymbolPagerAdapter();
		mSymbolIndicator.setTabTitleSize(TAB_TITLE_SIZE);
		mViewPager.setAdapter(mSymbolPagerAdapter);
		mSymbolIndicator.setViewPager(mViewPager);
		mSymbolIndicator.setOnTabReselectedListener(this);
		mSymbolIndicator.setOnPageChangeListener(this);
		// When there are no recent symbols, the view opens on the first category page instead of
		// an empty grid.
		if (mRecentManager.getKeyList().isEmpty()) {
			mViewPager.setCurrentItem(1);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabReselected(int position) {
		// Reselecting a tab makes the pager visible again.
		mViewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Each visibility change saves the queued recents, so taps on page 0 still reach the
	 * preferences even if page 0 is never shown again.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {

		super.onVisibilityChanged(changedView, visibility);
		if (mRecentManager != null) {
			mRecentManager.flushPendingRecentKeys();
		}

	}

	/**
	 * View holder stored as a cell's tag, so a recycled cell skips findViewById.
	 */
	class SymbolCache {
		TextView symbol;
	}

	final class SymbolPagerAdapter extends PagerAdapter implements
			IconPagerAdapter {

		@Override
		public int getCount() {
			return mSymbolList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		/**
		 * Page 0 gets a freshly flushed recents list, and its adapter is stored in mRecentAdapter.
		 * The other pages wrap their Symbol's contents. The page view itself is the key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Symbol symbol = mSymbolList.get(position);
			LayoutInflater inflater = LayoutInflater.from(container
					.getContext());
			View pageView = inflater.inflate(2131558688, container,
					false);
			GridView gridview = (GridView) pageView
					.findViewById(R.id.symbol_grid);
			// the first page shows the recently used symbols
			if (position == 0) {
				ArrayList<String> keyList = mRecentManager.getKeyList();
				mRecentAdapter = new SymbolGridViewAdapter(keyList);
				gridview.setAdapter(mRecentAdapter);
			} else {
				gridview.setAdapter(new SymbolGridViewAdapter(symbol.contents));
			}
			container.addView(pageView);
			return pageView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public int getIconResId(int index) {
			return SYMBOL_CATEGORY_ICON[index];
		}

	}

	final class SymbolGridViewAdapter extends BaseAdapter {

		ArrayList<String> mSymbols;

		public SymbolGridViewAdapter(ArrayList<String> symbols) {
			mSymbols = symbols;
		}

		@Override
		public int getCount() {
			return mSymbols.size();
		}

		@Override
		public Object getItem(int position) {
			return mSymbols.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles convertView through its SymbolCache tag. A new click listener is set on every
		 * bind, so each cell always sends the text at its current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SymbolCache symbolCache = null;
			View retView = null;
			if (convertView == null) {
				symbolCache = new SymbolCache();
				retView = LayoutInflater.from(getContext()).inflate(
						2131558687, null, false);
				symbolCache.symbol = (TextView) retView
						.findViewById(R.id.symbol_name);
				retView.setTag(symbolCache);
			} else {
				retView = convertView;
				symbolCache = (SymbolCache) retView.getTag();
			}
			symbolCache.symbol.setText((String) getItem(position));
			symbolCache.symbol.setTextColor(mKeyTextColor);
			retView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mKeyboardActionListener != null) {
						String symbol = (String) getItem(position);
						mKeyboardActionListener.onTextInput(symbol);
						// On the recents page the tap is only queued, so the grid under the finger
						// does not reorder. For example, tapping c in [a,b,c] keeps that order
						// until a flush, which gives [c,a,b]. A tap on any other page moves the
						// symbol to the front at once.
						if (mViewPager.getCurrentItem() == 0) {
							mRecentManager.addPendingKey(symbol);
						} else {
							mRecentManager.addKeyFirst(symbol);
						}
					}
				}
			});
			return retView;
		}

		public void setSymbolList(ArrayList<String> symbols) {
			mSymbols = symbols;
		}

	}

	/**
	 * Entering page 0 from another page reloads the recents grid with the flushed list. If page 0
	 * was never instantiated, there is no adapter to update.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mLastSelectedPageIndex == position) {
			return;
		}

		if (position == 0) {
			if (mRecentAdapter != null) {
				mRecentAdapter.setSymbolList(mRecentManager.getKeyList());
				mRecentAdapter.notifyDataSetChanged();

			}
		}
		mLastSelectedPageIndex = position;

	}

	/**
	 * Must be called after onFinishInflate, because mSymbolIndicator is assigned there. Until it
	 * is called, grid taps are ignored.
	 */
	public void setKeyboardActionListener(KeyboardActionListener listener,
			int color) {
		mKeyboardActionListener = listener;
		mSymbolIndicator.setTabTitleColor(color);
		mSymbolIndicator.setIndicatorColor(color);
		mSymbolIndicator.notifyDataSetChanged();
	}

	/**
	 * Keeps recent symbols most recent first, at most MAX_SIZIE of them. They are saved as one
	 * comma-joined string in the default shared preferences. LOCK guards both deques.
	 */
	public class SymbolRecentsManager {
		private static final String PREF_RECENTS_SYMBOL = "prefs_recent_symbols";
		private static final int MAX_SIZIE = 40;
		private static final String DELIMITER = ",";

		private final ArrayDeque<String> mKeys = CollectionFactory
				.newArrayDeque();
		private final ArrayDeque<String> mPendingKeys = CollectionFactory
				.newArrayDeque();
		private final Object LOCK = new Object();
		private Context mContext;

		public SymbolRecentsManager(Context context) {
			mContext = context.getApplicationContext();
			loadRecents();
		}

		/**
		 * Removes every existing copy first, so each symbol appears at most once, then inserts it
		 * and trims from the tail. Example: [a,b] with b added to the head gives [b,a]. Null is
		 * ignored.
		 */
		private void addKey(String keyName, boolean addToHead) {
			if (keyName == null) {
				return;
			}
			synchronized (LOCK) {
				while (mKeys.remove(keyName))
					;
				if (addToHead) {
					mKeys.addFirst(keyName);
				} else {
					mKeys.addLast(keyName);
				}
				while (mKeys.size() > MAX_SIZIE) {
					mKeys.removeLast();
				}
			}
		}

		/**
		 * Appends tokens to the tail in their stored order, which keeps the saved
		 * most-recent-first order. An empty string loads nothing.
		 */
		private void loadRecents() {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String allkeys = pref.getString(PREF_RECENTS_SYMBOL, "");
			StringTokenizer tokenizer = new StringTokenizer(allkeys, DELIMITER);
			while (tokenizer.hasMoreTokens()) {
				String key = tokenizer.nextToken();
				addKey(key, false);
			}
		}

		/**
		 * Joins the keys with commas and no trailing delimiter, so [x,y,z] is saved as "x,y,z";
		 * apply writes it asynchronously.
		 */
		private void saveRecentKeys() {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			int size = mKeys.size();
			for (String key : mKeys) {
				builder.append(key).append(index < size - 1 ? DELIMITER : "");
				++index;
			}
			PreferenceManager.getDefaultSharedPreferences(mContext).edit()
					.putString(PREF_RECENTS_SYMBOL, builder.toString())
					.apply();
		}

		public void addKeyFirst(String keyName) {
			addKey(keyName, true);
		}

		public void addPendingKey(String keyName) {
			synchronized (LOCK) {
				mPendingKeys.addLast(keyName);
			}
		}

		/**
		 * Drains the queue oldest first, adding each key to the head, so the last one tapped ends
		 * up first. Example: pending [p,q] on [a] gives [q,p,a]. It saves even when nothing was
		 * pending.
		 */
		public void flushPendingRecentKeys() {
			synchronized (LOCK) {
				while (!mPendingKeys.isEmpty()) {
					addKey(mPendingKeys.pollFirst(), true);
				}
				saveRecentKeys();
			}
		}

		/**
		 * Flushes first, so the returned list includes queued taps; the keys are copied from the
		 * head onward.
		 */
		public ArrayList<String> getKeyList() {
			flushPendingRecentKeys();
			ArrayList<String> recentFaces = CollectionFactory
					.newArrayList();
			for (String key : mKeys) {
				recentFaces.add(key);
			}
			return recentFaces;
		}
	}
}
