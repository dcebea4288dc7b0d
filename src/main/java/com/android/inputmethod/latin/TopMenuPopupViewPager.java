/*
 * Lays a two-page panel over the keyboard frame: page 0 holds the top-bar menu, and page 1 holds a
 * list of quick responses that are typed into the editor when tapped. Responses are read from a
 * JSON string list in the default shared preferences, or from a string-array resource when none is
 * stored, and the panel reloads them whenever that preference changes. Two one-time guide hints, a
 * settings banner and a slide indicator, are shown or hidden from boolean flags kept in the same
 * preferences. Setup runs in onFinishInflate; callers then set the action listener, call show to
 * attach and hide to detach, and call destroy to unregister the preference listener.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.KeyboardFeatures;
import com.brinefen.keyboard.app.setting.TopBarSettingsActivity;
import com.brinefen.keyboard.views.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopMenuPopupViewPager extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private TopPopupPagerAdapter mPageAdapter;

    /**
     * Page positions used by instantiateItem; getCount returns 2 to match them.
     */
    private static final int TOP_MENU_INDEX = 0;
    private static final int QUICK_RESPONSE_INDEX = 1;

    private Context mContext;
    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Preference key whose value is a JSON array of strings; a change to this key triggers a
     * reload in onSharedPreferenceChanged.
     */
    public static final String PREF_QUICK_RESPONSE_LIST = "pref_quick_response_list";

    /**
     * The adapter holds this same list object, so initData clears and refills it in place rather
     * than replacing it; assigning a new list here would leave the adapter showing stale data.
     */
    private ArrayList<String> mResponseList = new ArrayList<String>();
    private ListView mResponseListView;

    private ResponseListAdapter mResponseAdapter;

    /**
     * Built once and handed to the top menu page each time that page is created.
     */
    private final PopupWindow mPopupWindow;

    /**
     * Both flags become true once their hint has been dismissed; a missing flag reads as false, so
     * the hint is shown.
     */
    private static final String PREF_TOP_BAR_SET_GUIDE_HINT = "pref_top_bar_set_guide_hint";
    private static final String PREF_SLIDE_LEFT_GUIDE_HINT = "pref_slide_left_guide_hint";

    private View mSetIndicator;
    private View mSlideIndicator;
    private TextView mTryBtn;
    private TextView mGotBtn;


    /**
     * Set by show and used by hide and isShowing to tell whether this view is currently a child of
     * the frame.
     */
    private FrameLayout mMainKeyboardFrame;

    public TopMenuPopupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPopupWindow = new PopupWindow(context);
        // Non-focusable and needing no input method, so the popup does not take focus away from
        // the editor the keyboard is typing into.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mContext = context;

    }

    /**
     * Empty or absent JSON falls back to the resource array; otherwise Gson parses the string into
     * a List of String, so a stored ["Hi","Ok"] yields exactly those two entries.
     */
    private void initData() {

        mResponseList.clear();

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        String jsonArray = prefs.getString(PREF_QUICK_RESPONSE_LIST, null);

        if (TextUtils.isEmpty(jsonArray)) {
            String[] defaultArray = getResources().getStringArray(R.array.quick_response);
            List<String> listDefaultResponse = Arrays.asList(defaultArray);
            mResponseList.addAll(listDefaultResponse);
        } else {
            List<String> list = new Gson().fromJson(jsonArray,
                    new TypeToken<List<String>>() {
                    }.getType());
            mResponseList.addAll(list);
        }

    }

    /**
     * Undoes the registration made at the end of onFinishInflate.
     */
    public void destroy() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Does nothing when show was never called or the view is already detached.
     */
    public void hide() {
        if (mMainKeyboardFrame != null && mMainKeyboardFrame.indexOfChild(this) != -1) {
            mMainKeyboardFrame.removeView(this);
        }
    }

    public boolean isShowing() {
        return mMainKeyboardFrame != null && mMainKeyboardFrame.indexOfChild(this) != -1;
    }

    @Override
    protected void onFinishInflate() {

        // Loaded first so the list is filled before the quick response page builds its adapter
        // from it.
        initData();

        mViewPager = (ViewPager) findViewById(R.id.vp_top_menu);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);

        mPageAdapter = new TopPopupPagerAdapter();

        mViewPager.setAdapter(mPageAdapter);
        mPageIndicator.setViewPager(mViewPager);

        mSetIndicator = findViewById(R.id.tri_bar_title);
        mSlideIndicator = findViewById(R.id.root_slide_indicator);

        // Any touch on the slide hint dismisses it for good; returning true consumes the touch so
        // it does not reach views underneath.
        mSlideIndicator.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                mSlideIndicator.setVisibility(View.GONE);

                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putBoolean(PREF_SLIDE_LEFT_GUIDE_HINT, true).apply();
                return true;
            }
        });

        mTryBtn =(TextView) findViewById(R.id.btn_try);
        // Hides the keyboard, opens the top bar settings, marks the settings hint as seen and then
        // shows the slide hint if it has not yet been dismissed. The cast requires the action
        // listener to be a LatinIME.
        mTryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                Intent intent = new Intent(mContext, TopBarSettingsActivity.class);
                // Starting an activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                mSetIndicator.setVisibility(View.GONE);

                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putBoolean(PREF_TOP_BAR_SET_GUIDE_HINT, true).apply();

                if (!PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getBoolean(PREF_SLIDE_LEFT_GUIDE_HINT, false)) {

                    Animation slideAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink);

                    if (slideAnim != null) {
                        mSlideIndicator.setVisibility(View.VISIBLE);
                        mSlideIndicator.startAnimation(slideAnim);
                    }
                } else {
                    mSlideIndicator.setVisibility(View.GONE);
                }
            }
        });

        mGotBtn = (TextView)findViewById(R.id.btn_got);
        // Dismisses the settings hint without opening settings, then applies the same slide hint
        // rule as the Try button.
        mGotBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSetIndicator.setVisibility(View.GONE);

                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putBoolean(PREF_TOP_BAR_SET_GUIDE_HINT, true).apply();

                if (!PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getBoolean(PREF_SLIDE_LEFT_GUIDE_HINT, false)) {

                    Animation slideAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink);

                    if (slideAnim != null) {
                        mSlideIndicator.setVisibility(View.VISIBLE);
                        mSlideIndicator.startAnimation(slideAnim);
                    }
                } else {
                    mSlideIndicator.setVisibility(View.GONE);
                }
            }
        });

        // Both hints start hidden. The settings hint is made visible only when the feature is
        // available and its flag is unset, and in that case the Try button blinks to draw
        // attention.
        mSetIndicator.setVisibility(View.GONE);
        mSlideIndicator.setVisibility(View.GONE);

        if (KeyboardFeatures.isFeatureAvailable(mContext)) {

            if (!PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                    PREF_TOP_BAR_SET_GUIDE_HINT, false)) {
                mSetIndicator.setVisibility(View.VISIBLE);

                Animation slideAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink);

                if (slideAnim != null) {
                    mTryBtn.startAnimation(slideAnim);
                }
            }
        }

        // Registered last, after the views it updates have been found; destroy must be called to
        // balance it.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .registerOnSharedPreferenceChangeListener(this);
    }


    /**
     * Other keys are ignored. The adapter is null until the quick response page has been
     * instantiated, and the refilled list is picked up the first time it is.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PREF_QUICK_RESPONSE_LIST.equals(key)) {
            initData();
            if (mResponseAdapter  != null) {
                mResponseAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
    }

    /**
     * Passes layout resource 0 to the superclass because getView inflates its own row layout.
     */
    private class ResponseListAdapter extends ArrayAdapter<String> {
        private List<String> mResponseArray;

        public ResponseListAdapter(Context context, List<String> responseArray) {
            super(context, 0, responseArray);
            mResponseArray = responseArray;
        }

        @Override
        public int getCount() {
            return mResponseArray.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String response = mResponseArray.get(position);

            LayoutInflater vi;
            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows are reused. The click listener is attached again on every bind, so it
            // captures this position's text and not the text the row showed before.
            if (convertView == null)
                convertView = vi.inflate(R.layout.popup_list_item, null, false);

            ((TextView) convertView.findViewById(R.id.tv_response)).setText(response);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyboardActionListener.onTextInput(response);
                }
            });

            return convertView;
        }

        public void setResponseArray(List<String> widgets) {
            mResponseArray = widgets;
        }
    }

    /**
     * Resets the pager to the menu page every time it opens, then decides which hint to show
     * before attaching the view.
     */
    public void show(FrameLayout mainKeyboardFrame) {
        mMainKeyboardFrame = mainKeyboardFrame;

        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }

        // show slide guide hints only after quick setting hint is dismissed.
        if (KeyboardFeatures.isFeatureAvailable(mContext))  {
            // Traced cases with the feature available. If the settings flag is already true, the
            // settings hint is hidden and the slide hint blinks until its own flag is set. If the
            // settings flag is false, the slide hint stays hidden and the settings flag is written
            // true, so the slide hint can appear on the next show.
            if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                    PREF_TOP_BAR_SET_GUIDE_HINT, false)) {
                mSetIndicator.setVisibility(View.GONE);

                if (!PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getBoolean(PREF_SLIDE_LEFT_GUIDE_HINT, false)) {

                    Animation slideAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink);

                    if (slideAnim != null) {
                        mSlideIndicator.setVisibility(View.VISIBLE);
                        mSlideIndicator.startAnimation(slideAnim);
                    }
                } else {
                    mSlideIndicator.setVisibility(View.GONE);
                }
            } else {
                // The settings hint made visible in onFinishInflate stays on screen for this
                // opening.
                mSlideIndicator.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putBoolean(PREF_TOP_BAR_SET_GUIDE_HINT, true).apply();

            }
        } else {

            // Without the feature the settings hint never appears, so only the slide hint flag is
            // checked.
            if (!PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getBoolean(PREF_SLIDE_LEFT_GUIDE_HINT, false)) {

                Animation slideAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink);

                if (slideAnim != null) {
                    mSlideIndicator.setVisibility(View.VISIBLE);
                    mSlideIndicator.startAnimation(slideAnim);
                }
            } else {
                mSlideIndicator.setVisibility(View.GONE);
            }
        }

        // Matches the frame's current size; a frame that has not been laid out yet reports 0 by 0.
        int width = mainKeyboardFrame.getWidth();
        int height = mainKeyboardFrame.getHeight();

        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        // Appending after the last child places the panel above the keyboard's other children in
        // drawing order.
        int viewIndex = mainKeyboardFrame.getChildCount();
        mainKeyboardFrame.addView(this, viewIndex);

        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Builds each page on demand from a layout; the page count is fixed at two.
     */
    public class TopPopupPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Removes the page view that instantiateItem added to the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = null;

            switch (position) {
                // The root of the top bar layout must be a TopMenuPopup for this cast to succeed.
                // It receives the current action listener, so that listener should be set before
                // the page is created.
                case TOP_MENU_INDEX:
                    itemView = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.top_bar, container, false /* attachToRoot */);
                    TopMenuPopup topMenu = (TopMenuPopup) itemView;
                    topMenu.setKeyboardActionListener(mKeyboardActionListener);
                    topMenu.setPopupWindow(mPopupWindow);
                    break;
                // The footer row opens the quick response settings after hiding the keyboard. It
                // is added before setAdapter because older ListView versions accept footers only
                // before an adapter is set.
                case QUICK_RESPONSE_INDEX:
                    itemView = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.quick_response, container, false /* attachToRoot */);

                    mResponseListView = (ListView) itemView.findViewById(R.id.lv_response);
                    LayoutInflater vi = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View footer = vi.inflate(R.layout.quick_response_footer, null, false);

                    footer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                            Intent intent = new Intent(mContext,
                                    QuickResponseSettingsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });

                    TextView textView = (TextView) footer.findViewById(R.id.tv_response);
                    textView.setText(R.string.more_options);

                    mResponseListView.addFooterView(footer);

                    // Wraps the shared mResponseList, so later reloads show up after
                    // notifyDataSetChanged.
                    mResponseAdapter = new ResponseListAdapter(mContext, mResponseList);
                    mResponseListView.setAdapter(mResponseAdapter);

                    break;

            }
            // Needed because inflation used attachToRoot false, which leaves the page unattached
            // to the container.
            container.addView(itemView);
            return itemView;
        }
    }
}
