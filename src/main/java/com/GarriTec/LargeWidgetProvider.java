/*
 * Receives the large widget's button broadcasts, applies the requested change to a counter through
 * TCounterWidgetController, then redraws every grouped and large widget.
 */
package com.GarriTec;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class LargeWidgetProvider extends AppWidgetProvider {
    public static String CLICK_LAUNCH_ACTION = "com.GarriTec.CLICK_APP_LAUNCH";
    public static String CLICK_PLUS_ACTION = "com.GarriTec.CLICK_PLUS";
    public static String CLICK_MINUS_ACTION = "com.GarriTec.CLICK_MINUS";
    public static String REFRESH_ACTION = "com.GarriTec.REFRESH";


    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing index falls back to 0, the first counter.
        int widgetCountIndex = intent.getIntExtra("WidgetCountIndex",0);

        // Building the controller reloads the session from preferences before any action is
        // applied.
        TCounterWidgetController wc = new TCounterWidgetController(context);

        String action = intent.getAction();

        if (action.equals(CLICK_PLUS_ACTION))
        {
            wc.updateCounterData(context, widgetCountIndex);
        }
        else if (action.equals(CLICK_MINUS_ACTION))
        {
            wc.decrementCounter(context, widgetCountIndex);
        }
        else if (action.equals(REFRESH_ACTION))
        {
            wc.resetCounterData(context, widgetCountIndex);
        }
        // Runs for every broadcast, including unmatched actions; a system update broadcast is then
        // passed on by super.onReceive to onUpdate, which redraws again.
        wc.updateAllWidgets();

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager,int[] appWidgetIds)
    {
        TCounterWidgetController wc = new TCounterWidgetController(context);
        wc.updateAllWidgets();
    }


    }
