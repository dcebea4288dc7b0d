/*
 * Shows a popup over the keyboard's top bar holding a two-page pager: page 0 is a TopMenuPopup
 * wired to the shared action listener and popup window, and page 1 is a list of quick-response
 * strings that type their text when tapped, plus a footer that opens the quick-response settings.
 * onFinishInflate looks up the views and loads the responses, so it must run before show.
 * setKeyboardActionListener must be called before the pager builds its pages. Two boolean
 * preferences record whether the set hint and the slide hint were dismissed, and
 * BillingHelper.isPurchased decides whether the set hint applies at all. A preference listener
 * reloads the responses whenever their stored list changes.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.QuickResponseSettingsActivity;
import com.android.inputmethod.latin.kkuirearch.TopBarSettingsActivity;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.billing.BillingHelper;
import com.miriria.widget.pageindicator.CirclePageIndicator;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopMenuPopupViewPager extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Copied into page 0 when that page is inflated, so it has to be set before the pager
     * instantiates its pages; a later change does not reach an already built page 0. It is also
     * cast to LatinIME to hide the keyboard and to get the application for tracking.
     */
    private KeyboardActionListener keyboardActionListener;
    /**
     * Created once in the constructor and reused by every show; this view becomes its content each
     * time, and page 0 receives the same instance.
     */
    private PopupWindow popupWindow;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private TopMenuPagerAdapter pagerAdapter;
    private Context context;
    private View setIndicator, slideIndicator;
    private TextView tryButton, gotButton;
    private ListView responseList;
    private QuickResponseAdapter responseAdapter;
    /**
     * Single list shared with the adapter: loadQuickResponses empties and refills it in place, so
     * the adapter made in instantiateItem sees new entries after notifyDataSetChanged without
     * being rebuilt.
     */
    private ArrayList<String> quickResponses = new ArrayList<>();

    public class TopMenuPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at two pages; instantiateItem builds only positions 0 and 1.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    // The layout root must be a TopMenuPopup, or the casts below throw
                    // ClassCastException.
                    view = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.top_menu_popup, container, false);
                    ((TopMenuPopup) view).setKeyboardActionListener(keyboardActionListener);
                    ((TopMenuPopup) view).setPopupWindow(popupWindow);
                    break;
                case 1:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.quick_response_view, container, false);
                    // Reassigned every time page 1 is built, so it refers to the most recent
                    // instance of the page.
                    responseList = (ListView) view.findViewById(R.id.response_list);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The footer is added before setAdapter; on older platform versions a ListView
                    // rejects footers added once an adapter is set.
                    View footerView = inflater.inflate(R.layout.quick_response_footer, null, false);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((LatinIME) keyboardActionListener).requestHideSelf(0);
                            EventTracker.track(((LatinIME)keyboardActionListener).getApplication(),"Edit QUICK_RESPONSE");
                            // Starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK on the intent.
                            Intent intent = new Intent(context, QuickResponseSettingsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    ((TextView) footerView.findViewById(R.id.response)).setText(R.string.edit_response);
                    responseList.addFooterView(footerView);
                    // The adapter is given the shared quickResponses list itself, which is what
                    // lets onSharedPreferenceChanged update this page after a reload.
                    responseAdapter = new QuickResponseAdapter(context, quickResponses);
                    responseList.setAdapter(responseAdapter);
                    break;
            }

            container.addView(view);
            return view;
        }
    }

    public TopMenuPopupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The popup is not focusable and does not need the input method, so showing it leaves
        // focus where it was; its content and size are set in show.
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.context = context;
    }

    /**
     * Returns to page 0, settles the hint visibility, then lays the popup exactly over the anchor:
     * the anchor's size becomes the popup size and its window coordinates become the popup origin.
     * For an anchor 1080 by 120 pixels at window position (0, 840), the popup is 1080 by 120 at
     * (0, 840). Requires onFinishInflate to have run, since the indicator views and the page
     * indicator are used here.
     */
    public void show(View anchor) {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        // For purchased users the set hint comes first. Until it is recorded as seen, the slide
        // hint stays hidden, and this show records the set hint as seen so that the next show
        // takes the first branch. Once the set hint is seen, the slide hint shakes until its own
        // flag is set. Other users get only the slide-hint logic, and the set hint keeps the
        // visibility onFinishInflate gave it.
        if (BillingHelper.isPurchased(context)) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_top_bar_set_guide_hint", false)) {
                setIndicator.setVisibility(GONE);
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_slide_left_guide_hint", false)) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                    if (anim != null) {
                        slideIndicator.setVisibility(VISIBLE);
                        slideIndicator.startAnimation(anim);
                    }
                } else {
                    slideIndicator.setVisibility(GONE);
                }
            } else {
                slideIndicator.setVisibility(GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_top_bar_set_guide_hint", true).apply();
            }
        } else {
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_slide_left_guide_hint", false)) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                if (anim != null) {
                    slideIndicator.setVisibility(VISIBLE);
                    slideIndicator.startAnimation(anim);
                }
            } else {
                slideIndicator.setVisibility(GONE);
            }
        }

        int width = anchor.getWidth();
        int height = anchor.getHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        popupWindow.setContentView(this);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);

        // Replaces any listener from an earlier show, so only one is active; the quick-response
        // event is recorded whenever a page selection leaves the pager on page 1.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (viewPager.getCurrentItem() == 1) {
                    EventTracker.track(((LatinIME) keyboardActionListener).getApplication(), "QUICK_RESPONSE");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Passes 0 as the row layout because getView inflates quick_response_item itself; getCount
     * reads the shared list directly, so a reload is visible after notifyDataSetChanged.
     */
    private class QuickResponseAdapter extends ArrayAdapter<String> {
        private List<String> responses;
        public QuickResponseAdapter(Context context, List<String> responses) {
            super(context, 0, responses);
            this.responses = responses;
        }

        @Override
        public int getCount() {
            return responses.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String text = responses.get(position);
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused, and the click listener is replaced on every bind, so a
            // reused row types the text of its current position rather than the one it first
            // showed.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.quick_response_item, null, false);
            }
            ((TextView) convertView.findViewById(R.id.response)).setText(text);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyboardActionListener.onTextInput(text);
                }
            });
            return convertView;
        }
    }

    /**
     * Rebuilds quickResponses in place. A missing or empty stored value falls back to the
     * default_quick_response array; otherwise Gson parses the value as a JSON array of strings.
     * For example, a stored array of two strings yields those two entries in the same order.
     */
    private void loadQuickResponses() {
        quickResponses.clear();

        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_quick_response_list", null);
        if (TextUtils.isEmpty(json)) {
            List<String> default_response = Arrays.asList(getResources().getStringArray(R.array.default_quick_response));
            quickResponses.addAll(default_response);
        } else {
            List<String> saved_items = new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
            quickResponses.addAll(saved_items);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Responses are loaded before the adapter is attached, so page 1 has its list when the
        // pager first builds it.
        loadQuickResponses();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        pagerAdapter = new TopMenuPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        circlePageIndicator.setViewPager(viewPager);
        setIndicator = findViewById(R.id.set_indicator);
        slideIndicator = findViewById(R.id.slide_indicator);
        // Any touch on the slide hint hides it and sets its flag for good; returning true consumes
        // the event.
        slideIndicator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slideIndicator.setVisibility(GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_slide_left_guide_hint", true).apply();
                return true;
            }
        });
        tryButton = (TextView) findViewById(R.id.try_btn);
        // Hides the keyboard, opens the top bar settings and records the set hint as seen. It then
        // moves on to the slide hint unless that one was already dismissed, which is the same
        // follow-up as the got button except that the got button opens no settings.
        tryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LatinIME) keyboardActionListener).requestHideSelf(0);
                Intent intent = new Intent(context, TopBarSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                setIndicator.setVisibility(GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_top_bar_set_guide_hint", true).apply();

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_slide_left_guide_hint", false)) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                    if (anim != null) {
                        slideIndicator.setVisibility(VISIBLE);
                        slideIndicator.startAnimation(anim);
                    }
                } else {
                    slideIndicator.setVisibility(GONE);
                }
            }
        });
        gotButton = (TextView) findViewById(R.id.got_btn);
        gotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIndicator.setVisibility(GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_top_bar_set_guide_hint", true).apply();
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_slide_left_guide_hint", false)) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                    if (anim != null) {
                        slideIndicator.setVisibility(VISIBLE);
                        slideIndicator.startAnimation(anim);
                    }
                } else {
                    slideIndicator.setVisibility(GONE);
                }
            }
        });
        // Both hints start hidden; only a purchased user who has not yet seen the set hint gets it
        // shown, with the try button shaking.
        setIndicator.setVisibility(GONE);
        slideIndicator.setVisibility(GONE);

        if (BillingHelper.isPurchased(context)) {
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_top_bar_set_guide_hint", false)) {
                setIndicator.setVisibility(VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x_slow);
                if (anim != null) {
                    tryButton.startAnimation(anim);
                }
            }
        }

        // Stays registered until unregisterPreferenceListener is called, so the owner has to call
        // that to stop updates.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the quick-response key matters here. responseAdapter stays null until page 1 has
        // been built; in that case the reload alone is enough, because the adapter will be made
        // from the refreshed list.
        if ("pref_quick_response_list".equals(key)) {
            loadQuickResponses();
            if (responseAdapter != null) {
                responseAdapter.notifyDataSetChanged();
            }
        }
    }

    public void unregisterPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }
}
