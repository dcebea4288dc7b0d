/*
 * Shows the installed art packages as tabbed pages inside a keyboard panel, with one ViewPager
 * page per ArtPackageItem loaded from ArtRepository into mArtList, which backs the page count, the
 * page contents and the tab titles. Each page is a RecyclerView in a staggered grid whose adapter
 * loads that package's content list. An item either sends its text to the KeyboardActionListener
 * or opens ArtDetailsActivity. Key colors are resolved in the constructor and refreshed in onDraw,
 * then read when items bind. onFinishInflate must run before setKeyboardActionListener,
 * startArtView, stopArtView or updateArtView, because those use the views it looks up.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.utils.ArtRepository;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.app.art.ArtDetailsActivity;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.brinefen.keyboard.entity.ArtPackageItem;
import com.brinefen.keyboard.views.emojicion.EmojiconTextView;
import com.brinefen.keyboard.views.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class ArtView extends LinearLayout implements View.OnClickListener {
    public static final String PREF_ONLINE_ART_INFO_CACHE_ARTVIEW =
            "pref_online_art_info_cache_artview";
    public static final String ACTION_REFRSH_ONLINE_ART = "com.brinefen.keyboard.ACTION_REFRESH_ONLINE_ART";

    /**
     * Background resource read from the KeyboardView style in the constructor; it is the last
     * fallback for item backgrounds when neither a custom color nor a theme applies.
     */
    private final int mKeyBackground;
    private View mLocalArtView;
    /**
     * Resolved in order from the style attribute, then the selected theme's "keyTextColor", then
     * the custom color preference; onDraw re-applies the preference.
     */
    private int mKeyTextColor;


    private Context mContext;
    /**
     * Stays null until setKeyboardActionListener runs; item clicks check for null before sending
     * text.
     */
    private KeyboardActionListener mKeyboardActionListener = null;

    /**
     * 0xffffff is a sentinel meaning "no custom background", so binding falls back to the theme
     * drawable or mKeyBackground.
     */
    private int mKeyBackgroundColor = 0xffffff;

    public void updateOnlineArt() {
    }

    /**
     * Adapter for one package's page; it keeps that package and its content list for as long as
     * the page exists.
     */
    final class ArtRecyclerViewAdapter extends RecyclerView.Adapter<ArtRecyclerViewAdapter.ArtViewHolder> {
        private final Context mContext;
        private final ArtPackageItem mArtItem;
        private final ArrayList<String> mArtContentList;

        public ArtRecyclerViewAdapter(Context context, ArtPackageItem item) {
            mContext = context;
            mArtItem = item;
            // Loaded once here, so repository changes only appear after updateArtView builds new
            // pages and adapters.
            mArtContentList = ArtRepository.getArtContentList(context, item);
        }

        @Override
        public int getItemCount() {
            return mArtContentList.size();
        }

        @Override
        @SuppressLint("NewApi")
        public void onBindViewHolder(ArtViewHolder holder, int position) {
            final View itemView = holder.itemView;
            // Background priority: a custom color, then the theme's state drawable, then the style
            // resource.
            if (mKeyBackgroundColor != 0xffffff) {
                itemView.setBackgroundDrawable(ThemePrefs.createColorDrawable(mKeyBackgroundColor));
            } else if (ThemeResources.hasThemeSelected(getContext())) {
                // setBackground exists only from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    itemView.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
                } else {
                    itemView.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
                }
            } else {
                itemView.setBackgroundResource(mKeyBackground);
            }
            // Type 2 packages show a preview image and open the details screen when tapped.
            if (mArtItem.mArtPackageType == 2) {
                // A type 2 item shows a fixed label plus a preview image loaded by Glide from
                // mPreviewText, using the same drawable as placeholder and as error fallback.
                holder.mTextView.setText(2131886496);
                holder.mImageView.setVisibility(View.VISIBLE);
                final DrawableTypeRequest request = Glide.with(mContext).load(mArtItem.mPreviewText);
                request.placeholder(2131231744);
                request.error(2131231744);
                request.into(holder.mImageView);
            } else {
                holder.mImageView.setVisibility(View.GONE);
                // Read on every bind with a default of "2", so a changed emoji style shows the
                // next time items bind.
                final String emojiStyle = PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getString("kbd_emoji_style", "2");
                holder.mTextView.setmEmojiStyle(emojiStyle);
                holder.mTextView.setText(mArtContentList.get(position));
                holder.mTextView.setTextColor(mKeyTextColor);
            }
            // The position captured at bind time picks the text to send, so the listener is reset
            // on each rebind.
            itemView.setOnClickListener(view -> {
                if (mArtItem.mArtPackageType == 2) {
                    final Intent intent = new Intent(mContext, ArtDetailsActivity.class);
                    intent.putExtra("icon", mArtItem.mPreviewText);
                    intent.putExtra("packageName", mArtItem.mPackageName);
                    intent.putExtra("title", mArtItem.mTitle);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context
                    // that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mKeyboardActionListener != null) {
                    final String text = mArtContentList.get(position);
                    mKeyboardActionListener.onTextInput(text);
                }
            });
        }

        @Override
        public ArtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(2131558455, parent, false);
            return new ArtViewHolder(view);
        }

        public class ArtViewHolder extends RecyclerView.ViewHolder {
            public final EmojiconTextView mTextView;
            public final ImageView mImageView;

            public ArtViewHolder(View itemView) {
                super(itemView);
                mTextView = (EmojiconTextView) itemView.findViewById(2131361958);
                mImageView = (ImageView) itemView.findViewById(2131362620);
            }
        }
    }

    /**
     * Replays a full key tap (press, code input with coordinates -1, -1, release);
     * mKeyboardActionListener must be set first, since this does not check it.
     */
    private void registerCode(int code) {
        mKeyboardActionListener.onPressKey(code, 0, true);
        mKeyboardActionListener.onCodeInput(code, -1, -1, false);
        mKeyboardActionListener.onReleaseKey(code, false);
    }

    /**
     * Holds the RecyclerView of the page instantiated most recently; each instantiateItem
     * overwrites it.
     */
    private RecyclerView mArtRecyclerView;
    private ArtPagerAdapter mPagerAdapter;
    private TabPageIndicator mSlidingTab;
    private ViewPager mViewPager;
    /**
     * Refills the existing list in place so the current ArtPagerAdapter reads the new entries.
     */
    private void updateArtList() {
        mArtList.clear();
        final List<ArtPackageItem> artList = ArtRepository.getArtList(getContext());
        mArtList.addAll(artList);
    }

    /**
     * Detaches the pager adapter first, then clears the last page's RecyclerView and empties the
     * shared list.
     */
    public void destroy(){
        stopArtView();
        if(mArtRecyclerView!=null) {
            mArtRecyclerView.setAdapter(null);
            mArtRecyclerView.setLayoutManager(null);
        }
        mArtList.clear();
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer key code are forwarded as key taps; other tags are
        // ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            registerCode((Integer) tag);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-read on every draw; a stored value of 0xffffff means no override and keeps the
        // current text color.
        int kColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        if (ThemePrefs.isCustomColorEnabled(getContext())) {
            if (kColor != 0xffffff) {
                mKeyTextColor = kColor;
            }
        }

        // The background resets to the 0xffffff sentinel when custom colors are off or unset, so
        // binding falls back to the theme or resource.
        kColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_background_color");
        if (ThemePrefs.isCustomColorEnabled(getContext())) {
            if (kColor != 0xffffff) {
                mKeyBackgroundColor = kColor;
            }else{
                mKeyBackgroundColor = 0xffffff;
            }
        }else{
            mKeyBackgroundColor = 0xffffff;
        }


        super.onDraw(canvas);

    }

    /**
     * Shared backing list for ArtPagerAdapter; its size is the page count.
     */
    private final ArrayList<ArtPackageItem> mArtList = new ArrayList<>();

    public ArtView(final Context context, final AttributeSet attrs) {
        // Passes a default style attribute; the three-argument constructor also sets mContext.
        this(context, attrs, 2130968933);
        mContext = context;
    }

    public ArtView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray kq = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, 2131951927);
        // Index 1 of the KeyboardView attributes; 0 when absent.
        mKeyBackground = kq.getResourceId(1, 0);
        kq.recycle();

        final TypedArray kt = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, defStyle, 2131951927);
        // Index 27 of the Key attributes, defaulting to 0 before the theme and preference
        // overrides below.
        mKeyTextColor = kt.getColor(27, 0x00);
        if (ThemeResources.hasThemeSelected(getContext())) {
            mKeyTextColor = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "keyTextColor");
        }

        int kColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        if (ThemePrefs.isCustomColorEnabled(getContext())) {
            if (kColor != 0xffffff) {
                mKeyTextColor = kColor;
            }
        }

        kt.recycle();

        mContext = context;
    }


    public class ArtPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mArtList.size();
        }

        /**
         * Builds one page: its column count, a fresh RecyclerView adapter for the package, then
         * adds it to the container.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final ArtPackageItem item = mArtList.get(position);
            int numColumns;
            final Configuration config = getResources().getConfiguration();
            // Landscape gives 4 columns and portrait 2; a type 2 package always gets 1, so type 2
            // in landscape gives 1, not 4.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                numColumns = 4;
            } else {
                numColumns = 2;
            }
            if (item.mArtPackageType == 2) {
                numColumns = 1;
            }
            final LayoutInflater inflater = LayoutInflater.from(container.getContext());
            final View root = inflater.inflate(2131558457, container, false);
            mArtRecyclerView = root.findViewById(R.id.recycler_view);
            mArtRecyclerView.setHasFixedSize(true);
            mArtRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL));
            mArtRecyclerView.setAdapter(new ArtRecyclerViewAdapter(container.getContext(), item));
            // The root view doubles as the page key, which isViewFromObject compares by identity.
            container.addView(root);
            return root;
        }

        /**
         * @param container View that contains the page views.
         * @param position  position in the pager. Zero origin.
         * @param object    the page view
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab indicator shows these package titles as tab labels.
            return mArtList.get(position).mTitle;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Filling the list before the adapter is attached gives the pager the right initial page
        // count.
        updateArtList();

        mLocalArtView = findViewById(R.id.art_keys_local_keyboard);
        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new ArtPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab = findViewById(R.id.sliding_tab);
        mSlidingTab.setViewPager(mViewPager);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mLocalArtView.setVisibility(VISIBLE);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener, int color) {
        mKeyboardActionListener = listener;
        // Uses the same color for tab titles and the indicator, then refreshes the tabs so it
        // shows.
        mSlidingTab.setTabTitleColor(color);
        mSlidingTab.setIndicatorColor(color);
        mSlidingTab.notifyDataSetChanged();
    }

    public void startArtView() {
        // Reattaching the kept adapter makes the pager rebuild its pages; stopArtView detaches it
        // so the pages are removed.
        mViewPager.setAdapter(mPagerAdapter);
    }

    public void stopArtView() {
        mViewPager.setAdapter(null);
    }

    public void updateArtView(){
        // Reloads the list and uses a new adapter so each page builds fresh content lists, then
        // refreshes the tab titles.
        updateArtList();
        mPagerAdapter = new ArtPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.notifyDataSetChanged();
    }
}
