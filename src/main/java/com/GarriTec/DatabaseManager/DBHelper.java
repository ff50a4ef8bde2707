/*
 * Static helpers that bring up the shared DatabaseManager and build DataRecords for inserts.
 * InitializeDB gets the singleton, copies the bundled database from assets into the app's database
 * folder when the file is not there, and then opens it read-write. The order matters, because
 * openDataBase uses the name and folder that createDataBase stores. The add methods put named
 * fields into a new record.
 */
package com.GarriTec.DatabaseManager;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;

import org.json.JSONException;

public class DBHelper {

    private Context context;

    public DBHelper(Context context) {
        this.context = context;
    }

    /**
     * An IOException is only printed, and openDataBase still runs. createDataBase rethrows a copy
     * failure as an Error, which is not caught here.
     */
    public static DatabaseManager InitializeDB(Context context, String databaseName) {
        DatabaseManager databaseManager = DatabaseManager.getSingleton(context, databaseName);
        ContextWrapper cw = new ContextWrapper(context);
        try {
            databaseManager.createDataBase(cw, databaseName, Path(context));
        } catch (IOException e) {
            e.printStackTrace();
        }

        databaseManager.openDataBase();

        return databaseManager;
    }

    private static String Path(Context context) {
        // The folder of Context.getDatabasePath, where SQLiteOpenHelper opens the database. The
        // trailing slash is needed because DatabaseManager appends the name directly.
        return context.getDatabasePath(DatabaseManager.DATABASE).getParent() + "/";
    }

    /**
     * Fills title, feature and v_name, the columns that getVersionFeatures reads back from the
     * versions table.
     */
    public static DataRecord addFeature(String title, String feature, String color, int vname) {
        DataRecord dataRecord = new DataRecord();

        try {
            dataRecord.put("title", title);
            dataRecord.put("feature", feature);
            dataRecord.put("v_name", vname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataRecord;
    }

    public static DataRecord addVersionCheckTimeStamp(String version, String TimeStamp){
        DataRecord dataRecord = new DataRecord();

        try {
            dataRecord.put("version", version);
            dataRecord.put("timestamp", TimeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataRecord;
    }
}
