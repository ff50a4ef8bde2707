/*
 * Base for widget updaters: it finds the widget IDs belonging to a subclass's provider and calls
 * the subclass's per-widget updateWidget for each, plus a shared color helper.
 */
package com.GarriTec;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;

public abstract class TCounterWidgetUpdater {
    /**
     * Static, so one context is shared by all updaters and the no-argument constructor reuses the
     * last one set.
     */
    private static Context mContext;
    private int[] widgetIDs;
    AppWidgetManager manager = null;


    public TCounterWidgetUpdater()
    {
        initializeUpdater();
    }

    public TCounterWidgetUpdater(Context context)
    {
        mContext = context;
        initializeUpdater();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Skips initializeUpdater, so the caller's manager and widget IDs are used as given.
     */
    public TCounterWidgetUpdater (Context context, AppWidgetManager manager, int[] widgetIDs)
    {
        mContext = context;

        this.manager = manager;
        this.widgetIDs = widgetIDs;
    }

    protected void initializeUpdater() {
        if (mContext != null)
        {
            manager = AppWidgetManager.getInstance(mContext);

            ComponentName widget = new ComponentName("com.TCounter.pro", getProviderClassName());
            widgetIDs = manager.getAppWidgetIds(widget);
        }
    }

    public void updateWidget(int id)
    {
        updateWidget(mContext, manager, id);
    }

    public void updateAllWidgets()
    {
        if (mContext != null)
        {
            int n = widgetIDs.length;
            for (int i = 0; i < n; i++) {
                int id = widgetIDs[i];
                updateWidget(mContext, manager, id);
            }
        }
    }

    protected int getTransparentColorFromColor(int color){

        // 0x7d is 125 of 255, roughly half opacity; e.g. opaque red 0xFFFF0000 becomes 0x7DFF0000.
        int newAlpha = 0x7d;

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(newAlpha, red, green, blue);
    }

    protected String getProviderClassName()
    {
        return "";
    }

    /**
     * Subclasses override this to build and push each widget's views; the base does nothing.
     */
    protected void updateWidget(Context context, AppWidgetManager manager, int id) { }

}
