/*
 * Builds a row of TextView tabs, one per page of the attached ViewPager, inside a horizontal
 * scroll view. Each tab shows either an icon drawn as an ImageSpan or the page title. The
 * indicator listens to the pager: selecting a page underlines its tab in dispatchDraw and scrolls
 * the row to centre it. Tapping a tab sets the pager's page, and tapping the current tab reports a
 * reselect. Colour, size and the fixed mode restyle or rebuild the tabs, and every pager callback
 * is forwarded to an optional listener.
 */
package com.brinefen.keyboard.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager: the page's icon when its adapter is an IconPagerAdapter, else its
 * title. The selected tab is underlined in the indicator colour; tapping a tab turns to its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Holds only the tab TextViews, so its child index equals the page index.
     */
    private final LinearLayout mTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Thickness of the underline, 2 dp in pixels.
     */
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Index of the underlined tab. It can point past the last child when there are no pages, and
     * then getChildAt returns null and nothing is drawn.
     */
    private int mSelectedTabIndex;
    private int mTabTitleColor = Color.WHITE;
    private int mTabTitleSizeSp = 14;
    /**
     * Chooses each tab's layout params when the tabs are built, so changing it needs a rebuild.
     */
    private boolean mFixed;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(Color.WHITE);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        // Returning early when the pager is the same one keeps this view from registering as its
        // listener twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Builds the tabs right away from the pager's current adapter. Later adapter changes need
        // another call.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** Colour of the tab titles and icons. */
    public void setTabTitleColor(int color) {
        mTabTitleColor = color;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            styleTab((TextView) mTabLayout.getChildAt(i));
        }
    }

    /** Size of the tab titles in sp. */
    public void setTabTitleSize(int sizeSp) {
        mTabTitleSizeSp = sizeSp;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            styleTab((TextView) mTabLayout.getChildAt(i));
        }
    }

    /** Fixed tabs share the width equally; otherwise each is as wide as its content and the row scrolls. */
    public void setFixed(boolean fixed) {
        mFixed = fixed;
        // Fill-viewport stretches the tab row to the scroll view's width so the equal weights have
        // space to share. The tabs are then rebuilt so they pick up the new layout params.
        setFillViewport(fixed);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Cleared first, so with no pager or adapter the row is left empty.
        mTabLayout.removeAllViews();
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Drawable icon = getTabIcon(adapter, i);
            // A title is used only when there is no icon.
            addTab(i, icon == null ? adapter.getPageTitle(i) : null, icon);
        }
        // Clamps to the last tab. A current item of 5 with 3 pages gives 2, and with 0 pages the
        // result is 0.
        mSelectedTabIndex = Math.min(mViewPager.getCurrentItem(), Math.max(0, count - 1));
        updateSelection();
        requestLayout();
    }

    /** The icon of the tab; null shows the page title instead. */
    protected Drawable getTabIcon(PagerAdapter adapter, int index) {
        if (!(adapter instanceof IconPagerAdapter)) {
            return null;
        }
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        Drawable icon = iconAdapter.getIconDrawable(index);
        int iconResId = iconAdapter.getIconResId(index);
        // A drawable from getIconDrawable wins. The resource id is used only when that is null and
        // the id is non-zero.
        if (icon == null && iconResId != 0) {
            icon = getResources().getDrawable(iconResId);
        }
        return icon;
    }

    /** The tab of the page; null when there is none. */
    protected TextView getTab(int index) {
        // ViewGroup.getChildAt gives null for an index out of range, which subclasses must check.
        return (TextView) mTabLayout.getChildAt(index);
    }

    private void addTab(final int index, CharSequence title, Drawable icon) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setFocusable(true);
        if (icon != null) {
            // The icon stands in the text as an image, so the tab's gravity centres it.
            icon = icon.mutate();
            // The image span draws at these bounds, the icon's intrinsic size.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            SpannableString image = new SpannableString(" ");
            image.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tab.setText(image);
            // The tag keeps the mutated drawable so setTabIconColor can tint it later.
            tab.setTag(icon);
        } else {
            tab.setText(title);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared before switching, so the reselect listener fires only when the tapped
                // tab was already the current page.
                int oldSelected = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(index);
                if (oldSelected == index && mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(index);
                }
            }
        });
        styleTab(tab);
        // In fixed mode, width 0 with weight 1 splits the row equally. Otherwise each tab wraps
        // its content and the row scrolls.
        LinearLayout.LayoutParams lp = mFixed
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabLayout.addView(tab, lp);
    }

    private void styleTab(TextView tab) {
        tab.setTextColor(mTabTitleColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTitleSizeSp);
        // Icons take the title colour, so a later setTabTitleColor or setTabTitleSize replaces any
        // per-tab icon colour set before it.
        setTabIconColor(tab, mTabTitleColor);
    }

    /** Colours the icon of the tab, when it shows one. */
    protected static void setTabIconColor(TextView tab, int color) {
        // Title-only tabs have no Drawable tag and keep just their text colour. SRC_IN paints the
        // icon's shape in the colour.
        if (tab.getTag() instanceof Drawable) {
            ((Drawable) tab.getTag()).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            tab.invalidate();
        }
    }

    private void updateSelection() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == mSelectedTabIndex);
        }
        View selected = mTabLayout.getChildAt(mSelectedTabIndex);
        if (selected != null) {
            // Centres the selected tab. With left 300, tab width 100 and a view width of 400, it
            // scrolls to 300 − 150 = 150.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = mTabLayout.getChildAt(mSelectedTabIndex);
        if (selected != null) {
            // A strip mIndicatorHeight tall along the bottom edge, spanning the selected tab's
            // bounds within the row.
            canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight, selected.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the underline. Scroll progress between pages is forwarded but not
        // drawn.
        mSelectedTabIndex = position;
        updateSelection();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
