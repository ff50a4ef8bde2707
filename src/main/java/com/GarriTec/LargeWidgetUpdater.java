/*
 * Draws each large widget as one counter chosen per widget, with tap targets to increment,
 * decrement, reset and open the app. The chosen counter index is kept in a SharedPreferences file
 * per widget; updateWidget(int, int) stores a new choice and redraws, and the framework-facing
 * updateWidget reads it back through setupWidget. Every button is a PendingIntent carrying the
 * widget ID and counter index to LargeWidgetProvider, except the app button, which starts
 * CounterActivity.
 */
package com.GarriTec;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.server.NumericVariable;

public class LargeWidgetUpdater extends TCounterWidgetUpdater {

    /**
     * Extra key under which the launch intent passes the counter index to CounterActivity.
     */
    public static String WIDGET_COUNT_ID = "com.GarriTec.WidgetCountIndex";

    public LargeWidgetUpdater(Context context) {
        super(context);
    }

    public LargeWidgetUpdater(Context context, AppWidgetManager manager, int[] widgetIDs)
    {
        super(context, manager, widgetIDs);
    }

    /**
     * Saves before redrawing because setupWidget reads the index back from preferences, not from
     * the argument; the redraw passes the base class's manager, which is set only when the updater
     * was built with a context or a manager.
     */
    public void updateWidget(int widgetid, int countIndex)
    {
        saveCounterIDForWidget(widgetid, countIndex);
        super.updateWidget(widgetid);
    }

    protected int getCounterForWidget(int widgetid) {
        // One preferences file per widget ID, e.g. widget 42 uses TCounterWidgetLarge_42; a widget
        // with no saved choice shows counter 0.
        String prefName = "TCounterWidgetLarge_" + String.valueOf(widgetid);
        SharedPreferences prefs = this.getContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return prefs.getInt("CounterID", 0);
    }

    protected void saveCounterIDForWidget(int widgetid, int counter) {

        String prefName = "TCounterWidgetLarge_" + String.valueOf(widgetid);
        SharedPreferences settings = this.getContext().getSharedPreferences( prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("CounterID", counter);
        // commit writes synchronously, so a redraw right after sees the new index.
        editor.commit();
    }

    @Override
    protected void updateWidget(Context context, AppWidgetManager manager, int id) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_count_large);

        // When setupWidget fails the widget is not updated and keeps whatever it showed before.
        if( setupWidget(context,id, views) ) {
            manager.updateAppWidget(id, views);
        }
    }

    private Boolean setupWidget(Context context, int widgetid, RemoteViews widget)
    {
        SessionManager sessionManager = SessionManager.getSingleton(context);

        int cardIndex = getCounterForWidget(widgetid);

        Integer cards = sessionManager.getCount();
        // Fails when there are no counters or the saved index is past the end, e.g. index 3 after
        // the counters drop to three.
        if (cards > 0 && cardIndex < cards)
        {
            NumericVariable nv = (NumericVariable) sessionManager.getVariable(cardIndex);
            String cardName = nv.getName();
            Integer lastCount =  (Integer)nv.getLastMeasurement();
            String lastCounterText = lastCount.toString();

            int color = getTransparentColorFromColor(nv.getColor());

            widget.setTextViewText(R.id.widget_count_text, lastCounterText);
            widget.setTextViewText(R.id.widget_count_name, cardName);
            widget.setInt(R.id.widget_count_color, "setBackgroundColor", color);

            setFontSize(widget,lastCounterText);

            Intent plusIntent = new Intent(context, LargeWidgetProvider.class);
            plusIntent.setAction(LargeWidgetProvider.CLICK_PLUS_ACTION);
            plusIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            plusIntent.putExtra("WidgetCountIndex", cardIndex);
            // Each intent's data is set to its own URI, which includes action and extras, so the
            // plus, minus and reset PendingIntents, all with request code 0, stay distinct per
            // widget and per action instead of replacing one another.
            plusIntent.setData(Uri.parse(plusIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent plusPending = PendingIntent.getBroadcast(context, 0,
                    plusIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the count itself increments it.
            widget.setOnClickPendingIntent(R.id.widget_count_text, plusPending);


            Intent minusIntent = new Intent(context, LargeWidgetProvider.class);
            minusIntent.setAction(LargeWidgetProvider.CLICK_MINUS_ACTION);
            minusIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            minusIntent.putExtra("WidgetCountIndex", cardIndex);
            minusIntent.setData(Uri.parse(minusIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent minusPending = PendingIntent.getBroadcast(context, 0,
                    minusIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_minus_button, minusPending);

            // App button
            Intent launchIntent = new Intent(context, CounterActivity.class);
            launchIntent.setAction(LargeWidgetProvider.CLICK_LAUNCH_ACTION);
            launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            launchIntent.putExtra(WIDGET_COUNT_ID, cardIndex);

            // This intent has no data URI, so using the widget ID as the request code keeps each
            // widget's launch intent separate; FLAG_UPDATE_CURRENT keeps its counter index current.
            PendingIntent launchPending = PendingIntent.getActivity(context, widgetid,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            widget.setOnClickPendingIntent(R.id.widget_app_button, launchPending);

            // Refresh button
            Intent resetIntent = new Intent(context, LargeWidgetProvider.class);
            resetIntent.setAction(LargeWidgetProvider.REFRESH_ACTION);
            resetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            resetIntent.putExtra("WidgetCountIndex", cardIndex);
            resetIntent.setData(Uri.parse(resetIntent.toUri(Intent.URI_INTENT_SCHEME)));

            PendingIntent resetPending = PendingIntent.getBroadcast(context, 0,
                    resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Reset sets the counter's last measurement back to its initial value in the
            // controller.
            widget.setOnClickPendingIntent(R.id.widget_rest_button, resetPending);


            return true;
        }

        return false;
    }

    /**
     * Same scaling as the grouped tile but from 150: "12345" gives 30, while up to three
     * characters keep the layout size.
     */
    private static void setFontSize(RemoteViews rv, String text ) {

        int len = text.length();
        if (len > 3) {
            float defaultSize = 150.0F;
            float fontSize = defaultSize / len;
            rv.setFloat(R.id.widget_count_text, "setTextSize", fontSize);
        }
    }

    @Override
    protected String getProviderClassName()
    {
        return "com.GarriTec.LargeWidgetProvider";
    }

}
