package com.GarriTec.CustomerEngagement;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;

/**
 * restClient and jsonListener are static and shared by all instances. Each get or registerDevice
 * replaces the listener, so overlapping requests all report to the last one registered.
 */
public class RestManager {
    private static RestClient restClient;
    private static RestListenerJson jsonListener;
    private Context context;

    public RestManager(Context context) {
        this.context = context;
        this.restClient = new RestClient(context);
    }
    public void registerDevice(String url, String data,RestListenerJson improvedListener) {
        this.jsonListener = improvedListener;
        new HttpAsyncTaskPOST((data)).execute(url);
    }
    public void get(String url,RestListenerJson improvedListener) {
        this.jsonListener = improvedListener;
        new HttpAsyncTask().execute(url);
    }
    /**
     * A static class, so the task holds no RestManager reference. doInBackground runs off the main
     * thread and onPostExecute runs on it.
     */
    private static class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return restClient.GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // A JSONException from the listener is only logged here; other exceptions
                // propagate.
                jsonListener.onResultJsonFormat(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private static class HttpAsyncTaskPOST extends AsyncTask<String, Void, String> {
        private String data;
        HttpAsyncTaskPOST(String data) {
            this.data = data;
        }
        @Override
        protected String doInBackground(String... urls) {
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
