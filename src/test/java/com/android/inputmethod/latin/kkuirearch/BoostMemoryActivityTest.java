/*
 * Sets the shadow activity manager's free memory and process list, then starts the boost screen
 * and follows its work on two threads. The background clean is seen through the package the shadow
 * records as killed. The delayed close is run by moving the main-looper clock. The polling loops
 * give real time to the worker thread, because idling the looper does not advance it.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;

/** Memory boost, which cleans other apps' background processes and closes. */
@RunWith(RobolectricTestRunner.class)
public class BoostMemoryActivityTest {

    /**
     * Builds a process entry whose only package is pkg, with pid 1 and the given importance.
     * Nothing in the test checks the pid.
     */
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    @Test
    public void cleansBackgroundProcessesCountsUpAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 100 × 1024 × 1024 bytes. Divided by 1024 twice, this is the 100 that the screen is
        // expected to show.
        info.availMem = 100L * 1024 * 1024;
        am.setMemoryInfo(info);
        // There are three processes: one cached app to clean, one foreground app, and this app's
        // own cached process. The last two must not be the package recorded below.
        am.setProcesses(Arrays.asList(
                process("com.example.cached", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.foreground", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));

        BoostMemoryActivity activity = Robolectric.setupActivity(BoostMemoryActivity.class);
        assertEquals("100", ((TextView) activity.findViewById(R.id.available_memory)).getText().toString());

        // The clean runs on its own thread and kills only other apps' background processes.
        for (int i = 0; i < 200 && am.getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        // The loop above waits at most 200 × 10 ms = 2 s for a package to be recorded as killed.
        assertEquals("com.example.cached", am.getBackgroundPackage());

        // Nothing was freed here (under 150 MB), so the screen closes after 10 seconds.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The loop above waits until the worker has posted to the main looper. Idling 9 s leaves
        // the activity open and one more second closes it, which pins the delay at exactly 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
