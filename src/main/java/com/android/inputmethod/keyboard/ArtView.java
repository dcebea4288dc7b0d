/*
 * Shows a keyboard panel of text-art pages: a tabbed ViewPager whose pages list art strings read
 * from installed art packages, plus a switchable "online art" grid of packages that are not
 * installed yet. loadArtPages builds the page list from two cached JSON preferences, and
 * onFinishInflate wires the pager, tabs, grid and buttons around it. refresh and
 * updateOnlineArtView rebuild that list and toggle between the board and the online panel.
 * setListenerAndColor must be called after inflation so that taps can send text, and the add
 * button expects that listener to be a LatinIME.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.extras.ArtPageInfo;
import com.android.inputmethod.latin.kkuirearch.fragments.ArtSettingsFragment.OnlineArtFromServer;
import com.android.inputmethod.latin.kkuirearch.fragments.ArtSettingsFragment.OnlineArtInfo;
import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.emojicion.EmojiconTextView;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.common.utils.MarketLauncher;
import com.miriria.widget.pageindicator.TabPageIndicator;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.theme.ThemeDrawables;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Custom-drawn pieces (item backgrounds, refresh button) pick from three sources in order: a
 * custom background colour, the applied theme's key background, or the styled backgroundResource.
 */
public final class ArtView extends LinearLayout implements
		View.OnClickListener 
{
    /**
     * Wraps the same onlineArts list object, so changes made by loadArtPages appear after
     * notifyDataSetChanged.
     */
    private OnlineArtGridAdapter onlineArtAdapter;
    private GridView onlineArtGrid;
    private View artBoard;
    private View onlineArt;
    /**
     * Page order built by loadArtPages is the Greeting page, then up to three download pages, then
     * installed packages with the most recently stored first.
     */
    private ArrayList<ArtPageInfo> artPages = new ArrayList<ArtPageInfo>();
    private RecyclerView artList;
    private ViewPager viewPager;
    private ArtPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator; 
    /**
     * Stays null until setListenerAndColor; item taps skip sending text while it is null.
     */
    private KeyboardActionListener listener = null;
    private int textColor;
    	/**
    	 * 0xFFFFFF acts as the "no custom colour" marker; every background check compares against
    	 * it.
    	 */
    	private int backgroundColor = 0xFFFFFF;
    	private int backgroundResource;
    /**
     * Stays -1 until setListenerAndColor supplies the tab, button and title tint.
     */
    private int themeColor =-1;
    private ImageView addButton;
    private ImageView backButton;
    private ImageView moreButton;
    private ArrayList<OnlineArtInfo> onlineArts = new ArrayList<OnlineArtInfo>();
    private TextView refreshButton;
    private ProgressBar refreshProgress;
    private Context context;
    
    /**
     * Delegates with the emoji palette style, so both constructors resolve the same attributes.
     */
    public ArtView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.emojiPalettesViewStyle);
		this.context = context;
	}

	/**
	 * Reads the key background from index 0 of the KeyboardView styleable and the key text colour
	 * from index 27 of Keyboard_Key. An applied theme's "keyTextColor" replaces that text colour.
	 */
	public ArtView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				emoji.keyboard.emoticonkeyboard.R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
		backgroundResource  = a.getResourceId(0, 0);
		a.recycle();
        a = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.Keyboard_Key, defStyle,
                R.style.KeyboardView);
        textColor = a.getColor(27, 0);
        if(ThemeHelper.isThemeApplied(getContext())){
        	
        	int currentThemeValue = ThemeHelper.getCurrentTheme(getContext());
        	textColor = ThemeHelper.getThemeColor(getContext(), currentThemeValue, "keyTextColor");
        }
        a.recycle();
        this.context = context;
	}

	/**
	 * Ignores the parent's measure specs. The size is the keyboard width plus horizontal padding
	 * by the keyboard height plus suggestion strip height plus vertical padding, so the panel
	 * matches the keyboard it replaces.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculating dimension of board, taking into account view's padding
        final Resources res = getContext().getResources();
        final int width = DimensionUtils.getKeyboardWidth(res) + getPaddingLeft() + getPaddingRight();
        final int height = DimensionUtils.getKeyboardHeight(res) +
                res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

	}
	
	@Override
	protected void onFinishInflate() {
		// load and setup the artList and transition between its page and its
		// page's list

        loadArtPages();
        artBoard = findViewById(R.id.art_board);
        onlineArt = findViewById(R.id.online_art);
        onlineArt.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ArtPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        
        onlineArtGrid = (GridView) findViewById(R.id.online_art_gridview);
        onlineArtAdapter = new OnlineArtGridAdapter(onlineArts);
        onlineArtGrid.setAdapter(onlineArtAdapter);
        
        refreshProgress = (ProgressBar) findViewById(R.id.refresh_progress);
        refreshButton = (TextView) findViewById(R.id.refresh_btn);
        // Asks the app by broadcast to refetch the online list and shows only the progress bar;
        // updateOnlineArtView later swaps it for the grid or the retry button.
        refreshButton.setOnClickListener(new OnClickListener(){
            
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("emoji.keyboard.emoticonkeyboard.ACTION_REFRESH_ONLINE_ART"));
	            onlineArt.setVisibility(View.VISIBLE);
	            artBoard.setVisibility(View.GONE);
	            refreshButton.setVisibility(View.GONE);
	            onlineArtGrid.setVisibility(View.GONE);
	            refreshProgress.setVisibility(View.VISIBLE);
			}});

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator_tab);
        tabIndicator.setViewPager(viewPager);

        backButton = (ImageView) findViewById(R.id.back_to_artview);
        // Rebuilds pages first so packages installed while browsing online show up as tabs on the
        // return to the board.
        backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				refresh();
        		onlineArt.setVisibility(View.GONE);
        		artBoard.setVisibility(View.VISIBLE);
			}});
        
        moreButton = (ImageView) findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
        		Intent smiliesSetupIntent = new Intent(context,KKEmojiSetupActivity.class);
        		smiliesSetupIntent.putExtra("from_ArtView", true);
        		smiliesSetupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(smiliesSetupIntent);
			}});
        
        addButton = (ImageView) findViewById(R.id.add_btn);
        // An empty online cache means nothing has been fetched, so the panel shows the refresh
        // button instead of the grid. Opening the panel also clears the "package updated" flag and
        // drops the badge icon.
        addButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				refresh();
				 if(TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_online_art_info_cache_artview", ""))){
					 	onlineArt.setVisibility(View.VISIBLE);
					 	artBoard.setVisibility(View.GONE);
					 	refreshButton.setVisibility(View.VISIBLE);
					 	refreshProgress.setVisibility(View.GONE);
					 	onlineArtGrid.setVisibility(View.GONE);
				 }else{
					 	onlineArt.setVisibility(View.VISIBLE);
					 	artBoard.setVisibility(View.GONE);
					 	refreshButton.setVisibility(View.GONE);
					 	refreshProgress.setVisibility(View.GONE);
					 	onlineArtGrid.setVisibility(View.VISIBLE);
				}
				onlineArtAdapter.notifyDataSetChanged();
					addButton.setImageResource(R.drawable.art_plus_bg);
					PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putBoolean("pref_online_art_package_updated", false).commit();
					// Precondition: setListenerAndColor must already have passed a LatinIME, or
					// this cast fails.
					EventTracker.logEvent(((LatinIME)listener).getApplication(), "ArtView_AddButton");
				}});
        
        // The flag defaults to true, so the badge icon shows until the add button has been pressed
        // once.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_online_art_package_updated", true)){
        	addButton.setImageResource(R.drawable.art_plus_new_bg);
        }else{
        	addButton.setImageResource(R.drawable.art_plus_bg);
        }
        if(backgroundColor != 0xFFFFFF){
			StateListDrawable selector = ColorSettingFragment.getBackGroundSelector(backgroundColor);
			refreshButton.setBackgroundDrawable(selector);
    	}else if(ThemeHelper.isThemeApplied(getContext())){
			if(Build.VERSION.SDK_INT>=16){
				refreshButton.setBackground(ThemeDrawables.getKeyBackground(getContext()));
			}else{
			refreshButton.setBackgroundDrawable(ThemeDrawables.getKeyBackground(getContext()));
		  }
		  }else{
			  refreshButton.setBackgroundResource(backgroundResource);
	    	}
	}

	/**
	 * Rebuilds artPages from scratch. An empty collection preference just skips the installed
	 * pages. Reversing the map's values puts the last stored package first.
	 */
	private void loadArtPages() {
		artPages.clear();
		String artPageCollections = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_art_pacakge_collection", "");
		if(!artPageCollections.isEmpty()){
			LinkedHashMap<String,ArtPageInfo> artPageMaps;
			Gson gson = new Gson();
			artPageMaps = gson.fromJson(artPageCollections, new TypeToken<LinkedHashMap<String,ArtPageInfo>>(){}.getType());
			ArrayList<ArtPageInfo> pages = new ArrayList<ArtPageInfo>(artPageMaps.values());
			Collections.reverse(pages);
			artPages.addAll(pages);
		}
		
		final String cacheInfo = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_online_art_info_cache_artview", "");
        if(!TextUtils.isEmpty(cacheInfo)){
		    Gson gson = new Gson();
		    OnlineArtFromServer onlineArtInfoFromServer = null;
		    // A malformed cache is only logged; onArtInfoFromServer stays null and the online list
		    // is left as it was.
		    try{
				onlineArtInfoFromServer = gson.fromJson(cacheInfo, new TypeToken<OnlineArtFromServer>(){}.getType());
		    }catch(Exception e2){
		    	e2.printStackTrace();
		    }
		    if(null!=onlineArtInfoFromServer && null!=onlineArtInfoFromServer.themes){
			    // Only cleared when the cache parses with a themes list; installed packages are
			    // filtered out so only downloadable ones stay.
			    onlineArts.clear();
			    for(OnlineArtInfo onlineArtInfo : onlineArtInfoFromServer.themes){
			    	if(!isPackageInstalled(onlineArtInfo.package_name)){
			    		onlineArts.add(onlineArtInfo);
			    	}
	        	}
	        	// up to three not yet installed online packages are shown first as download pages
	        	int max = ((onlineArts.size()<=3)?onlineArts.size():3);
	        	// Each page is inserted at index 0 while walking from max-1 down to 0, so they
	        	// keep list order. For onlineArts A,B,C,D: max is 3, C goes in, then B, then A,
	        	// giving A,B,C ahead of the installed pages.
	        	for(int i=0;i<max;i++){
		        	OnlineArtInfo info = onlineArts.get(max-1-i);
		        	ArtPageInfo page = new ArtPageInfo();
					page.packageName = info.package_name;
					// Tabs show only the first space-separated word of the title, so "Cute Art"
					// appears as "Cute".
					page.title = info.title.split(" ")[0];
					page.icon= info.icon;
					page.type = 2;
					artPages.add(0, page);
	        	}	        	
	        }
        }
		// Added last at index 0, so the app's own Greeting page is always the first tab.
		ArtPageInfo page = new ArtPageInfo();
		page.packageName = context.getPackageName();
		page.title = "Greeting";
		page.type = 1;
		artPages.add(0, page);
	}

	/**
	 * Re-reads custom colours on every draw. A custom text colour is kept once set. The background
	 * colour falls back to 0xFFFFFF whenever custom colours are off or unset, which later binds
	 * read.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int textColor2 = ColorSettingFragment.getColorSettingValue(getContext(), "pref_theme_key_textcolor");
		if(ColorSettingFragment.isCustomColorEnable(getContext())  && (textColor2 != 0xFFFFFF)){
			textColor = textColor2; 
		}
		int backgroundColor2 = ColorSettingFragment.getColorSettingValue(getContext(), "pref_theme_key_background_color");
		if(ColorSettingFragment.isCustomColorEnable(getContext())  && (backgroundColor2 != 0xFFFFFF)){
			backgroundColor = backgroundColor2; 
		}else{
			backgroundColor =  0xFFFFFF; 
		}
		refreshButton.setTextColor(textColor);
		super.onDraw(canvas);
	}
	
	/**
	 * Sends a full key cycle to the listener in order: press, code input, release.
	 */
	private void sendKeyCode(int keyCode) {
		listener.onPressKey(keyCode, 0,
				true);
		listener.onCodeInput(keyCode, -1,
				-1);
		listener.onReleaseKey(keyCode, false);
	}

	/**
	 * Lists the items of one page. For a download page (type 2) the single item is the package
	 * icon, so it shows one tile.
	 */
	final class ArtListAdapter extends RecyclerView.Adapter {
		private Context context;
		private ArtPageInfo page;
		private ArrayList<String> items;

		@Override
		public int getItemCount() {
			return this.items.size();
		}

		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			bindItemHolder((ArtItemViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		/**
		 * Items are loaded (and decrypted) once per adapter, that is each time the pager
		 * instantiates the page.
		 */
		public ArtListAdapter(Context context, ArtPageInfo page) {
			this.context = context;
			this.page = page;
			items = loadArtItems(this.page);
		}

		public ArtItemViewHolder createItemHolder(ViewGroup parent,
				int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.art_icon, parent, false);
			ArtItemViewHolder holder = new ArtItemViewHolder(view);
			return holder;
		}

		/**
		 * Download pages show a preview image loaded by Glide with a placeholder on both load and
		 * error. Other pages show the art string with the emoji style from "kbd_emoji_style"
		 * (default "2", parsed with Integer.decode) and the current text colour.
		 */
		@SuppressLint("NewApi")
		public void bindItemHolder(ArtItemViewHolder holder,
				int position) {
			View view = holder.itemView;
				if(backgroundColor != 0xFFFFFF){
					StateListDrawable selector = ColorSettingFragment.getBackGroundSelector(backgroundColor);
					view.setBackgroundDrawable(selector);
				}else if(ThemeHelper.isThemeApplied(getContext())){
					if(Build.VERSION.SDK_INT>=16){
						view.setBackground(ThemeDrawables.getKeyBackground(getContext()));
					}else{
				    view.setBackgroundDrawable(ThemeDrawables.getKeyBackground(getContext()));
				  }
				  }else{
					  view.setBackgroundResource(backgroundResource);
			    	}

				if (page.type == 2) {
					holder.titleView.setText(R.string.free_download_art);
					holder.previewView.setVisibility(View.VISIBLE);					
					Glide.with(context).load(page.icon)
					.placeholder(R.drawable.image_loaded_by_default)
					.error(R.drawable.image_loaded_by_default).into(holder.previewView);
				} else {
					holder.previewView.setVisibility(View.GONE);
					String emojiStyle = PreferenceManager.getDefaultSharedPreferences(context).getString("kbd_emoji_style", "2");
					holder.titleView.setmEmojiStyle(Integer.decode(emojiStyle));
					holder.titleView.setText(items.get(position));
					holder.titleView.setTextColor(textColor);
				}
			
			// A tap opens the store page for a download tile, or commits the art string as text
			// for an installed page.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (page.type == 2) {
						MarketLauncher.openMarketUrl(context,"market://details?id=" + page.packageName);
					} else {
						if (listener != null) {
							String text = items.get(position);
							listener.onTextInput(text);
						}
						Utils.logFacebookEvent(getContext(), "SEND_ART");
					}
				}
			});
		}

		public class ArtItemViewHolder extends RecyclerView.ViewHolder {
			public final EmojiconTextView titleView;
			public final ImageView previewView;

			public ArtItemViewHolder(View itemView) {
				super(itemView);
				titleView = (EmojiconTextView) itemView
						.findViewById(R.id.articon);
				previewView = (ImageView) itemView
						.findViewById(R.id.preview_img);
			}
		}
	}

	/**
	 * Handles views tagged with an Integer key code; other taps are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			sendKeyCode((Integer) v.getTag());
		}
	}

    /**
     * Returns the icon as a one-item list for download pages. Otherwise reads the package's raw
     * "artlist" resource, decrypts it and parses it as a JSON string array. On any of the caught
     * exceptions the empty list is returned.
     */
    private ArrayList<String> loadArtItems(ArtPageInfo page) {
    	ArrayList<String> itemList = new ArrayList<String>();
    	if (page.type == 2){
    		itemList.add(page.icon);
    	}else{
	        // the art list is an encrypted raw resource inside the art package
	        String digest = Utils.getEmojiDigest(context, 15897);
	        // The key and the algorithm name both come from Utils; the same algorithm string names
	        // both the key spec and the Cipher.
	        String keyText =  Utils.getKeyFragment(context, digest);
	        String algorithm = new String(Utils.marker);        
	        Gson gson = new Gson();  
	        SecretKeySpec key=new SecretKeySpec(keyText.getBytes(), algorithm);
	        InputStream in;
	        StringBuffer result = new StringBuffer("");  
	        int id;
	        Cipher cipher;
	        try {
				// Looks up and opens the resource through a context of the art package, so the id
				// comes from that package's resources rather than this app's.
				id = context.createPackageContext(page.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources().getIdentifier("raw/artlist", "raw", page.packageName);
				in = context.createPackageContext(page.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources().openRawResource(id);
				cipher=Cipher.getInstance(algorithm);  
		        cipher.init(Cipher.DECRYPT_MODE, key); 
		              
		        CipherInputStream cin=new CipherInputStream(in, cipher);  
		        int count;
		        byte[] byteReaded = new byte[10240];
		        // Decrypts in 10240-byte chunks, appending each chunk as a String until the stream
		        // returns -1.
		        while ((count = cin.read(byteReaded)) != -1) {  
		            result.append(new String(byteReaded, 0, count));  
		        }
		        cin.close();
		        itemList = gson.fromJson(result.toString(), (new TypeToken<ArrayList<String>>() {}).getType());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}				
    	    }
    	return itemList;
    }

	/**
	 * Builds each tab's page on demand from artPages; refresh replaces the adapter so every page
	 * is rebuilt from the reloaded list.
	 */
	public class ArtPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return artPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ArtPageInfo page = artPages.get(position);
			// Uses two columns in portrait and four in landscape. Download pages always use one
			// column for their single preview tile.
			int column = 2;
			int orientation = getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				column = 4;
			}
			if (page.type == 2) {
				column = 1;
			}
			LayoutInflater inflater = LayoutInflater.from(container
					.getContext());
			View view = inflater.inflate(R.layout.art_page, container, false);
			// artList only ever refers to the last page the pager instantiated.
			artList = (RecyclerView) view.findViewById(R.id.art_list);
			artList.setHasFixedSize(true);
			artList.setLayoutManager(new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL));
			artList.setAdapter(new ArtListAdapter(container.getContext(), page));
			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
            return artPages.get(position).title;
		}
	}
	
	/**
	 * Must run after onFinishInflate, because it tints the indicator, back and more buttons and
	 * the online title that inflation looked up.
	 */
	public void setListenerAndColor(KeyboardActionListener listener, int color) {
		this.listener = listener;
		this.themeColor = color;
		tabIndicator.setTabTitleColor(themeColor);
		tabIndicator.setIndicatorColor(themeColor);
		tabIndicator.notifyDataSetChanged();
		TextView onlineArtTitle = (TextView) findViewById(R.id.online_art_title);
		backButton.setColorFilter(themeColor);
		moreButton.setColorFilter(themeColor);
		onlineArtTitle.setTextColor(themeColor);
	}

	/**
	 * Reloads artPages and sets a fresh adapter so the ViewPager drops its cached pages; the
	 * indicator is notified to redraw its tabs.
	 */
	public void refresh(){
		loadArtPages();
		pagerAdapter = new ArtPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.notifyDataSetChanged();
	}
	
	/**
	 * Called when new online data arrives. It changes the panel only while the board is not shown,
	 * choosing the retry button or the grid by whether the cache is empty, like the add button.
	 */
	public void updateOnlineArtView() {
		refresh();
		if(!artBoard.isShown()){
			 if(TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_online_art_info_cache_artview", ""))){
				 	onlineArt.setVisibility(View.VISIBLE);
				 	artBoard.setVisibility(View.GONE);
				 	refreshButton.setVisibility(View.VISIBLE);
				 	refreshProgress.setVisibility(View.GONE);
				 	onlineArtGrid.setVisibility(View.GONE);
			 }else{
				 	onlineArt.setVisibility(View.VISIBLE);
				 	artBoard.setVisibility(View.GONE);
				 	refreshButton.setVisibility(View.GONE);
				 	refreshProgress.setVisibility(View.GONE);
				 	onlineArtGrid.setVisibility(View.VISIBLE);
			}
			onlineArtAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Any visibility change returns to the board. While the "package updated" flag is set, the add
	 * button gets the badge icon and a slow horizontal shake, if the animation loads.
	 */
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_online_art_package_updated", true)){
    			addButton.setImageResource(R.drawable.art_plus_new_bg);
    			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
    			if(null!=shake){
    				addButton.startAnimation(shake);
    			}
        }else{
        	addButton.setImageResource(R.drawable.art_plus_bg);
        }
		 onlineArt.setVisibility(View.GONE);
		artBoard.setVisibility(View.VISIBLE);
	}
	
	/**
	 * getPackageInfo throws for packages that are absent; any exception is logged and counted as
	 * not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
	        PackageManager pm = context.getPackageManager();
	        boolean installed = false;
	        try {
	            pm.getPackageInfo(packagename, 0);
	            installed = true;
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return installed;
	    }
	
	/**
	 * Each cell shows the first word of the title and a Glide-loaded icon, and opens the package's
	 * store page when tapped.
	 */
	final class OnlineArtGridAdapter extends BaseAdapter {
		ArrayList<OnlineArtInfo> items;
		public OnlineArtGridAdapter(ArrayList<OnlineArtInfo> items){
			this.items = items;
		}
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OnlineArtInfo info = items.get(position);
			if(null==convertView){
				// Inflates a new cell only when there is no recycled view to reuse.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.art_icon_online, null, false);
			}
			if(backgroundColor != 0xFFFFFF){
				StateListDrawable selector = ColorSettingFragment.getBackGroundSelector(backgroundColor);
				convertView.setBackgroundDrawable(selector);
			}else if(ThemeHelper.isThemeApplied(getContext())){
				if(Build.VERSION.SDK_INT>=16){
					convertView.setBackground(ThemeDrawables.getKeyBackground(getContext()));
				}else{
				convertView.setBackgroundDrawable(ThemeDrawables.getKeyBackground(getContext()));
			  }
			  }else{
				  convertView.setBackgroundResource(backgroundResource);
		    	}
			String []splitTiltes = info.title.split(" ");
			TextView onlineTitle = (TextView) convertView.findViewById(R.id.articon);
			onlineTitle.setTextColor(textColor);
			onlineTitle.setText(splitTiltes[0]);
			ImageView previewImg = (ImageView) convertView.findViewById(R.id.preview_img);
			Glide.with(context).load(info.icon)
			.placeholder(R.drawable.image_loaded_by_default)
			.error(R.drawable.image_loaded_by_default).into(previewImg);
			
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					MarketLauncher.openMarketUrl(context, "market://details?id=" + info.package_name);
				}});
			return convertView;
		}
		
	}
}
