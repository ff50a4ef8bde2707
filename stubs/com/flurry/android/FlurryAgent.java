// Stand-in for the Flurry analytics SDK: events are only logged.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Analytics entry point; each event is written to the log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
