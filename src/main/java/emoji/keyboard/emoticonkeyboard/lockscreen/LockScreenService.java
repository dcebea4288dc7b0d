/*
 * Runs as a sticky background service that watches screen, power, battery, call-state and
 * default-keyboard changes, and decides when to open a lock screen, a low-battery charge prompt, a
 * memory-boost screen or a move-to-internal-storage screen. The receivers and the phone listener
 * write shared fields (callState, batteryLevel) and default SharedPreferences keys such as
 * "power_status", which the screen receiver reads on each screen event. A private handler on its
 * own HandlerThread runs three timed jobs keyed by message codes 0, 1 and 2. onStartCommand arms
 * those jobs, so it relies on onCreate having built the handler first.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.kkuirearch.BoostMemoryActivity;
import com.android.inputmethod.latin.kkuirearch.MoveToInternalStorageActivity;
import com.android.inputmethod.latin.kkuirearch.utils.MemoryManager;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;
import com.miriria.billing.BillingHelper;

import emoji.keyboard.emoticonkeyboard.R;

public class LockScreenService extends Service {
    private static final String TAG = "LockScreenService";
    private static final Boolean DEBUG = false;
    public static String serviceStartAction = "com.kkkeyboard.emoji.keyboard.lockscreen.SERVICE_START";
    /**
     * Broadcast when a call starts ringing so an open lock screen can close itself.
     */
    public static String unlockAction = "com.kkkeyboard.emoji.keyboard.lockscreen.UNLOCK";
    /**
     * Preference key for the lock-screen switch; isLockScreenEnabled picks its default when the
     * key is unset.
     */
    public static String lockScreenEnablePref = "lock_screen_enable";
    public static String serviceClassName = "com.kkkeyboard.emoji.keyboard.lockscreen.LockScreenService";
    public static String legacyServiceClassName = "emoji.keyboard.emoticonkeyboard.lockscreen.LockScreenService";
    // Screen receiver
    private BroadcastReceiver screenReceiver = null;
    /**
     * Runs the memory check (0), the one-time auto-enable (1) and the remote-config refresh (2)
     * off the main thread.
     */
    private LockScreenHandler handler;
    /**
     * Watches the default-input-method secure setting; registered in onCreate and removed in
     * onDestroy.
     */
    private ContentObserver settingsObserver;
    private ContentResolver contentResolver;
    public InputMethodManager inputMethodManager;

    // current call state
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Keeps batteryLevel current; only the screen receiver's low-battery prompt reads it.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                Log.d(TAG, "mBatteryReceiver() : " + action);
            }
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The raw EXTRA_LEVEL is stored without dividing by EXTRA_SCALE, and the screen
                // receiver compares it directly with 25.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        }

    };
    /**
     * Stays 0 until the first battery broadcast arrives.
     */
    private int batteryLevel;
    /**
     * On plug or unplug, records the charging state for the screen receiver and shows the lock
     * screen at once if it is enabled, not purchased and no call is active.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two registered actions reach this receiver, so the false default applies
            // only to a disconnect.
            boolean powerState = false;
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                //power disconnected
                Log.d(TAG, "power disconnected");
                powerState = false;
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                //power connected
                Log.d(TAG, "power connected");
                powerState = true;
            }
            PreferenceManager.getDefaultSharedPreferences(LockScreenService.this).edit().putBoolean("power_status", powerState).apply();
            boolean enable = isLockScreenEnabled(LockScreenService.this);
            if (!BillingHelper.isPurchased(context) && enable) {
                // This empty branch keeps the lock screen from covering an active or ringing call.
                if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
                } else {
                    showLockScreen();
                }
            }

        }
    };
    /**
     * Copy of the "launch_count" preference, reloaded on every screen event and capped at 3 by the
     * charge-prompt check.
     */
    private int launchCount;
    private PhoneStateListener phoneStateListener;

    private void registerPhoneStateListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Every state is stored, not just ringing, so an idle state after a call lets the
                // receivers act again.
                LockScreenService.this.callState = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // an incoming call dismisses the lock screen
                        sendBroadcast(new Intent(unlockAction));
                        break;
                    default:
                        break;
                }
            }
        };
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
                phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void registerScreenReceiver() {
        // The null check makes a repeat call a no-op; onDestroy resets the field so a later
        // onCreate can register again.
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.d(TAG, "LockScreenService get action: " + action);

                    boolean enable = isLockScreenEnabled(LockScreenService.this);
                    Log.d(TAG, "isEnable-->" + enable);

                    // The prompt and the lock screen both run only while BillingHelper reports no
                    // purchase.
                    if (!BillingHelper.isPurchased(context)) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        launchCount = sp.getInt("launch_count", 0);
                        boolean isCharging = sp.getBoolean("power_status", false);
                        // With the lock screen off, a screen-on event while charging below level
                        // 25 opens the charge prompt; e.g. launchCount 2 becomes 3, after which
                        // the prompt never shows again.
                        if (!enable) {
                            //低电量充电时提示打开充电界面
                            if (isCharging &&
                                    !action.equals(Intent.ACTION_SCREEN_OFF) &&
                                    callState != TelephonyManager.CALL_STATE_OFFHOOK
                                    && callState != TelephonyManager.CALL_STATE_RINGING
                                    && batteryLevel < 25
                                    //最多只显示三次
                                    && launchCount < 3) {
                                launchCount++;
                                sp.edit().putInt("launch_count", launchCount).apply();
                                Intent i = new Intent(context, EnableBoostChargeActivity.class);
                                // A service has no activity task of its own, so starting an
                                // activity needs NEW_TASK.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        } else {
                            //锁屏
                            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                                //远程配置打开了普通锁屏，或正在充电
                                boolean normalEnable = isNormalLockScreenEnabled() || isCharging;

                                if (normalEnable
                                        && callState != TelephonyManager.CALL_STATE_OFFHOOK
                                        && callState != TelephonyManager.CALL_STATE_RINGING) {
                                    showLockScreen();
                                }
                            }

                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.d(TAG, "LockScreenService onCreate()");
        }
        super.onCreate();
        // Receivers and the listener are registered before the handler exists; none of them use
        // the handler, so this order is safe to keep.
        registerPowerReceiver();
        registerScreenReceiver();
        registerPhoneStateListener();
        registerBatteryReceiver();
        // Thread used by LockScreenHandler; it is stopped in onDestroy by quitting its looper.
        HandlerThread thread = new HandlerThread("handler_thread");
        thread.start();
        handler = new LockScreenHandler(thread.getLooper());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Uri settingsUri = Settings.Secure
                .getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD);
        // The plain Handler binds to the main looper, because onCreate runs on the main thread.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                /** 当本输入法成为默认输入法且安装在外部存储时，跳转到转存页面 */
                if (SetupActivity.isThisImeCurrent(
                        LockScreenService.this, inputMethodManager))
                    if (Utils.isInstalledOnExternalStorage(LockScreenService.this, getPackageName())) {
                        Intent intent = new Intent(LockScreenService.this, MoveToInternalStorageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
            }
        };
        contentResolver = getContentResolver();
        contentResolver.registerContentObserver(settingsUri, false, settingsObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (powerReceiver != null) {
            unregisterPowerReceiver();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        unregisterBatteryReceiver();
        // Each registration made in onCreate is undone here; the phone listener is silenced with
        // LISTEN_NONE.
        contentResolver.unregisterContentObserver(settingsObserver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
                phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Quitting the looper ends the handler thread and drops any pending timed messages.
        handler.getLooper().quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The hasMessages guards stop repeated start commands from stacking duplicate timers; the
        // memory check first runs 30 minutes after the first start.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 30 * 60 * 1000);
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        long firstLaunchTime = defaultSharedPreferences.getLong("first_launch_time", 0L);
        // Stores the first start time once; message 1 measures its delay from this value.
        if (firstLaunchTime == 0) {
            defaultSharedPreferences.edit().putLong("first_launch_time", System.currentTimeMillis()).apply();
        }
        if (!handler.hasMessages(1)) {
            // The auto-enable check first runs 10 seconds after start.
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        }

        // A zero delay fetches remote config right away unless a fetch is already queued.
        scheduleDelayedCheck(0);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and re-arms the timers.
        return START_STICKY;
    }

    public static void startLockScreenService(Context context) {
        if (DEBUG) {
            Log.d(TAG, "NO LockScreenService running, Launch one, packageName: "
                    + context.getPackageName());
        }
        Intent lockScreenServiceIntent = new Intent(context, LockScreenService.class);
        context.startService(lockScreenServiceIntent);

    }

    public static void startLockScreenIfNeeded(Context context) {

        // Purchasers never start the service from this entry point.
        if (!BillingHelper.isPurchased(context)) {
            LockScreenService.startLockScreenService(context);
        }

    }

    private void registerBatteryReceiver() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private void unregisterBatteryReceiver() {
        unregisterReceiver(batteryReceiver);
    }

    private void registerPowerReceiver() {
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);
    }

    private void unregisterPowerReceiver() {
        unregisterReceiver(powerReceiver);
    }

    /**
     * Waits half a second on the calling thread, which for receivers is the main thread, then
     * opens LockScreenNewActivity.
     */
    private void showLockScreen() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        final Intent intent = new Intent();
        intent.setClass(LockScreenService.this, LockScreenNewActivity.class);
        // Adding the flags gives the same value as OR-ing them, because each flag is a distinct
        // bit.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                + Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private static void startBoostMemoryActivity(Context context) {
        Intent dialogIntent = new Intent(context, BoostMemoryActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

    /**
     * The stored switch wins when set; otherwise the default is true only for installs whose
     * recorded initial version is below this package's threshold.
     */
    public static boolean isLockScreenEnabled(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        int initialVersion = sp.getInt(
                context.getString(R.string.pref_initial_version), 0);
        boolean lockScreenEnable = sp.getBoolean(lockScreenEnablePref, false);
        //如果initialVersion小于packageInitialVersion，表示锁屏开关默认打开。
        int packageInitialVersion = getPackageInitialVersion(context);
        // For example, with a threshold of 14400 and no stored initial version (0), 0 < 14400, so
        // an unset switch reads as enabled.
        if (initialVersion < packageInitialVersion) {
            lockScreenEnable = sp.getBoolean(lockScreenEnablePref, true);
        }

        return lockScreenEnable;
    }

    /**
     * Maps a few package names to fixed thresholds; any other package gets 0, which no stored
     * version is below, so its default stays off.
     */
    public static int getPackageInitialVersion(Context context) {
        int packageInitialVersion = 0;
        if ("com.torlato.emoji.keyboard".equals(context.getPackageName())) {
            packageInitialVersion = 396;
        } else if ("emoji.keyboard.emoticonkeyboard".equals(context.getPackageName())) {
            packageInitialVersion = 14400;
        } else if ("com.brinefen.keyboard".equals(context.getPackageName())) {
            packageInitialVersion = 386;
        }
        return packageInitialVersion;
    }

    private void scheduleDelayedCheck(long delayMillis) {
        // The guard keeps at most one pending config fetch in the queue.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, delayMillis);
        }
    }

    public static boolean isNormalLockScreenEnabled() {
        return PreferenceHolder.getInstance().getRemoteConfig().getBoolean("bool_enable_normal_lockscreen");
    }

    /**
     * The value is in hours; message 1 converts it to milliseconds.
     */
    private static long getLockScreenDelayHours() {
        return PreferenceHolder.getInstance().getRemoteConfig().getLong("long_delay_to_show_lock_screen");
    }

    private class LockScreenHandler extends Handler {
        public LockScreenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                        LockScreenService.this);
                // The memory check reschedules itself only inside this branch, so turning
                // auto-clean off or a call in progress ends the 30-minute chain until
                // onStartCommand re-arms it.
                if (sp.getBoolean("setting_auto_clean_enable", true) && callState != TelephonyManager.CALL_STATE_OFFHOOK
                        && callState != TelephonyManager.CALL_STATE_RINGING) {
                    int memoryUsageThreshold = sp.getInt("memory_usage_threshold_value", 70);
                    long totalMemorySize = MemoryManager.getTotalMemory();
                    long freeSpace = MemoryManager.getAvailableMemory(LockScreenService.this);
                    // Used share of memory as a whole percent; e.g. 4000 total and 1000 free give
                    // (3000 / 4000) * 100 = 75, which meets the default threshold of 70.
                    int memoryUsedPrecent = (int) (((double) (totalMemorySize - freeSpace) / (double) totalMemorySize) * 100);

                    // The boost screen is not opened while the "lock_screen_launching" flag is
                    // set.
                    boolean isLockScreenLaunching = sp.getBoolean("lock_screen_launching", false);
                    if (memoryUsedPrecent >= memoryUsageThreshold && !isLockScreenLaunching) {
                        startBoostMemoryActivity(LockScreenService.this);
                    }
                    if (!handler.hasMessages(0)) {
                        handler.sendEmptyMessageDelayed(0, 30 * 60 * 1000);
                    }
                }

            } else if (msg.what == 1) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                        LockScreenService.this);
                // Falling back to the current time makes the elapsed time 0 if the first-start
                // time was never saved.
                long firstLaunchTime = sp.getLong("first_launch_time", System.currentTimeMillis());
                long time = System.currentTimeMillis() - firstLaunchTime;
                int autoEnableLockScreenCount = sp.getInt("auto_enable_lockscreen_count", 0);

                // For example, a delay of 24 hours needs 86,400,000 ms since first start; the
                // count check makes this branch run at most once.
                if (time >= getLockScreenDelayHours() * 60 * 60 * 1000
                        && autoEnableLockScreenCount < 1) {
                    int initialVersion = sp.getInt(getString(R.string.pref_initial_version), 0);

                    //initialVersion >= 400 的用户默认打开锁屏开关并且打开充电界面
                    if (initialVersion >= 400) {
                        sp.edit().putBoolean(lockScreenEnablePref, true).apply();
                        sp.edit().putBoolean("bool_show_charge_screen_item", true).apply();
                    }

                    //记录自动打开option的次数
                    sp.edit().putInt("auto_enable_lockscreen_count", 1).apply();

                    handler.removeMessages(1);
                } else if (autoEnableLockScreenCount < 1) {
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
                    }
                }

            } else if (msg.what == 2) {
                // After each fetch the next one is queued an hour later, so config refreshes
                // hourly for the life of the thread.
                PreferenceHolder.getInstance().fetchConfig();
                scheduleDelayedCheck(60 * 60 * 1000);
            }
        }
    }


}
