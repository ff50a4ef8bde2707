/*
 * Redraws each grouped counter widget as a panel of up to four counter tiles followed by a total
 * tile. updateWidget builds a fresh panel layout, populateCountData reads counters from the shared
 * SessionManager and appends one nested tile per counter, and the result replaces the widget's
 * content in a single updateAppWidget call. Count tiles send a broadcast back to
 * GroupedWidgetProvider naming the widget and counter index, while the total tile opens
 * CounterActivity.
 */
package com.GarriTec;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.server.NumericVariable;

public class GroupedWidgetUpdater extends TCounterWidgetUpdater {

    public GroupedWidgetUpdater(Context context) {
        super(context);
    }

    public GroupedWidgetUpdater (Context context, AppWidgetManager manager, int[] widgetIDs)
    {
        super(context, manager, widgetIDs);
    }

    /**
     * Relies on the context stored statically in the base class by an earlier construction; if
     * none was ever set, no widget IDs are looked up and updateAllWidgets does nothing.
     */
    public GroupedWidgetUpdater() {
        super();
    }

    @Override
    public void updateWidget(Context context, AppWidgetManager manager, int id) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_count_panel);
        // Empties the container so only the tiles added below appear in it.
        views.removeAllViews(R.id.widget30);

        populateCountData(context,id, views);
        manager.updateAppWidget(id, views);
    }

    private void populateCountData(Context context, int widgetid, RemoteViews widget)
    {
        SessionManager sessionManager = SessionManager.getSingleton(context);

        Integer cards = sessionManager.getCount();
        // A count of zero still passes, so an empty session shows just a total tile reading 0.
        if (cards > -1)
        {
            int total = 0;
            // Show at most four counters, then the total
            for (int i = 0; i < cards; i++)
            {
                String lastCounterText;
                String cardName;
                int color;

                if (i < cards)
                {
                    NumericVariable nv = (NumericVariable) sessionManager.getVariable(i);
                    cardName = nv.getName();
                    Integer lastCount =  (Integer)nv.getLastMeasurement();
                    // The total only accumulates counters that get a tile; with six counters it
                    // sums the first four, because the loop stops after index 3.
                    total += lastCount.intValue();
                    lastCounterText = lastCount.toString();

                    // Keeps the counter's RGB but forces alpha to 0x7d, so the tile background is
                    // semi-transparent.
                    color = getTransparentColorFromColor(nv.getColor());
                }
                else
                {
                    cardName = "---";
                    lastCounterText = "0";
                    color = 0;
                }

                RemoteViews rv = getNestedCountView(context, widgetid, i);
                rv.setTextViewText(R.id.widget_count_text, lastCounterText);
                rv.setTextViewText(R.id.widget_count_name, cardName);
                rv.setInt(R.id.widget_count_color, "setBackgroundColor", color);

                setFontSize(rv, lastCounterText);

                widget.addView(R.id.widget30, rv);

                if (i >= 3)
                    break;
            }

            RemoteViews rv = getNestedTotalView(context, widgetid);
            rv.setTextViewText(R.id.widget_count_text, String.valueOf(total));
            setFontSize(rv, String.valueOf(total));
            widget.addView(R.id.widget30, rv);

        }
    }

    /**
     * Up to three characters keep the layout's size; longer text gets 66 divided by its length,
     * e.g. "12345" gives 13.2, so wider numbers still fit the tile.
     */
    private void setFontSize(RemoteViews rv, String text ) {

        int len = text.length();
        if (len > 3) {
            float defaultSize = 66.0F;
            float fontSize = defaultSize/len;
            rv.setFloat(R.id.widget_count_text, "setTextSize", fontSize);
        }
    }

    private RemoteViews getNestedCountView(Context context, int id, int count_index) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_count);
        Intent intent;

        intent = new Intent(context, GroupedWidgetProvider.class);
        intent.setAction(GroupedWidgetProvider.CLICK_ACTION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        intent.putExtra("WidgetCountIndex", count_index);
        // Setting the data to the intent's own URI makes each tile's intent differ by widget ID
        // and index, so PendingIntents sharing request code 0 are not merged and each tile keeps
        // its own extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_count_text, pending);

        return views;
    }

    private RemoteViews getNestedTotalView(Context context, int id) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_count);
        Intent intent;

        intent = new Intent(context, CounterActivity.class);
        // The intent carries no extras, so every total tile can share this one PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                intent, 0);
        views.setOnClickPendingIntent(R.id.widget_count_text, pending);

        views.setTextViewText(R.id.widget_count_name, "Total");
        views.setTextColor(R.id.widget_count_text, Color.argb(0xff,0x41,0x7A,0x03));
        views.setInt(R.id.widget_count_text, "setLines", 1);
        views.setInt(R.id.widget_count_color, "setBackgroundColor", Color.DKGRAY);

        return views;
    }

    @Override
    protected String getProviderClassName()
    {
        // Names the provider whose widget IDs the base class looks up when this updater is built
        // with a context.
        return "com.GarriTec.GroupedWidgetProvider";
    }

}
