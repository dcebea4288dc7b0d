/*
 * Shows the charging lock screen above the keyguard as a two-page ViewPager. Page 0 is an empty
 * fragment and page 1 holds the charging content. The pager opens on page 1, so swiping back to
 * page 0 finishes the activity. The activity also finishes when the unlock broadcast named by
 * LockScreenService arrives, or on resume if the lock screen preference is false. A
 * "lock_screen_launching" preference is set true in onCreate and false in onDestroy to mark the
 * time this screen is alive.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;

import emoji.keyboard.emoticonkeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenNewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private AppEventsLogger eventLogger;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.lock_screen_new);

        // These flags let the window show above the keyguard, dismiss a non-secure keyguard and
        // hide the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The receiver is registered here and unregistered in onDestroy, so the unlock broadcast
        // closes the screen even while it is paused.
        registerFinishReceiver();
        eventLogger = AppEventsLogger.newLogger(this);
        eventLogger.logEvent("CHARGING_LOCK_LAUNCHED");
        // the empty first page lets the user swipe the lock screen away
        fragments.add(new Fragment());
        // Both fragments must be added before the adapter is created, because the adapter keeps
        // this same list by reference and reads its size.
        fragments.add(ChargingLockFragment.newInstance());
        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.setAdapter(new LockScreenPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        // The listener is already attached, so this can trigger onPageSelected(1), which does
        // nothing. Only position 0 finishes the activity.
        viewPager.setCurrentItem(1);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("lock_screen_launching", true).apply();


    }


    /**
     * This list is shared with the adapter by reference and cleared in onDestroy.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when a page has no fragment yet.
     */
    private final class LockScreenPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public LockScreenPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the empty page means the user swiped the charging content away.
        if(position == 0) {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onDestroy() {
        // The receiver is unregistered before the base onDestroy runs. The flag is then reset so
        // it no longer marks the screen as launching.
        if(finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        fragments.clear();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("lock_screen_launching", false).apply();
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        eventLogger.logEvent("CHARGING_LOCK_SHOW");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is true, so the screen stays open when no value is stored. Only an explicit
        // false closes it.
        if(!preferences.getBoolean(LockScreenService.lockScreenEnablePref, true)) {
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * This only finishes the activity. The unlock broadcast receiver below calls it.
     */
    public void closeLockScreen() {
        finish();
    }
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            closeLockScreen();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, so the activity's default
        // key handling is skipped.
        return false;
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LockScreenService.unlockAction);
        registerReceiver(finishReceiver, filter);
    }


}
