/*
 * Receives messages from a paired wearable and rebroadcasts them inside the app as intents.
 * onMessageReceived splits the message path on "--" into a prefix and a JSON payload. "action"
 * messages are passed on only when this app's package owns the top running task, while "appOpened"
 * messages are always passed on. broadcastIntent picks the intent action from the payload's
 * version field, so pro and standard builds listen on different actions. nodeId keeps the sender
 * of the latest message.
 */
package com.GarriTec.wear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WearListCallListenerService extends WearableListenerService {

  /**
   * Values expected in the payload's "version" field.
   */
  public static final int APP_VERSION_STANDARD = 1;
  public static final int APP_VERSION_PRO = 2;

  public static String SERVICE_CALLED_WEAR = "action";
  public static String SERVICE_CALLED_WEAR_INI = "appOpened";
  private String nodeId;

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    super.onMessageReceived(messageEvent);

    String path = messageEvent.getPath();
    nodeId = messageEvent.getSourceNodeId();

    Log.d("Listclicked",path);
    // Example: "action--{"version":2}" gives prefix "action" and payload "{"version":2}".
    String parts[]=path.split("--");
    if (parts[0].equals(SERVICE_CALLED_WEAR)) {
      final String value = parts[1];
      if(isRunningInForeground()){
        broadcastIntent(SERVICE_CALLED_WEAR, value);
      }
    }
    if (parts[0].equals(SERVICE_CALLED_WEAR_INI)) {
      final String value = parts[1];

        broadcastIntent(SERVICE_CALLED_WEAR_INI, value);
    }
  }
  protected boolean isRunningInForeground() {

    ActivityManager manager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Only the most recent task is requested. An empty list counts as not in the foreground;
    // otherwise its top activity's package is compared with this package, ignoring case.
    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);

    if (tasks.isEmpty()) {
      return false;
    }
    return tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName());
  }
  /**
   * The "version" field picks the action: APP_VERSION_PRO gives the pro action and
   * APP_VERSION_STANDARD the standard one. The prefix goes out as "key" and the raw JSON as
   * "type". Bad JSON or a missing "version" sends nothing.
   */
  public void broadcastIntent(String key, String json) {


    Intent intent=new Intent();
    JSONObject countObject = null;
    try {
      countObject = new JSONObject(json);
      // getInt throws JSONException when the field is missing or not a number, which jumps to the
      // catch block before any broadcast.
      if (countObject.getInt("version") == APP_VERSION_PRO) {
        intent.setAction("com.tcounterPro.WEARDATA");
      } else if (countObject.getInt("version") == APP_VERSION_STANDARD){
        intent.setAction("com.tcounter.WEARDATA");
      }
      intent.putExtra("key", key);
      intent.putExtra("type", json);
      sendBroadcast(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }




  }

  private void reply(String path, String nodeId) {
    GoogleApiClient client = new GoogleApiClient.Builder (
        getBaseContext()).addApi(Wearable.API).build();
    client.blockingConnect(100, TimeUnit.MILLISECONDS);
    Wearable.MessageApi.sendMessage(
        client, nodeId, path, null);
    client.disconnect();
  }




}
