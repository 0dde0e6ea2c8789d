/*
 * Home-screen widget whose layout, when tapped, opens MainActivity of the same package. The launch
 * Intent and PendingIntent are cached in static fields, so later onUpdate calls reuse them for as
 * long as the process lives. Every update pushes the layout to all instances of this widget.
 */
package com.melsatro.electricscreenprank;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class Providerw extends AppWidgetProvider
{
	private static PendingIntent clickIntent = null;
	private static Intent launchIntent = null;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.providerek);
        ComponentName thisWidget = new ComponentName(context, Providerw.class);
        if (launchIntent == null)
        {
	        String appPackage = context.getApplicationContext().getPackageName();
	        launchIntent = new Intent();
	        
	
	        // An explicit component built from the package name, so the click opens that activity
	        // directly.
	        launchIntent.setComponent(new ComponentName(appPackage, appPackage + ".MainActivity"));        
	        
        }
        if(clickIntent == null)
        {
	        Bundle b = new Bundle();        
	        launchIntent.putExtras(b);
	                	  
	        clickIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }
        remoteViews.setOnClickPendingIntent(R.id.LinearLayout01, clickIntent);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

    }
}
