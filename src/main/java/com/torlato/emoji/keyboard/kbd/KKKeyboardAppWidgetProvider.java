package com.torlato.emoji.keyboard.kbd;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.torlato.emoji.keyboard.R;

/**
 * Home screen widget whose image opens the settings screen when tapped.
 */
public class KKKeyboardAppWidgetProvider extends AppWidgetProvider {

  private static final String TAG = "KKKeyboardWidget";
  
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
      {
      
      Log.d(TAG, "in onUpdate()");
      
      // Perform this loop procedure for each Widget that belongs to this provider
      for (int i=0; i<appWidgetIds.length; i++) {
        int appWidgetId = appWidgetIds[i];

        Intent intent = new Intent(context, SettingsActivity.class);
        // Request code 0 and no flags mean every widget reuses one matching PendingIntent for the
        // same settings intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        // Get the layout for the App Widget and attach an on-click listener
        // to the button
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.kkkeyboard_appwidget);
        // The clickable view id must exist in the widget layout, or the tap has no effect.
        views.setOnClickPendingIntent(R.id.widgetImage, pendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
      }
      
    }
}
