/*
 * Creates one home-screen widget from the provider and its layout through the widget manager
 * shadow, clicks the widget image, and checks that the application started the settings activity.
 */
package com.torlato.emoji.keyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, whose image opens the input method's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class KKKeyboardAppWidgetProviderTest {

    @Test
    public void widgetImageOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is used below to fetch the view the provider built.
        int id = widgets.createWidget(KKKeyboardAppWidgetProvider.class, R.layout.kkkeyboard_appwidget);

        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.widgetImage).performClick();

        // The start is read from the application, since the click comes from a widget view and not
        // from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
