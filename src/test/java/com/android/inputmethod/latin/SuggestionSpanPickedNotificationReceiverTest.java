/*
 * Checks the manifest route of the suggestion-picked broadcast: querying receivers for that action
 * within the app's own package must yield exactly one, and it must be
 * SuggestionSpanPickedNotificationReceiver.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The suggestion-picked broadcast reaches its receiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionSpanPickedNotificationReceiverTest {

    @Test
    public void theManifestRoutesTheSuggestionPickedAction() {
        final Intent intent = new Intent("android.text.style.SUGGESTION_PICKED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(SuggestionSpanPickedNotificationReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
