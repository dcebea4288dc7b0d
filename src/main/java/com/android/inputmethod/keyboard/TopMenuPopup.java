/*
 * Builds and runs the keyboard's top menu popup: a grid of action icons, plus an invite chooser
 * panel that sits inside the same layout. The constructor picks one of three fixed action lists
 * based on promotion, ad-free and gift-disabled state. onFinishInflate binds that list to
 * MenuAdapter and wires the invite clicks. Each onAttachedToWindow rotates the trending keyword,
 * sets the menu mode, schedules an invite fetch when the cached one is stale, and refreshes the
 * badges. ItemClickListener turns a tapped icon's MenuAction tag into an activity launch, a
 * simulated key event through the KeyboardActionListener, or a preference write. MenuHandler, on
 * the main looper, runs the invite request and response steps and the one-time icon measurement as
 * numbered messages.
 */
package com.android.inputmethod.keyboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.utils.PromotionUtil;
import com.android.inputmethod.latin.kkuirearch.views.invite.InviteActivity;
import com.bumptech.glide.g_2;
import com.torlato.emoji.keyboard.R;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welveren.firebase.config.RemoteConfigHelper;
import com.miriria.billing.BillingHelper;
import com.miriria.promotion.LikePromotion;
import com.miriria.promotion.PromotionActivity;
import com.miriria.promotion.util.PromotionHelper;
import com.miriria.promotion.entity.AppInviteData;
import com.miriria.promotion.entity.TopMenuPromotionItem;
import com.miriria.promotion.entity.TrendingAnotherStyleSearchKeywordItem;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.searchbox.util.SearchIntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * setPopupWindow and setKeyboardActionListener must both be called before any menu tap. Most click
 * branches call dismissPopup and the listener directly, and several cast the listener to LatinIME.
 */
public class TopMenuPopup extends FrameLayout {

    /**
     * Chooses what the ad slot shows and does when tapped: normal opens PromotionActivity,
     * trending_words shows and searches the current keyword, start_app opens promotionItem, and
     * facebook does nothing. onAttachedToWindow only ever sets normal or trending_words.
     */
    private enum MenuMode {
        normal, start_app, facebook, trending_words
    }

    /**
     * Receives the simulated copy and paste key events. Most click branches also cast it to
     * LatinIME to hide the keyboard and to reach the Application for event logging.
     */
    private KeyboardActionListener keyboardListener;

    /**
     * A MenuHandler on the main looper. Invite fetch results and the icon measurement are posted
     * here, so the menu's state is only touched on the UI thread.
     */
    private Handler handler;
    private SharedPreferences prefs;
    private Context context;

    private GridView gridView;
    private MenuAdapter menuAdapter;
    private PopupWindow popupWindow;
    /**
     * Opened when the ad slot is tapped in start_app mode; a null value makes that tap do nothing
     * beyond logging.
     */
    private TopMenuPromotionItem promotionItem;
    /**
     * The keyword currently shown in the ad slot. Each attach moves it to the back of
     * trendingItems and takes the next keyword from the front.
     */
    private TrendingAnotherStyleSearchKeywordItem trendingItem;
    /**
     * A rotation queue restored from the trending_item_cache preference in onFinishInflate. It
     * stays null when that cache is empty, and then trendingItem never changes.
     */
    private List<TrendingAnotherStyleSearchKeywordItem> trendingItems;

    private EmptyMarker placeholder = new EmptyMarker();
    private ItemClickListener itemClickListener = new ItemClickListener();

    private MenuMode mode = MenuMode.normal;

    /**
     * Filled once in the constructor. Its order is the grid order, so adapter positions index
     * straight into it.
     */
    private List<MenuItem2> menuItems = new ArrayList<>();

    private InviteClickListener inviteClickListener = new InviteClickListener();

    /**
     * Whether the gift icon should pulse the next time it is bound.
     */
    private boolean needsGiftAnimation = false;

