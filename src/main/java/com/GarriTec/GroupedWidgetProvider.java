package com.GarriTec;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget with up to four counter tiles and the total; GroupedWidgetUpdater draws it.
 */
public class GroupedWidgetProvider extends AppWidgetProvider {
    public static String CLICK_ACTION = "com.GarriTec.CLICK_GROUPED";

    @Override
    public void onReceive(Context context, Intent intent) {
        TCounterWidgetController wc = new TCounterWidgetController(context);

        // A tile click counts its counter up; every broadcast redraws all widgets.
        if (CLICK_ACTION.equals(intent.getAction())) {
            wc.updateCounterData(context, intent.getIntExtra("WidgetCountIndex", -1));
        }
        wc.updateAllWidgets();

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        new TCounterWidgetController(context).updateAllWidgets();
    }
}
