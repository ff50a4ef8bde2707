/*
 * Receives a response body; RestManager's tasks catch and print any JSONException thrown here.
 */
package com.GarriTec.CustomerEngagement;

import org.json.JSONException;

public interface RestListenerJson {
    public void onResultJsonFormat(String response) throws JSONException;
}
