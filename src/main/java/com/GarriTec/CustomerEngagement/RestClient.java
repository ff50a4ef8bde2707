/*
 * Blocking HTTP helpers on Apache HttpClient. GET and POST set a JSON content type and an
 * X-API-KEY header, then read the whole response body into one String whatever the status code.
 * Both return "" when anything throws, and "Did not work!" when the entity has no content stream.
 * They block the calling thread, so RestManager runs them inside AsyncTasks.
 */
package com.GarriTec.CustomerEngagement;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestClient {
    private Context context;

    public RestClient(Context context) {
        this.context = context;
    }

    /**
     * A new DefaultHttpClient is created for each call.
     */
    public String GET(String url) {

        InputStream inputStream;
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // make GET request to the given URL
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Content-Type", "application/json");
            httpGet.setHeader("X-API-KEY", "YOUR_GET_API_KEY");
            HttpResponse httpResponse = httpclient.execute(httpGet);
            // receive response as inputStream
            HttpEntity entity = httpResponse.getEntity();
            inputStream = entity.getContent();
            // convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * readLine strips line terminators and the lines are joined with no separator, so a body of
     * "a\nb" comes back as "ab". The stream is closed after it has been read to the end.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }
    /**
     * Apart from the body and the key value, this matches GET.
     */
    public String POST(String url, String data) {

        InputStream inputStream;
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("X-API-KEY", "YOUR_POST_API_KEY");
            // The body is encoded as UTF-8.
            StringEntity se = new StringEntity(data, "UTF-8");
            httpPost.setEntity(se);
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // receive response as inputStream
            HttpEntity entity = httpResponse.getEntity();
            inputStream = entity.getContent();
            // convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return result;
    }
}
