package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your {@link android.app.Activity}
 * or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface.
 * <p>
 * The views used as tabs can be customized by calling {@link #setTabViewIds(int, int)},
 * providing the resource ID of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    
    /**
     * Tab View Callback, You can set spec view data.
     */
    public interface TabViewCallback {
        /**
         * Callback on CreateTabView.
         * 
         * @param tabView
         *            view.
         * @param pos
         *            position.
         */
        void setTabView(View tabView, int pos);
    }
    
    private TabViewCallback tabViewCallback;
    
    /**
     * Colorizer handed to the tab strip. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
        
        int getIndicatorColor(int position);
        
    }
    
    private static final int TITLE_OFFSET_DIPS = 24;
    
    private int tabViewResId;
    private int tabTextViewResId;
    private boolean distributeEvenly;
    
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    
    private final SlidingTabStrip tabStrip;
    
    public SlidingTabLayout(Context context) {
        this(context, null);
    }
    
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);
        
        scrollOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Set the custom {@link TabColorizer} to be used.
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }
    
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }
    
    /**
     * Sets the colors to be used for indicating the selected tab.
     * 
     * @param colors
     *            an array of colors.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }
    
    /**
     * Set the {@link ViewPager.OnPageChangeListener} to be used from SlidingTabLayout. One important
     * tip is that the caller should not set a listener on the ViewPager instance as this
     * will have get in the way of SlidingTabLayout's operation.
     * 
     * @param listener
     *            listener. OnPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
    
    /**
     * Set the resource ids to be used to create the tab views from SlidingTabLayout.
     * The view inflated from {@code tabViewLayoutId} must contain a TextView with the
     * id defined by {@code tabTextViewId}.
     * 
     * @param tabViewLayoutId
     *            tabViewLayoutId.
     * @param tabTextViewId
     *            tabTextViewId.
     */
    public void setTabViewIds(int tabViewLayoutId, int tabTextViewId) {
        tabViewResId = tabViewLayoutId;
        tabTextViewResId = tabTextViewId;
    }
    
    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     * 
     * @param viewPager
     *            viewPager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so calling this again rebuilds the strip. Passing null
        // leaves the strip empty.
        tabStrip.removeAllViews();
        
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. Outside listeners are reached only
            // through setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }
    
    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setTabViewIds(int, int)}.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue,
                true);
        textView.setBackgroundResource(outValue.resourceId);
        
        textView.setAllCaps(true);
        
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        
        return textView;
    }
    
    /**
     * This field is shadowed by the local of the same name in populateTabStrip.
     */
    private TextView tabTextView = null;
    
    /**
     * Builds one tab per adapter page. It needs a non-null adapter, and the page count and titles
     * are read only once.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        
        for (int i = 0; i < adapter.getCount(); i++) {
            
            // Wrap the custom tabView or default tabView
            View tabView = null;
            TextView tabTextView = null;
            
            if (tabViewResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
                // The custom layout must contain tabTextViewResId. Otherwise tabTextView stays
                // null unless the root itself is a TextView, and setText throws.
                tabTextView = (TextView) tabView.findViewById(tabTextViewResId);
                // set data.
                if (tabViewCallback != null) {
                    tabViewCallback.setTabView(tabView, i);
                }
            }
            
            if (tabView == null) {
                // If there isn't a custom tab view, create one from our default
                tabView = createDefaultTabView(getContext());
            }
            
            // A default tab or a custom root that is itself a TextView serves as its own text
            // view.
            if (tabTextView == null && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView) tabView;
            }
            
            // Zero width with weight 1 makes every tab share the strip width equally. This assumes
            // the inflated view carries LinearLayout params.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
                        .getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            
            tabTextView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // tabContentDescriptions is never filled here, so desc is always null unless entries
            // are added elsewhere.
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }
            
            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }
    
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An out-of-range index is ignored, which also covers calls made before the tabs have been
        // populated.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            
            // The first tab at rest stays flush left. Otherwise the view scrolls scrollOffset
            // pixels less so the previous tab stays partly visible. For example, at density 2 the
            // offset is 48 px.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= scrollOffset;
            }
            
            scrollTo(targetScrollX, 0);
        }
    }
    
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            
            View selectedTitle = tabStrip.getChildAt(position);
            // The extra offset is the fraction of the current tab's width that has been scrolled.
            // For example, 0.5 of a 200 px tab gives 100.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
                    .getWidth()) : 0;
            scrollToTab(position, extraOffset);
            
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
        
        @Override
        public void onPageSelected(int position) {
            // The indicator is snapped only when idle, for example after setCurrentItem without a
            // drag. During a drag onPageScrolled already moves it, and snapping here would make it
            // jump.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
        
    }
    
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // Requires setViewPager to have run with a non-null pager, because tabs only
                    // exist after populateTabStrip.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
    
    private int scrollOffset;
    
    private SparseArray<String> tabContentDescriptions = new SparseArray<String>();
    
    public void setTabViewCallBack(TabViewCallback callBack) {
        tabViewCallback = callBack;
    }
    
}
