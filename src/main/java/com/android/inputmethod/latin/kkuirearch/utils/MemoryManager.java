package com.android.inputmethod.latin.kkuirearch.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Memory figures in megabytes (total from /proc/meminfo, available from ActivityManager), and a
 * clean that kills the background processes of other packages.
 */
public class MemoryManager {
    /**
     * One per process, bound to the application context of the first caller.
     */
    private static MemoryManager instance;
    private final Context context;

    private MemoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MemoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryManager(context);
        }
        return instance;
    }

    /**
     * The "MemTotal: 3870584 kB" line of /proc/meminfo, in MB; 0 if it cannot be read.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Keeps only the digits: "MemTotal: 3870584 kB" gives 3870584 kB, and /1024
                    // gives 3779 MB, rounded down.
                    return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        // Also 0 when no MemTotal line is found.
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes to MB, rounded down.
        return info.availMem / (1024 * 1024);
    }

    /**
     * Kills the processes below visible importance, except this app's own. Blocks; the caller runs
     * it off the main thread.
     */
    public void clean() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A higher importance value means a less important process, so values up to
            // IMPORTANCE_VISIBLE (foreground and visible) are kept.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // One process can host several packages. Each other package is killed by name,
                // never this app; killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                // permission.
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
