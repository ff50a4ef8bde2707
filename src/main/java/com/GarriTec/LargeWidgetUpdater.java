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

/**
 * Shows one counter with plus, minus, reset and app buttons. Which counter each widget shows is
 * kept in its own preferences file.
 */
public class LargeWidgetUpdater extends TCounterWidgetUpdater {

    public static String WIDGET_COUNT_ID = "com.GarriTec.WidgetCountIndex";

    public LargeWidgetUpdater(Context context) {
        super(context);
    }

    public LargeWidgetUpdater(Context context, AppWidgetManager manager, int[] widgetIDs)
    {
        super(context, manager, widgetIDs);
    }

    public void updateWidget(int widgetid, int countIndex)
    {
        // Saving first matters because setupWidget reads the counter index back from preferences.
        saveCounterIDForWidget(widgetid, countIndex);
        super.updateWidget(widgetid);
    }

    /**
     * A widget with no saved choice shows counter 0.
     */
    protected int getCounterForWidget(int widgetid) {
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
        // commit writes synchronously, so the index is stored before the redraw reads it.
        editor.commit();
    }

    @Override
    protected void updateWidget(Context context, AppWidgetManager manager, int id) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_count_large);

        // When setupWidget returns false, the widget keeps its previous views.
        if( setupWidget(context,id, views) ) {
            manager.updateAppWidget(id, views);
        }
    }

    private Boolean setupWidget(Context context, int widgetid, RemoteViews widget)
    {
        SessionManager pd = SessionManager.getSingleton(context);

        int cardIndex = getCounterForWidget(widgetid);

        Integer cards = pd.getCount();
        // With no counters, or a stored index at or past the count, nothing is drawn.
        if (cards > 0 && cardIndex < cards)
        {
            NumericVariable nv = (NumericVariable) pd.getVariable(cardIndex);
            String cardName = nv.getName();
            Integer lastCount =  (Integer)nv.getLastMeasurement();
            String lastCounterText = lastCount.toString();

            int color = getTransparentColorFromColor(nv.getColor());

            widget.setTextViewText(R.id.widget_count_text, lastCounterText);
            widget.setTextViewText(R.id.widget_count_name, cardName);
            widget.setInt(R.id.widget_count_color, "setBackgroundColor", color);

            setFontSize(widget,lastCounterText);

            Intent intent = new Intent(context, LargeWidgetProvider.class);
            intent.setAction(LargeWidgetProvider.CLICK_PLUS_ACTION);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            intent.putExtra("WidgetCountIndex", cardIndex);
            // The data URI keeps the plus, minus and reset intents distinct from each other and
            // across widgets, so sharing request code 0 does not merge them.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                    intent,PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_count_text, pending);


            Intent intent2 = new Intent(context, LargeWidgetProvider.class);
            intent2.setAction(LargeWidgetProvider.CLICK_MINUS_ACTION);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            intent2.putExtra("WidgetCountIndex", cardIndex);
            intent2.setData(Uri.parse(intent2.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pending2 = PendingIntent.getBroadcast(context, 0,
                    intent2,PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_minus_button, pending2);

            // App button
            Intent intent3 = new Intent(context, CounterActivity.class);
            intent3.setAction(LargeWidgetProvider.CLICK_LAUNCH_ACTION);
            intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            // The index travels under WIDGET_COUNT_ID, not the "WidgetCountIndex" key the provider
            // reads.
            intent3.putExtra(WIDGET_COUNT_ID, cardIndex);

            // This intent has no data URI, so using the widget ID as the request code keeps each
            // widget's launch intent separate; FLAG_UPDATE_CURRENT keeps its counter index current.
            PendingIntent pending3 = PendingIntent.getActivity(context, widgetid,
                    intent3, PendingIntent.FLAG_UPDATE_CURRENT);

            widget.setOnClickPendingIntent(R.id.widget_app_button, pending3);

            // Refresh button
            Intent intent4 = new Intent(context, LargeWidgetProvider.class);
            intent4.setAction(LargeWidgetProvider.REFRESH_ACTION);
            intent4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
            intent4.putExtra("WidgetCountIndex", cardIndex);
            intent4.setData(Uri.parse(intent4.toUri(Intent.URI_INTENT_SCHEME)));

            PendingIntent pending4 = PendingIntent.getBroadcast(context, 0,
                    intent4, PendingIntent.FLAG_UPDATE_CURRENT);


            widget.setOnClickPendingIntent(R.id.widget_rest_button, pending4);


            return true;
        }

        return false;
    }

    private static void setFontSize(RemoteViews rv, String text ) {

        int len = text.length();
        if (len > 3) {
            // Same shrinking rule as the grouped widget with a larger base, e.g. "1000" gives 150
            // / 4 = 37.5.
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
