/*
 * Runs RestClient requests off the main thread. get and registerDevice each start a new AsyncTask,
 * which makes the blocking call in doInBackground. It then passes the body string to the listener
 * in onPostExecute on the main thread.
 */
package com.GarriTec.CustomerEngagement;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;

/**
 * restClient is static and shared by all instances. Each get or registerDevice hands its listener
 * to its own task, so overlapping requests each report to the listener they were started with.
 */
public class RestManager {
    private static RestClient restClient;
    private Context context;

    public RestManager(Context context) {
        this.context = context;
        // Each new RestManager replaces the static client. Tasks read the field when they run, so
        // they use whichever client is current then.
        this.restClient = new RestClient(context);
    }
    public void registerDevice(String url, String data,RestListenerJson jsonListener) {
        new HttpAsyncTaskPOST(data, jsonListener).execute(url);
    }
    public void get(String url,RestListenerJson jsonListener) {
        new HttpAsyncTask(jsonListener).execute(url);
    }
    private static class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private RestListenerJson jsonListener;
        HttpAsyncTask(RestListenerJson jsonListener) {
            this.jsonListener = jsonListener;
        }
        @Override
        protected String doInBackground(String... urls) {
            return restClient.GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // A JSONException from the listener is printed and dropped.
                jsonListener.onResultJsonFormat(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private static class HttpAsyncTaskPOST extends AsyncTask<String, Void, String> {
        private String data;
        private RestListenerJson jsonListener;
        HttpAsyncTaskPOST(String data, RestListenerJson jsonListener) {
            this.data = data;
            this.jsonListener = jsonListener;
        }
        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the URL passed to execute; the body travels in the task's data field.
            return restClient.POST(urls[0], data);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                jsonListener.onResultJsonFormat(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