    /**
     * Width and height of the first measured non-ad icon, set once by message 7. It is applied to
     * the ad and gift icons so that images loaded into them match the other icons; while it is
     * null, applyIconSize does nothing.
     */
    private Point iconSize;

    /**
     * Image for the trending keyword, reset on every attach. Staying null after the rotation
     * forces normal mode.
     */
    private String trendingImageUrl = null;

    /**
     * Instance initializers, including the three action arrays declared further down, run before
     * this body, so buildMenuItems can read them. The items exist before inflation finishes, which
     * makes getCount final by the time the adapter is attached.
     */
    public TopMenuPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        handler = new MenuHandler(Looper.getMainLooper());

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);

        buildMenuItems();
        syncColorPrefs();
    }

    /**
     * close the pop-up immediately.
     */
    public void dismissPopup() {
        // Requires setPopupWindow to have been called first.
        popupWindow.dismiss();
    }

    /**
     * set popup window instance
     */
    public void setPopupWindow(PopupWindow win) {
        popupWindow = win;
    }

    /**
     * getPackageInfo throws when the package is missing, so reaching the next line means it is
     * installed. Any exception leaves the result false.
     */
    private boolean isPackageInstalled(Context ctx, String pack) {
        boolean installed = false;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            packageManager.getPackageInfo(pack, 0);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Applies to ad-free users only: it copies IS_TOPPOPUPOTHERCOLOR_CLICKED_ONCE into
     * IS_TOPPOPUPCOLOR_CLICKED_ONCE when the two differ. For example, other=true and inside=false
     * makes inside true; inside=true and other=false sets inside back to false.
     */
    private void syncColorPrefs() {

        if (BillingHelper.isAdFree(context)) {

            boolean isOutsideClicked = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("IS_TOPPOPUPOTHERCOLOR_CLICKED_ONCE", false);
            boolean isInsideClicked = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("IS_TOPPOPUPCOLOR_CLICKED_ONCE", false);
            if (isOutsideClicked != isInsideClicked) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("IS_TOPPOPUPCOLOR_CLICKED_ONCE", isOutsideClicked).apply();
            }
        }
    }

    /**
     * Handles message 5 with the response body. An exception thrown while building AppInviteData
     * leaves url null. Both branches store a url and stamp the fetch time, which restarts the
     * two-hour window checked by isInviteStale.
     */
    private void handleInviteResponse(String result) {
        String toCheckUrl = PreferenceManager.getDefaultSharedPreferences(getContext()).
                getString("pref_top_menu_app_invite_url", "");
        String url = null;
        AppInviteData data;
        try {
            data = new com.google.gson.e().a(result, new com.google.gson.c.a_2<AppInviteData>() {
            }.getType());
            url = data.url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sync url if needed
        if (url == null || toCheckUrl.equals(url)) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                    putString("pref_top_menu_app_invite_url", "http://cdn.example/site_resources/banner.jpg").apply();
            // Remember when the url was last fetched
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                    putLong("pref_top_menu_update_app_invite_url", System.currentTimeMillis()).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                    putString("pref_top_menu_app_invite_url", url).apply();
            // Remember when the url was last fetched
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                    putLong("pref_top_menu_update_app_invite_url", System.currentTimeMillis()).apply();
        }
    }

    /**
     * two_hours is 1000 * 3600 * 2 = 7,200,000 ms. With no stored stamp, last_update is 0, so the
     * current time exceeds it and the first attach always triggers a fetch.
     */
    private boolean isInviteStale() {
        long last_update = PreferenceManager.getDefaultSharedPreferences(getContext()).
                getLong("pref_top_menu_update_app_invite_url", 0);
        long now = System.currentTimeMillis();
        long two_hours = 1000 * 3600 * 2;
        return (now - last_update) > two_hours;
    }

    /**
     * Promotion mode takes priority over ad-free, and ad-free over the default list. Every item
     * starts with hasBadge false; badges are set later by refreshMenuItemFlags when the adapter is
     * notified.
     */
    private void buildMenuItems() {
        MenuAction quene[];
        if (PromotionHelper.isPromotionMode(getContext())) {
            quene = promotionMenuItems;
        } else if (BillingHelper.isAdFree(context)) {
            quene = purchasedMenuItems;
        } else {
            quene = defaultMenuItems;
        }

        for (MenuAction action : quene) {

            MenuItem2 item = new MenuItem2(action, action.getIconRes(), getContext().getString(action.getLabelRes()), false);

            // Compares by reference to identify which array was chosen. Gift appears in no other
            // list, so it is dropped only from the default list, and only when gifts are disabled,
            // which leaves 13 of its 14 entries.
            if (quene == defaultMenuItems && BillingHelper.isGiftDisabled(context) && MenuAction.gift == item.action) {
                // the gift entry is left out
            } else {
                menuItems.add(item);
            }
        }

    }

    /**
     * Ad-free list with 12 entries and no gift or ad slot.
     */
    private MenuAction purchasedMenuItems[] = {
            MenuAction.setting,
            MenuAction.wallpaper,
            MenuAction.copy,
            MenuAction.paste,
            MenuAction.search,
            MenuAction.emoji,
            MenuAction.font,
            MenuAction.color,
            MenuAction.layout,
            MenuAction.one_hand,
            MenuAction.key_tone,
            MenuAction.like
    };

    /**
     * Default list with 14 entries, including gift and the ad slot whose content depends on
     * MenuMode.
     */
    private MenuAction defaultMenuItems[] = {
            MenuAction.setting,
            MenuAction.wallpaper,
            MenuAction.copy,
            MenuAction.paste,
            MenuAction.emoji,
            MenuAction.gift,
            MenuAction.ad,
            MenuAction.search,
            MenuAction.layout,
            MenuAction.one_hand,
            MenuAction.font,
            MenuAction.color,
            MenuAction.key_tone,
            MenuAction.like
    };

    /**
     * Promotion-mode list with 11 entries and no search, gift or ad slot.
     */
    private MenuAction promotionMenuItems[] = {
            MenuAction.setting,
            MenuAction.wallpaper,
            MenuAction.copy,
            MenuAction.paste,
            MenuAction.layout,
            MenuAction.emoji,
            MenuAction.font,
            MenuAction.color,
            MenuAction.one_hand,
            MenuAction.key_tone,
            MenuAction.like
    };

    /**
     * The layout must contain top_menu_grid_view and the four invite views. Message 7 runs later
     * on the main looper; if the grid has no children by then, it returns without retrying and
     * iconSize stays null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gridView = (GridView) findViewById(R.id.top_menu_grid_view);

        menuAdapter = new MenuAdapter();
        gridView.setAdapter(menuAdapter);

        findViewById(R.id.top_menu_popup_invite_google_layout).setOnClickListener(inviteClickListener);
        findViewById(R.id.top_menu_popup_invite_facebook_layout).setOnClickListener(inviteClickListener);
        findViewById(R.id.top_menu_app_invite_layout).setOnClickListener(inviteClickListener);
        findViewById(R.id.top_menu_popup_invite_close).setOnClickListener(inviteClickListener);
        // Measure the icon size once the grid is laid out.
        handler.sendEmptyMessage(7);
        final String jsonStr = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("trending_item_cache", "");
        // An empty cache leaves trendingItems null. A JsonParseException turns it into an empty
        // list instead; both keep the current trendingItem during rotation.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                trendingItems = new com.google.gson.e().a(jsonStr,
                        new com.google.gson.c.a_2<List<TrendingAnotherStyleSearchKeywordItem>>() {
                        }.getType());
            } catch (JsonParseException e) {
                trendingItems = new ArrayList<>();
            }
        }
    }

    /**
     * Like every KKEmojiSetupActivity launch from this menu, it differs from the others only by
     * which boolean extra it sets to true.
     */
    private void openOneHandSetup() {
        Intent intent = new Intent(context, KKEmojiSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_TopMenu_one_hand", true);
        context.startActivity(intent);
    }

    private void openFontSetup() {
        Intent intent = new Intent(context, KKEmojiSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_TopMenu_font", true);
        context.startActivity(intent);
    }

    /**
     * The icon view's tag holds its MenuAction, set in getView; views without such a tag are
     * ignored. Most entries hide the keyboard, dismiss the popup, start an activity and log an
     * event. Copy and paste only dismiss the popup. Invite, like and search leave the popup open.
     */
    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MenuAction) {
                MenuAction action = (MenuAction) tag;
                switch (action) {

                    case setting:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        Intent intent1 = new Intent(context, KKEmojiSetupActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("from_TopMenu_setting", true);
                        context.startActivity(intent1);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Setting");
                        }
                        break;

                    case wallpaper:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        Intent intent2 = new Intent(context, KKEmojiSetupActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.putExtra("from_TopMenu_wallpaper", true);
                        context.startActivity(intent2);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Wallpaper");
                        }
                        break;

                    case ad:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        // The ad slot's action follows the mode chosen on the last attach. The
                        // event is logged as TopMenu_Play whatever the mode.
                        switch (mode) {
                            case start_app:
                                if (promotionItem != null) {
                                    PromotionUtil.openPromotion(promotionItem);
                                }
                                break;
                            case facebook:
                                break;
                            case normal:
                                // commit writes free_apps_shown synchronously. Once it is set,
                                // refreshMenuItemFlags stops badging the ad slot.
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("free_apps_shown", true).commit();
                                final Intent intent = new Intent(context, PromotionActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case trending_words:
                                // A null trendingItem makes this tap only close the popup and log
                                // the event.
                                if (trendingItem != null) {
                                    openTrendingSearch(trendingItem.keyword);
                                }
                            default:
                                break;
                        }
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Play");
                        }
                        break;

                    case color:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        // Records the tap that syncColorPrefs later compares against the other
                        // color flag for ad-free users.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("IS_TOPPOPUPCOLOR_CLICKED_ONCE", true).apply();
                        Intent intent5 = new Intent(context, KKEmojiSetupActivity.class);
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent5.putExtra("from_TopMenu_color", true);
                        context.startActivity(intent5);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_color");
                        }
                        break;

                    case emoji:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        Intent intent6 = new Intent(context, KKEmojiSetupActivity.class);
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent6.putExtra("from_TopMenu_emoji", true);
                        context.startActivity(intent6);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Emoji");
                        }
                        break;

                    case layout:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        Intent intent7 = new Intent(context, KKEmojiSetupActivity.class);
                        intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent7.putExtra("from_TopMenu_layout", true);
                        context.startActivity(intent7);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Layout");
                        }
                        break;

                    case invite:
                        // Marks the invite as shown and rebinds the grid. The popup stays open: if
                        // the checked package is installed, the chooser layout inside it becomes
                        // visible; otherwise the google invite activity starts directly.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("pref_top_menu_app_invite_shown", true).apply();
                        menuAdapter.notifyDataSetChanged();
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Invite");
                        }
                        if (isPackageInstalled(getContext(), "com.facebook.katana")) {
                            findViewById(R.id.top_menu_app_invite_layout).setVisibility(View.VISIBLE);
                        } else {
                            launchInviteActivity("google");
                        }
                        break;
                    case like:
                        // Records that the like entry was used and rebinds the grid before opening
                        // the like page; the popup is not dismissed.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("pref_top_menu_like_shown", true).apply();
                        menuAdapter.notifyDataSetChanged();
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Like");
                        }
                        LikePromotion.openLikePage(getContext());
                        break;
                    case search:
                        // Clears the trending-update flag that matches the remote int_search_style
                        // value. "2", compared ignoring case, selects the another-style flag; any
                        // other value, including a missing one, selects the default flag.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("pref_top_search_used", true).apply();
                        if ("2".equalsIgnoreCase(RemoteConfigHelper.getInstance()
                                .getConfig()
                                .getString("int_search_style"))) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("pref_search_trending_another_style_update", false).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("pref_search_trending_update", false).apply();
                        }

                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Search");
                        }
                        // The search activity is resolved by class name within this app's own
                        // package.
                        Intent intent3 = new Intent(Intent.ACTION_MAIN);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent3.setClassName(getContext().getPackageName(), "emoji.keyboard.searchbox.SearchActivity");
                        getContext().startActivity(intent3);
                        break;
                    case copy:
                        // Unlike most entries, the keyboard is not hidden here; only the popup
                        // closes before the key events are sent.
                        dismissPopup();
                        // Simulate a press of the copy key.
                        keyboardListener.onPressKey(-28, 0, true);
                        keyboardListener.onCodeInput(-28, -1, -1);
                        keyboardListener.onReleaseKey(-28, false);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Edit");
                        }
                        break;
                    case paste:
                        // Same press, input and release sequence as copy, with its own key code.
                        dismissPopup();
                        // Simulate a press of the paste key.
                        keyboardListener.onPressKey(-30, 0, true);
                        keyboardListener.onCodeInput(-30, -1, -1);
                        keyboardListener.onReleaseKey(-30, false);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Clipboard");
                        }
                        break;

                    case gift:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        // The show time recorded after feelLucky is what getView later compares
                        // against two hours to decide which gift icon to display.
                        PromotionHelper.feelLucky(context);
                        EventTracker.recordTime(context, "pref_top_menu_shuffle_show_time");
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_Shuffle");
                        }
                        break;

                    case one_hand:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        openOneHandSetup();
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_one_hand");
                        }
                        break;

                    case font:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        openFontSetup();
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_font");
                        }
                        break;

                    case key_tone:
                        ((LatinIME) keyboardListener).requestHideSelf(0);
                        dismissPopup();
                        Intent intent10 = new Intent(context, KKEmojiSetupActivity.class);
                        intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent10.putExtra("from_TopMenu_key_tone", true);
                        context.startActivity(intent10);
                        if (keyboardListener instanceof LatinIME) {
                            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "TopMenu_key_tone");
                        }
                        break;

                }
            }
        }
    }

    /**
     * A menu entry with its icon, title and badge state.
     */
    private class MenuItem2 {
        final MenuAction action;
        /**
         * Also serves as the adapter item id.
         */
        int iconRes;
        String title;
        boolean hasBadge;

        MenuItem2(MenuAction action, int iconRes, String title, boolean hasBadge) {
            this.action = action;
            this.iconRes = iconRes;
            this.title = title;
            this.hasBadge = hasBadge;
        }
    }

    private class EmptyMarker {
    }

    /**
     * Binds menuItems to the grid. Each MenuAction has its own icon resource, so the item ids from
     * getItemId are distinct.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int i) {
            return menuItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return menuItems.get(i).iconRes;
        }

        /**
         * Recycled views keep their ViewHolder in the root tag, while the icon view's tag carries
         * the MenuAction. Clicks are wired to the icon only, not to the whole cell.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.top_menu_item, null, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.top_menu_title);
                holder.iconView = (ImageView) view.findViewById(R.id.top_menu_icon);
                holder.badgeView = (ImageView) view.findViewById(R.id.top_menu_red_point);
                holder.progressView = (ProgressBar) view.findViewById(R.id.loading);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Title and icon are reset on every bind, so a recycled cell loses any keyword text or
            // loaded image left from the ad slot.
            holder.titleView.setText(menuItems.get(i).title);
            holder.iconView.setImageResource(menuItems.get(i).iconRes);
            holder.iconView.setTag(menuItems.get(i).action);
            holder.iconView.setOnClickListener(itemClickListener);

            // The first bind of the gift cell after an attach consumes the flag, so the pulse
            // plays once per attach.
            if (menuItems.get(i).action == MenuAction.gift) {
                if (needsGiftAnimation) {
                    playPulseAnimation(holder.iconView);
                    needsGiftAnimation = false;
                }
            }

            if (menuItems.get(i).action == MenuAction.ad) {
                // Normal mode restores the action's own icon. Trending mode shows the keyword,
                // shows the spinner until the image callback fires, and sizes the icon to match
                // the others.
                if (mode == MenuMode.normal) {
                    holder.iconView.setImageResource(menuItems.get(i).iconRes);
                } else if (mode == MenuMode.trending_words && trendingItem != null) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(trendingItem.keyword);
                    ViewHolder viewHolder = holder;
                    g_2.b(context).a(trendingImageUrl).b(new com.bumptech.glide.g.b.g<com.bumptech.glide.load.resource.a.b_2>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.a.b_2 resource,
                                        com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.load.resource.a.b_2> transition) {
                            // The callback hides the spinner and swaps in the loaded drawable on
                            // the captured holder.
                            viewHolder.progressView.setVisibility(GONE);
                            viewHolder.iconView.setImageDrawable(resource);
                        }
                    });
                    applyIconSize(holder.iconView, iconSize);
                    // Clearing hasBadge before the badge check below hides the ad badge in
                    // trending mode, even when refreshMenuItemFlags has just set it.
                    menuItems.get(i).hasBadge = false;
                }
            }

            if (menuItems.get(i).action == MenuAction.gift) {
                long l = EventTracker.getElapsedTime(context, "pref_top_menu_shuffle_show_time");
                // 7,200,000 ms is two hours after the time recorded on the last gift tap; past
                // that, the plain gift icon is shown. A stored shuffle icon info string is applied
                // after it through loadShuffleIcon.
                if (l >= 7200000L) {
                    holder.iconView.setImageResource(R.drawable.emoji_gift);
                }
                String pref_top_panel_shuffle_icon_info = PreferenceManager.getDefaultSharedPreferences(getContext()).
                        getString("pref_top_panel_shuffle_icon_info", "");
                if (!TextUtils.isEmpty(pref_top_panel_shuffle_icon_info)) {
                    PromotionHelper.loadShuffleIcon(getContext(), holder.iconView, pref_top_panel_shuffle_icon_info);
                }
                applyIconSize(holder.iconView, iconSize);
            }

            // Shown or hidden on every bind, so a recycled cell never keeps another item's badge.
            if(menuItems.get(i).hasBadge) {
                holder.badgeView.setVisibility(VISIBLE);
            } else {
                holder.badgeView.setVisibility(GONE);
            }

            return view;
        }

        /**
         * Recomputes the badges before the grid is redrawn.
         */
        @Override
        public void notifyDataSetChanged() {
            refreshMenuItemFlags();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Starts the search intent built for the keyword as a new task.
     */
    private void openTrendingSearch(String keyword) {
        Intent intent = SearchIntentUtil.getSearchIntent(keyword, context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Recomputes every item's badge from preferences. The ad slot is badged until free_apps_shown
     * is set. Emoji is badged until prefs_twitter_emoji_prompt is set, and for users EventTracker
     * does not report as new, also until prefs_old_user_upgrade_emoji_prompt is set. For example,
     * an old user with the first flag true and the second false still gets the badge. Every other
     * action loses its badge.
     */
    private void refreshMenuItemFlags() {
        for (MenuItem2 item : menuItems) {
            boolean hasBadge = false;
            switch (item.action) {
                case ad:
                    if (!PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("free_apps_shown", false)) {
                        hasBadge = true;
                    }
                    break;
                case emoji:

                    if (!PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("prefs_twitter_emoji_prompt", false)) {
                        hasBadge = true;
                    }
                    if (!EventTracker.isNewUser(context)) {

                        if (!PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("prefs_old_user_upgrade_emoji_prompt", false)) {
                            hasBadge = true;
                        }

                    }
                    break;

            }
            item.hasBadge = hasBadge;
        }
    }

    /**
     * Alpha steps from 1 down to 0 and back to 1 in steps of 0.2: eleven keyframes spread over
     * 1000 ms, starting after a 500 ms delay.
     */
    private void playPulseAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0, 0.2f, 0.4f, 0.6f, 0.8f, 1));
        set.setDuration(1000).setStartDelay(500);
        set.start();
    }

    /**
     * Runs each time the popup is shown. It queues an invite fetch when the stored url is empty or
     * more than two hours old, then rotates the trending keyword. For example, with trendingItems
     * [B, C] and current A, A is appended to give [B, C, A], then B is removed and shown, leaving
     * [C, A].
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Get App Invite Url.
        String url = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_top_menu_app_invite_url", "");
        if (isInviteStale() || TextUtils.isEmpty(url)) {
            sendMessageNow(0);
        }

        trendingImageUrl = null;
        if (trendingItems != null) {
            if (trendingItem != null) {
                trendingItems.add(trendingItems.size(), trendingItem);
            }
            if (!trendingItems.isEmpty()) {
                trendingItem = trendingItems.remove(0);
            }
        }
        if (trendingItem != null) {
            trendingImageUrl = trendingItem.image;
            mode = MenuMode.trending_words;
        }
        // A trending item whose image is null still ends in normal mode, so the keyword is not
        // shown.
        if (trendingImageUrl == null) {
            mode = MenuMode.normal;
        }

        // Arms the gift pulse only for users who are not ad-free; getView consumes it.
        if (!BillingHelper.isAdFree(context)) {
            needsGiftAnimation = true;
        }
        // Recomputes the badges first, through the overridden notifyDataSetChanged, then rebinds
        // every visible cell with the new mode.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void sendMessageNow(int message) {
        postDelayedMessage(message, 0);
    }

    /**
     * Removing pending copies first leaves at most one queued message per code, so repeated
     * attaches do not stack up fetches.
     */
    private void postDelayedMessage(int message, int delayTime) {
        handler.removeMessages(message);
        handler.sendEmptyMessageDelayed(message, delayTime);
    }

    /**
     * Message flow: 0 leads to 2, which requests the invite data and then posts 5 with the body, 4
     * on failure, or 3 without a network. Message 7 measures the icons. The HTTP client is created
     * lazily once and reused for later fetches.
     */
    private class MenuHandler extends Handler {

        private AsyncHttpClient httpClient;

        public MenuHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            int msg = message.what;
            switch (msg) {
                case 0: // update the app invite url
                    sendEmptyMessage(2);
                    break;

                case 2: // request the invite data
                    if (PromotionHelper.isNetworkAvailable(getContext())) {
                        if (httpClient == null) {
                            httpClient = new AsyncHttpClient();
                        }
                        httpClient.get("http://api.example:7080/app_invite/getinvite.php", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // The body is decoded with the platform default charset before it
                                // is handed to handleInviteResponse on the handler.
                                handler.sendMessage(
                                        handler.obtainMessage(5, new String(bytes)));
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                handler.sendEmptyMessage(4);
                            }
                        });
                    } else {
                        sendEmptyMessage(3);
                    }
                    break;

                case 3: // no network
                    Log.w("TopMenuPopup", "Net work error");
                    break;

                case 4: // request failed
                    Log.w("TopMenuPopup", "Get http request failed.");
                    break;

                case 5: // invite data received
                    handleInviteResponse(message.obj.toString());
                    break;

                case 7: // measure the icon size
                    // Runs only while iconSize is unset, the grid has children and items exist.
                    // The loop stops at the first position that is a grid child and not the ad
                    // slot, whether or not that icon has a width yet; a zero width leaves iconSize
                    // null with no retry.
                    if (iconSize == null &&
                            gridView != null &&
                            gridView.getChildCount() > 0 &&
                            menuItems.size() > 0) {
                        for (int i = 0; i < TopMenuPopup.this.getChildCount(); i++) {
                            if (i < gridView.getChildCount() &&
                                    i < gridView.getChildCount() &&
                                    menuItems.get(i).action != MenuAction.ad) {
                                View child = gridView.getChildAt(i);
                                ViewGroup childGroup = (ViewGroup) child;
                                ImageView iconView = (ImageView) childGroup.findViewById(R.id.top_menu_icon);
                                if (iconView.getWidth() != 0) {
                                    iconSize = new Point(iconView.getWidth(), iconView.getHeight());
                                    if (menuAdapter != null) {
                                        // Rebinding applies the new size to the ad and gift icons
                                        // through applyIconSize.
                                        menuAdapter.notifyDataSetChanged();
                                        gridView.requestLayout();
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static class ViewHolder {
        ProgressBar progressView;
        ImageView badgeView;
        ImageView iconView;
        TextView titleView;

    }

    /**
     * Each constant carries its icon drawable and title string. buildMenuItems reads both, and the
     * icon id doubles as the adapter item id.
     */
    private enum MenuAction {
        setting(R.drawable.ic_action_setting,
                R.string.top_menu_setting_title),
        wallpaper(R.drawable.ic_action_wallpaper,
                R.string.top_menu_theme_title),
        copy(R.drawable.ic_action_copy,
                R.string.top_menu_edit_title),
        paste(R.drawable.ic_action_paste,
                R.string.top_menu_clipboard_title),
        search(R.drawable.ic_action_search,
                R.string.search_widget),
        emoji(R.drawable.ic_action_emoji_setting,
                R.string.top_menu_emoji_title),
        gift(R.drawable.emoji_gift_top_menu_pop,
                R.string.top_menu_shuffle_title),
        ad(R.drawable.ic_action_play,
                R.string.top_menu_play_title),
        layout(R.drawable.ic_action_layout,
                R.string.top_menu_layout_title),
        one_hand(R.drawable.one_hand,
                R.string.top_menu_one_hand_title),
        font(R.drawable.font,
                R.string.top_menu_font_title),
        color(R.drawable.top_menu_color,
                R.string.top_menu_color_title),
        key_tone(R.drawable.key_tone,
                R.string.top_menu_key_tone_title),
        invite(R.drawable.ic_action_invite,
                R.string.top_menu_invite_title),
        like(R.drawable.ic_action_like,
                R.string.top_menu_like_title);

        private int iconRes;
        private int labelRes;

        private MenuAction(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }
    }

    /**
     * The facebook and google cells start InviteActivity with that type, and close only hides. Any
     * of these three taps hides the chooser layout. A tap on the chooser layout itself matches no
     * case and leaves it open.
     */
    private class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            boolean clicked = false;
            switch (view.getId()) {
                case R.id.top_menu_popup_invite_facebook_layout:
                    clicked = true;
                    launchInviteActivity("facebook");
                    break;
                case R.id.top_menu_popup_invite_google_layout:
                    clicked = true;
                    launchInviteActivity("google");
                    break;
                case R.id.top_menu_popup_invite_close:
                    clicked = true;
                    break;
            }
            if (clicked) {
                findViewById(R.id.top_menu_app_invite_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overwrites the width and height of the view's existing layout params and sets them back, so
     * the next layout pass uses the measured size. A null size or view does nothing.
     */
    private void applyIconSize(View iconView, Point iconSize) {
        if (iconSize != null && iconView != null) {
            ViewGroup.LayoutParams viewLayoutParams = iconView.getLayoutParams();
            viewLayoutParams.width = iconSize.x;
            viewLayoutParams.height = iconSize.y;
            iconView.setLayoutParams(viewLayoutParams);
        }
    }

    /**
     * Starts InviteActivity by class name in this package, with invite_type set to type. The event
     * is logged as AppInvite_ plus the type before launch.
     */
    private void launchInviteActivity(String type) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(getContext().getPackageName(), InviteActivity.class.getName());
        intent.putExtra("invite_type", type);
        if (keyboardListener instanceof LatinIME) {
            EventTracker.logEvent(((LatinIME) keyboardListener).getApplication(), "AppInvite_" + type);
        }
        getContext().startActivity(intent);
    }

    /**
     * Must be set before any menu tap, because copy and paste call it without a check and most
     * other entries cast it to LatinIME.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardListener = listener;
    }

}
