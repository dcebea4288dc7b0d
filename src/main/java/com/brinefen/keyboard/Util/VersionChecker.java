/*
 * Tracks this app's version history in default SharedPreferences and decides when to offer an
 * upgrade. On each call, checkVersionChange compares the installed version code with the stored
 * one. It records first-install data once, and stores the previous and current codes plus
 * what's-new flags whenever they differ. Upgrade details come from Firebase Remote Config as JSON
 * and are parsed into the static upgradeInfo, which checkForUpdate and showUpdateDialog both read.
 * checkForUpdate sets the "is_show_update_dialog" flag that showUpdateDialog then acts on.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;
import com.brinefen.keyboard.app.setup.UpgradeAppWithinActivity;
import com.brinefen.keyboard.entity.NewVersionInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class VersionChecker {

    private static final String TAG = "w";

    /**
     * Shared by every caller, this is null until a successful fetch whose JSON parses completely
     * replaces it.
     */
    private static NewVersionInfo upgradeInfo = null;

    static public long getFirstLaunchTime(Context context) {
        SharedPreferences prefUtil = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 marks an unset value, so the time is resolved and stored once, and later calls just
        // read it back.
        if (prefUtil.getLong("first_launch_time", 0) == 0) {
            try {
                // Uses the first install time of the named package, or the current time if that
                // lookup throws.
                long firstLaunchTime = context.getPackageManager().getPackageInfo("com.torlato.emoji.keyboard",0).firstInstallTime;
                prefUtil.edit().putLong("first_launch_time", firstLaunchTime).apply();
            } catch (Exception e) {
                e.printStackTrace();
                prefUtil.edit().putLong("first_launch_time", System.currentTimeMillis()).apply();
            }
        }
        return prefUtil.getLong("first_launch_time", 0);
    }

    // Returns the info from the last completed fetch; the fetch started here updates it asynchronously.
    private static NewVersionInfo fetchUpgradeInfo() {
        final FirebaseRemoteConfig remoteConfig = PreferenceHolder.getInstance().getRemoteConfig();
        // The argument is a cache expiry of 3600 seconds, so a fetch within an hour of the last
        // one may be answered from cached values.
        remoteConfig.fetch(60 * 60).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values stay inactive until activateFetched is called, so without it
                    // getString would read the previously active config.
                    remoteConfig.activateFetched();
                    String longJson = remoteConfig.getString("json_upgrade_info");
                    try {
                        if (!TextUtils.isEmpty(longJson)) {
                            JSONObject jsonObject = new JSONObject(longJson);
                            // If any of these four keys is missing or of the wrong type, a
                            // JSONException is thrown and caught below, leaving upgradeInfo as it
                            // was.
                            int versionCode = jsonObject.getInt("versionCode");
                            String versionName = jsonObject.getString("versionName");
                            String whatsNew = jsonObject.getString("whatsNew");
                            boolean compulsoryUpgrading = jsonObject.getBoolean("compulsoryUpgrading");

                            upgradeInfo = new NewVersionInfo();
                            upgradeInfo.setVersionCode(versionCode);
                            upgradeInfo.setVersionName(versionName);
                            upgradeInfo.setWhatsNew(whatsNew);
                            upgradeInfo.setCompulsoryUpgrading(compulsoryUpgrading);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        return upgradeInfo;
    }

    public static long getStartOfDayMillis() {
        Calendar calendar = new GregorianCalendar();
        // Zeroes the hour, minute and second of the current time in the default time zone, while
        // the other fields keep their current values.
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        // -1 signals that the package could not be found.
        return -1;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return -1;
    }

    public static boolean checkForUpdate(Context context) {
        boolean newVersionAvailable = false;

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            NewVersionInfo upgradeInfo=fetchUpgradeInfo();

            int currentAppVCode = getPackageVersionCode(context, context.getPackageName());
            // Without remote info, the remote code equals the current one. The newer-version
            // branch therefore needs upgradeInfo to be non-null, so isCompulsoryUpgrading below is
            // never reached on null.
            int remoteAppVCode = upgradeInfo != null ? upgradeInfo.getVersionCode() : currentAppVCode;

            if (remoteAppVCode > currentAppVCode) {
                // The stored code makes the dialog flag fire once per remote version. With
                // installed 10 and remote 12, a stored 11 sets the flags and stores 12, while a
                // stored 12 changes nothing unless the upgrade is compulsory.
                if (remoteAppVCode > pref.getInt("int_prev_app_version_code", currentAppVCode)
                        || upgradeInfo.isCompulsoryUpgrading()) {

                    pref.edit().putBoolean("is_click_new_at_nve", false).apply();
                    pref.edit().putBoolean("is_show_update_dialog", true).apply();
                    pref.edit().putInt("int_prev_app_version_code", remoteAppVCode).apply();
                }

                // Returns true whenever the remote code is newer, even if the flags were already
                // set for that version.
                newVersionAvailable = true;
            } else {
                pref.edit().putBoolean("is_click_new_at_nve", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newVersionAvailable;
    }

    public static void showUpdateDialog(Context context) {
        NewVersionInfo upgradeInfo=fetchUpgradeInfo();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is true, so the dialog shows as soon as remote info for a newer version
        // exists, even before checkForUpdate has run.
        boolean isShowUpdateDialog = pref.getBoolean("is_show_update_dialog", true);
        // Clears the flag once the installed version has caught up, so a leftover flag does not
        // reopen the dialog after the upgrade.
        if (upgradeInfo != null
                && upgradeInfo.getVersionCode() <= getPackageVersionCode(context, context.getPackageName())) {
            pref.edit().putBoolean("is_show_update_dialog", false).apply();
            isShowUpdateDialog = false;
        }
        if (isShowUpdateDialog && upgradeInfo!=null) {
            Intent intent = new Intent(context, UpgradeAppWithinActivity.class);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("upgrade_info", upgradeInfo);
            intent.putExtra("isCompulsoryUpgrading", upgradeInfo.isCompulsoryUpgrading());
            context.startActivity(intent);
        }
    }

    public static void checkVersionChange(Context c) {
        SharedPreferences prefUtil = PreferenceManager.getDefaultSharedPreferences(c);

        int currentAppVCode = VersionChecker.getAppVersionCode(c);
        int preferAppVCode = prefUtil.getInt("VersionChecker_current_version_code", -1);

        // -1 is the default when the key was never written, marking the first run. All three
        // version keys get the current code, and the first-install day is recorded.
        if (preferAppVCode == -1) {
            prefUtil.edit().putInt("VersionChecker_current_version_code", currentAppVCode).apply();
            prefUtil.edit().putInt("VersionChecker_first_install_version_code", currentAppVCode).apply();
            prefUtil.edit().putInt("VersionChecker_prev_version_code", currentAppVCode).apply();
            prefUtil.edit().putLong("pref_long_first_install_start_day_time", VersionChecker.getStartOfDayMillis()).apply();
            return;
        }
        // For example, stored 41 and installed 42 gives prev 41 and current 42, and sets both
        // what's-new flags to true.
        if (currentAppVCode != preferAppVCode) {
            prefUtil.edit().putInt("VersionChecker_prev_version_code", preferAppVCode).apply();
            prefUtil.edit().putInt("VersionChecker_current_version_code", currentAppVCode).apply();
            prefUtil.edit().putBoolean("VersionChecker_show_whats_new", true).apply();
            prefUtil.edit().putBoolean("pref_show_update_summary", true).apply();
        } else {
            // When the version is unchanged, this fills in the first launch time and the
            // first-install day if either is still absent.
            VersionChecker.getFirstLaunchTime(c);
            long startOfDayMillis = prefUtil.getLong("pref_long_first_install_start_day_time", -1);
            if (startOfDayMillis == -1) {
                prefUtil.edit().putLong("pref_long_first_install_start_day_time",
                        VersionChecker.getStartOfDayMillis()).apply();
            }
        }
    }
}
