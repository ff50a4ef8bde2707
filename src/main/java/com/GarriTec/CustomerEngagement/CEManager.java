/*
 * Customer-engagement helpers built around one Context. They launch the feature and instruction
 * pager and the store, show rating and update dialogs, open social and email intents, and provide
 * date helpers and a periodic version check. The version check keeps its state in the
 * versionupdate table, where each row pairs a version string with a timestamp written by the
 * shared formatter, and the newest row is the baseline. When that baseline is at least seven days
 * old, an asynchronous GET through RestManager fetches the server version. A mismatch shows an
 * update dialog and writes a new baseline.
 */
package com.GarriTec.CustomerEngagement;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.GarriTec.DatabaseManager.DBHelper;
import com.GarriTec.DatabaseManager.DataRecord;
import com.GarriTec.DatabaseManager.DatabaseManager;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CEManager {

    public static String LikeUs = "Get a Free Quote";
    public static String RateUs = "Rate Us";
    public static String Upgrade = "Upgrade";
    public static String ButtonAccess="buttonaccess";
    /**
     * Values stored under the CE_RATE preference: showRateDialog writes RATED when Rate is pressed
     * and UNRATED when the dialog is cancelled.
     */
    public static int UNRATED = 2;
    public static int RATED = 1;
    /**
     * Pager page backgrounds. MyPagerAdapter indexes this array by position, starting again at the
     * first color from the fifth page.
     */
    public static int[] backgroundColor = {0xFF555566, 0xFF55FF55, 0xFFFF5555, 0xFFFFA500};
    public static int INIT_CLICK_LIMIT = 100;
    public static String GMAIL_PACKAGE = "com.google.android.gm";
    private Context context;
    private final RestManager restManager;
    private SharedPreferences prefs;
    private final DatabaseManager dbManager;
    /**
     * Both writes and parses versionupdate timestamps, with day and month names in the default
     * locale. Changing the pattern or the locale makes stored rows fail to parse, which sends
     * checkVersion into its ParseException branch.
     */
    SimpleDateFormat formatter = new SimpleDateFormat(
            "E MMM dd HH:mm:ss z yyyy", Locale.getDefault());

    /**
     * Endpoint polled by checkVersion; its JSON must hold data.currentVersion and data.changeLog.
     */
    private String versionUrl = "https://counter-app.example/counter/api/versiondetails/counter";

    /**
     * The AlertDialogs built in showRateDialog and showDialog use this Context, which Android
     * requires to be an Activity for a dialog to show.
     */
    public CEManager(Context context) {
        this.context = context;
        this.dbManager = DBHelper.InitializeDB(context, DatabaseManager.DATABASE);
        restManager = new RestManager(this.context);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start ViewPageActivity even from a non-Activity Context.
     */
    public void showUpdates(int versionIfNew) {
        final Intent i = new Intent(context, ViewPageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("version", versionIfNew);
        context.startActivity(i);
    }

    /**
     * Same launch as showUpdates, but the string travels under the extra "app" instead of
     * "version".
     */
    public void showInstructions(String ins) {
        final Intent i = new Intent(context, ViewPageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("app", ins);
        context.startActivity(i);
    }

    /**
     * Tries the market: scheme first. If no activity handles it, the ActivityNotFoundException
     * leads to the web store URL for the same package.
     */
    public void launchMarket() {
        final String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Only cancelling and the Rate button record a choice. commit writes synchronously before the
     * store is opened.
     */
    public void showRateDialog(String title, String message) {

        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        prefs.edit().putInt("CE_RATE", UNRATED).commit();
                    }
                })
                .setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putInt("CE_RATE", RATED).commit();
                        dialog.dismiss();
                        launchMarket();

                    }
                }).show();
    }

    public final void launchFacebook() {
        String uri = "fb://page/000000000000000";
        // Falls back to the browser URL when no app handles the fb:// scheme
        Intent FBIntent = new Intent(Intent.ACTION_VIEW);
        FBIntent.setData(Uri.parse(uri));
        if (context.getPackageManager().queryIntentActivities(FBIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            FBIntent.setData(Uri.parse("https://www.facebook.com/example-page/"));
        }
        context.startActivity(FBIntent);
    }

    /**
     * The second setType replaces the first, so only image/jpeg handlers are queried. When several
     * activities of packageName match, the last one in the list becomes the target class. With no
     * match, the intent stays implicit and goes to the chooser as is.
     */
    public void openIntentForPackage(String packageName) {
        Intent i = new Intent(Intent.ACTION_SEND, null);
        i.setType("image/png");
        i.setType("image/jpeg");
        final PackageManager manager = context.getPackageManager();
        final List<ResolveInfo> handlers = manager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo resolveInfo : handlers) {
            String packageName_ = resolveInfo.activityInfo.packageName;
            if (packageName_.equals(packageName))
                i.setClassName(packageName, resolveInfo.activityInfo.name);
        }

        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Customize TCounter");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@counter-app.example"});
        i.putExtra(Intent.EXTRA_TEXT, "Tell us about your requirements.we will get back to you soon.\n\n");
        context.startActivity(Intent.createChooser(i, "Send mail"));
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package.
     */
    private int getResourceId(String pVariableName) {
        return context.getResources().getIdentifier(pVariableName, "drawable", context.getPackageName());
    }

    /**
     * Returns null, after printing the stack trace, when the text does not match the formatter's
     * pattern.
     */
    public Date DateFormatterForDB(String stringValue) {
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(stringValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Whole days from before to now, truncated toward zero; now must not be null. The float
     * divisor makes the division floating point before the int cast. Examples: 36 hours gives 1.5,
     * which becomes 1, and 6.9 days gives 6. A null before returns -1.
     */
    public int getDaysForTimestamp(Date before, Date now) {
        // before and now are instances of java.util.Date
        if (before != null) {
            long msDiff = now.getTime() - before.getTime();
            int daysDiff = (int) (msDiff / (24 * 60 * 60 * 1000f));
            return daysDiff;
        }
        return -1;
    }

    /**
     * Returns a JSON object string whose only key is device_id, holding
     * Settings.Secure.ANDROID_ID.
     */
    public String getDeviceInfo(){
        JSONObject jsonInfo = new JSONObject();

        String device_id = Settings.Secure.
                getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            jsonInfo.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInfo.toString();
    }
    public void checkVersion() {
        if (!prefs.getBoolean("check_version_table", false)) { // to clear old records from
            // table before version update.
            dbManager.clearDataTable("versionupdate");
            // The flag is set right after clearing, so the clear runs once for as long as this
            // preference survives.
            prefs.edit().putBoolean("check_version_table", true).commit();

        }
        // Only the newest row by id matters; its timestamp is the baseline for the seven-day
        // window.
        String query = "select * from versionupdate order by id desc limit 1";
        ArrayList<DataRecord> record = dbManager.executeQuery(query);
        // An empty table means no baseline yet. The current version and time are stored and no
        // server call is made.
        if (record.size() == 0) {
            DataRecord dataRecord = DBHelper.addVersionCheckTimeStamp(getVersionString(), formatter.format(new Date()));
            dbManager.addRecord("versionupdate", null, dataRecord);
        } else {
            try {
                String lastCheckedTimeStamp = record.get(0).getString("timestamp");
                Date currentTimeStamp = new Date();
                int days = getDaysForTimestamp(formatter.parse(lastCheckedTimeStamp), currentTimeStamp);
                // Example: a baseline 7 days and 1 hour old gives days 7, so the server is asked.
                // At 6 days and 23 hours, days is 6 and nothing happens.
                if (days >= 7) {
                    // Ask the server for the latest version and offer an update if it differs
                    restManager.get(versionUrl,new RestListenerJson() {
                        @Override
                        public void onResultJsonFormat(String jsonResponse) throws JSONException {
                            // This runs on the main thread after the GET. RestClient returns ""
                            // when the request throws, so the whole callback is skipped and the
                            // old baseline stays in place.
                            if(!jsonResponse.equals("")) {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String currentVersion = data.getString("currentVersion");
                                String changeLog = data.getString("changeLog");

                                String versionString = getVersionString();
                                // Any textual difference counts, including an older server
                                // version, and the server's changeLog is replaced by a fixed
                                // message. A new baseline is written only here, so while the
                                // versions match, each later checkVersion queries the server
                                // again.
                                if (!versionString.equals(currentVersion)) {
                                    changeLog = "\nVersion " + currentVersion +" is available in play store."+"\n\nclick update button to get the latest version.";
                                    showDialog("Update Available !", changeLog);
                                    DataRecord dataRecord = DBHelper.addVersionCheckTimeStamp(versionString, formatter.format(new Date()));
                                    dbManager.addRecord("versionupdate", null, dataRecord);
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (ParseException e) {
                e.printStackTrace();
                // A new baseline, so the weekly check runs again from now.
                dbManager.addRecord("versionupdate", null, DBHelper.addVersionCheckTimeStamp(getVersionString(), formatter.format(new Date())));
            }
        }
    }
    /**
     * Returns "" when getPackageInfo throws NameNotFoundException.
     */
    public String getVersionString() {
        String packageName = context.getPackageName();

        String versionNameForThisApp = "";

        try {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 23);
            versionNameForThisApp = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNameForThisApp;
    }
    /**
     * Each button logs its own FlurryAgent event before dismissing; Update also opens the store
     * through launchMarket.
     */
    private void showDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FlurryAgent.onEvent("UpdateVersionDialogDismissButton");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FlurryAgent.onEvent("UpdateVersionDialogUpdateButton");
                        dialog.dismiss();
                        launchMarket();

                    }
                }).show();
    }
}
