/*
 * Opens ArtDetailsActivity with icon, package name and title extras and checks that the action bar
 * shows the title. Clicking the download view must start an ACTION_VIEW intent for the market
 * details page of the pack's package.
 */
package com.brinefen.keyboard.app.art;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text-art pack's details lead to its store page. */
@RunWith(RobolectricTestRunner.class)
public class ArtDetailsActivityTest {

    @Test
    public void downloadOpensThePacksStorePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtDetailsActivity.class)
                .putExtra("icon", "http://www.art-server.example:7080/images/icon.png")
                .putExtra("packageName", "com.torlato.emoji.keyboard.art.hearts")
                .putExtra("title", "Hearts Art");
        ArtDetailsActivity activity = Robolectric.buildActivity(ArtDetailsActivity.class, intent).setup().get();
        assertEquals("Hearts Art", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.Relative_theme_detail_download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torlato.emoji.keyboard.art.hearts", store.getDataString());
    }
}
