/*
 * Applies widget button actions to the counters and redraws widgets. Each mutating method reloads
 * the SessionManager singleton from the MyPrefsFile preferences, changes one counter, then writes
 * the session and a snapshot of the app's other preferences back with a synchronous commit.
 * updateAllWidgets redraws grouped widgets first and large widgets second, each updater finding
 * its own widget IDs.
 */
package com.GarriTec;

import android.content.Context;
import android.content.SharedPreferences;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.server.NumericVariable;
import com.GarriTec.ui.CounterScreen;
import com.GarriTec.ui.ThemeManager;

import java.util.HashMap;

public class TCounterWidgetController {

    private Context context;

    public TCounterWidgetController(Context context)
    {
        this.context = context;

        // Loads the session from preferences at construction, so a later updateAllWidgets shows
        // stored values even if no counter changed.
        getWorkspace(context);
    }

    public void updateAllWidgets()
    {
        GroupedWidgetUpdater gw = new GroupedWidgetUpdater(context);
        gw.updateAllWidgets();

        LargeWidgetUpdater lgw = new LargeWidgetUpdater(context);
        // Both updaters read the session as loaded in the constructor or left by the last action.
        lgw.updateAllWidgets();
    }

    protected void updateCounterData(Context context, int cardIndex)
    {
        // An index of -1 means no counter and leaves everything untouched.
        if (cardIndex != -1)
        {
            SessionManager sessionManager = SessionManager.getSingleton(context);
            SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // Reloading before changing the counter picks up edits saved by the app since the
            // singleton was last loaded, so the commit below does not write back stale values.
            sessionManager.restoreFromPrefs(settings);

            sessionManager.incrementCounter(cardIndex);

            // getSettings supplies the current app preferences to PersistToPrefs along with the
            // editor.
            SharedPreferences.Editor editor = settings.edit();
            // Persist information to the preferences
            sessionManager.PersistToPrefs(editor,getSettings(settings));
            editor.commit();
        }
    }

    protected void resetCounterData(Context context, int cardIndex)
    {
        if (cardIndex != -1)
        {
            SessionManager sessionManager = SessionManager.getSingleton(context);
            SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            sessionManager.restoreFromPrefs(settings);

            // get the card
            NumericVariable nv = (NumericVariable) sessionManager.getVariable(cardIndex);

            for (int i=0; i < sessionManager.getCount(); i++) {
                NumericVariable target = (NumericVariable)sessionManager.getVariable(i);
                if (target == nv) {
                    Integer lastCount =  (Integer)nv.getLastMeasurement();
                    break;
                }
            }

            // reset it
            nv.modifyMeasurementValue(nv.getLastMeasurementIndex(), nv.getInitialValue());

            // Hands the changed counter to the session's variable table before persisting.
            sessionManager.updateVariableTable(nv);

            SharedPreferences.Editor editor = settings.edit();
            // Persist information to the preferences
            sessionManager.PersistToPrefs(editor,getSettings(settings));
            editor.commit();
        }

    }

    /**
     * Snapshots app preferences into a map keyed by the same names; each missing key takes the
     * default shown, e.g. numCountersLandscape 3 and uiTheme ThemeManager.UI_THEME_REGULAR.
     */
    private HashMap<String,Object> getSettings(SharedPreferences settings)
    {
        HashMap<String,Object> results = new HashMap<String,Object>();
        results.put("BadgePref",settings.getBoolean("BadgePref", false));
        results.put("SoundPref",settings.getBoolean("SoundPref", false));
        results.put("BadgeValuePref",settings.getInt("BadgeValuePref", 0));
        results.put("soundCount",settings.getBoolean("soundCount", false));
        results.put("soundName",settings.getBoolean("soundName", false));
        results.put("VibratePref",settings.getBoolean("VibratePref", false));
        results.put("numCountersLandscape", settings.getInt("numCountersLandscape",3));
        results.put("LockScreen",settings.getBoolean("LockScreen",false));
        results.put("lastOpenedVersion",settings.getInt("lastOpenedVersion",3));
        results.put("portraitLayoutType", settings.getInt("portraitLayoutType", CounterScreen.LAYOUT_STANDARD));
        results.put("landscapeLayoutType", settings.getInt("landscapeLayoutType", CounterScreen.LAYOUT_STANDARD));
        results.put("flipAutomatically", settings.getBoolean("flipAutomatically", false));
        results.put("uiTheme",settings.getInt("uiTheme", ThemeManager.UI_THEME_REGULAR));
        results.put("enableGesture", settings.getBoolean("enableGesture", false));
        results.put("handedness", settings.getInt("handedness", CounterScreen.RIGHT_HANDED));
        results.put("DisableADs", settings.getBoolean("DisableADs", false));
        return results;
    }

    protected void decrementCounter(Context context, int cardIndex)
    {
        if (cardIndex != -1) {
            SessionManager sessionManager = SessionManager.getSingleton(context);
            SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            sessionManager.restoreFromPrefs(settings);

            sessionManager.decrementCounter(cardIndex);

            SharedPreferences.Editor editor = settings.edit();
            // Persist information to the preferences
            sessionManager.PersistToPrefs(editor, getSettings(settings));
            editor.commit();
        }
    }

    /**
     * Restores the shared singleton from preferences and returns it; the constructor calls it only
     * for the reload and ignores the result.
     */
    protected SessionManager getWorkspace(Context context) {

        SharedPreferences prefs = context
                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Load the session manager from the preferences
        SessionManager sessionManager = SessionManager.getSingleton(context);
        sessionManager.restoreFromPrefs(prefs);

        return sessionManager;
    }

    public void updateLargetWidget(int widgetId, int counterID) {
        LargeWidgetUpdater lgw = new LargeWidgetUpdater(this.context);
        // Stores the counter choice for this widget, then redraws only that widget.
        lgw.updateWidget(widgetId, counterID);
    }

}
