/*
 * Wraps one SQLite database behind a process-wide instance and turns query results into DataRecord
 * lists. Setup runs in order: getSingleton fixes the instance and name, createDataBase copies the
 * asset file into the database folder when absent, and openDataBase opens it. DB_NAME and DB_PATH
 * are static and reset by several of these calls, so later calls use whatever was set last. After
 * setup, each read or write method calls open(), does one operation and calls close(), so no
 * connection stays open between calls and these methods must not nest. Rows from getRecord hold
 * each non-null column as a String.
 */
package com.GarriTec.DatabaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONException;

public class DatabaseManager extends SQLiteOpenHelper {


    /**
     * Folder with a trailing separator, prefixed to DB_NAME to form file paths; it is set only by
     * createDataBase and CreateDatabaseFromSql.
     */
    private static String DB_PATH;
    private static String DB_NAME;
    /**
     * Connection from the latest open call: open() points it at the helper's writable database,
     * and openDataBase points it at one opened directly from the file path.
     */
    private SQLiteDatabase Database;
    public static String DATABASE = "tcounterdb";
    private Context context;
    /**
     * Every getSingleton call sets this to true, and onUpgrade drops the titles table only when it
     * is set.
     */
    private static boolean checkDb = false;
    private static DatabaseManager singleton = null;

    /**
     * The first call builds the instance with the given context and name. Later calls keep that
     * instance and replace only DB_NAME and context, so the name the SQLiteOpenHelper was built
     * with stays the one from the first call.
     */
    public static DatabaseManager getSingleton(Context context, String database_name) {
        if (singleton == null) {
            DatabaseManager.checkDb = true;
            singleton = new DatabaseManager(context, database_name);
            return singleton;
        } else {
            DatabaseManager.checkDb = true;
            DB_NAME = database_name;
            singleton.context = context;
            return singleton;
        }
    }

    /**
     * Version 1 is passed to SQLiteOpenHelper, which compares it with the file's user_version on
     * each getReadableDatabase or getWritableDatabase.
     */
    public DatabaseManager(Context context, String database_name) {
        super(context, database_name, null, 1);
        this.context = context;
        DB_NAME = database_name;

    }

    public static DatabaseManager getSingleton() {

        return singleton;
    }

    /**
     * Left empty: a copied file whose user_version is 0 is treated as new, so SQLiteOpenHelper
     * runs this and stamps version 1, keeping the copied tables as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging is turned off on SDK 28+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    // Method is called during an upgrade of the database
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("DB_Adapter", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Drops only titles and then calls the empty onCreate, so nothing recreates that table
        // here.
        if (checkDb) {
            database.execSQL("DROP TABLE IF EXISTS titles");

            onCreate(database);
        }
    }

    /**
     * Checks for the file at Context.getDatabasePath(dbname); DBHelper passes that path's folder
     * as destinationPath, so the check and the copy target are the same file. When the file is
     * absent, it creates the database through the helper and then overwrites it with the asset
     * bytes. A copy IOException becomes an unchecked Error that stops startup.
     */
    public void createDataBase(ContextWrapper cw, String dbname, String
            destinationPath) throws IOException {
        DB_NAME = dbname;
        DB_PATH = destinationPath;
        boolean dbExist = doesDatabaseExist(cw, DB_NAME);
        if (!dbExist) {

            // Makes SQLiteOpenHelper create the databases folder and a database file, so the
            // FileOutputStream in copyDataBase has a directory to write into.
            this.getReadableDatabase();

            try {
                copyDataBase();

            } catch (IOException e) {
                throw new Error("Error copying database");
            } catch (SQLException e1) {
                throw new Error("Error creating LastHistoryDate table");
            }
        }
    }

    /**
     * Also overwrites the static DB_NAME as a side effect.
     */
    public static boolean checkdbfile(ContextWrapper cw, String dbname) throws IOException {
        boolean dbExist;
        DB_NAME = dbname;
        dbExist = doesDatabaseExist(cw, DB_NAME);
        return dbExist;
    }

    public static boolean doesDatabaseExist(ContextWrapper contextWrapper, String dbName) {
        File dbFile = contextWrapper.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Streams the asset named DB_NAME to DB_PATH + DB_NAME in 1024-byte chunks until read returns
     * -1. Both streams are closed in the finally block, even when a write fails.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            myOutput.close();
            myInput.close();
        }
    }

    /**
     * Builds the database by running the text of an SQL asset file instead of copying a prebuilt
     * one. The whole file goes to a single execSQL call, and it is skipped when the file already
     * exists.
     */
    public void CreateDatabaseFromSql(ContextWrapper cw, String sqlDatabase, String dbname, String path) throws
            IOException {
        DB_NAME = dbname;
        DB_PATH = path;
        boolean dbExist = doesDatabaseExist(cw, dbname);

        if (!dbExist) {
            InputStream stream = cw.getResources().getAssets().open(sqlDatabase);
            String sql = convertStreamToString(stream);
            SQLiteDatabase db = cw.openOrCreateDatabase(dbname, SQLiteDatabase.CREATE_IF_NECESSARY, null);
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * Reads the stream as UTF-8 in 65536-char blocks (0x10000) until read returns -1, and closes
     * the input stream in the finally block.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        final char[] buffer = new char[0x10000];
        StringBuilder out = new StringBuilder();
        int read;
        try {
            Reader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            do {
                read = in.read(buffer, 0, buffer.length);

                if (read > 0) {
                    out.append(buffer, 0, read);
                }
            } while (read >= 0);

        } finally {
            is.close();
        }
        return out.toString();
    }

    /**
     * Opens DB_PATH + DB_NAME directly rather than through the helper, so DB_PATH must first be
     * set by createDataBase or CreateDatabaseFromSql. Throws SQLException when the file cannot be
     * opened.
     */
    public void openDataBase() throws SQLException {
        String Path = DB_PATH + DB_NAME;
        Database = SQLiteDatabase.openDatabase(Path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase openDataBase(String dbname, String path) throws SQLException {
        String mPath = path + dbname;
        Database = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
        return Database;
    }

    /**
     * getWritableDatabase hands back the helper's cached connection and reopens it after a
     * close().
     */
    public SQLiteDatabase open()  {
        Database = this.getWritableDatabase();
        return Database;
    }

    /**
     * Closes whatever connection Database holds and then lets SQLiteOpenHelper release its own, so
     * the next open() starts fresh.
     */
    @Override
    public synchronized void close ()  {
        if (Database != null && Database.isOpen()) Database.close();
        super.close();
    }

    /**
     * Returns the new rowid cast to int, or -1 when SQLiteDatabase.insert reports failure.
     */
    public int addRecord(String tablename, String nullcolumnhack,
                         DataRecord dataRecord) {
        open();
        ContentValues ContentsValues = dataRecord.getContentValues();
        long primaryid = Database.insert(tablename, nullcolumnhack,
                ContentsValues);
        close();

        if (primaryid != -1)
            return (int) primaryid;
        else
            return -1;
    }

    public void clearDataTable(String tablename) {
        open();
        Database.delete(tablename, null, null);
        close();
    }

    /**
     * wherequery is raw SQL with no bind arguments; a null clause deletes every row. Returns the
     * number of rows deleted.
     */
    public int deleteRecord(String tablename, String wherequery)
            throws JSONException {
        open();
        int i = Database.delete(tablename, wherequery, null);
        close();
        return i;

    }

    /**
     * Binds the record's own value for fieldname, so {"app":"x"} with fieldname "app" deletes the
     * rows where app is "x".
     */
    public int deleteRecord(String tablename, String fieldname,
                            DataRecord dataRecord) throws JSONException {
        open();
        String wherequery = fieldname + "=?";
        int i = Database.delete(tablename, wherequery, new String[]{dataRecord.getString(fieldname)});
        close();
        return i;

    }


    public int deleteRecord(String tablename, DataRecord dataRecord)
            throws JSONException {
        // getPrimarykey closes the database, so it is opened after it.
        String primarykey = getPrimarykey(tablename);
        open();
        String wherequery = primarykey + "=?";
        int i = Database.delete(tablename, wherequery, new String[]{dataRecord.getString(primarykey)});
        close();
        return i;

    }

    public void deleterecord(int id, String table, String idColumnName) {
        open();
        Database.delete(table, idColumnName + " = ? ", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Reads the column name and value from field1 and field1V, the two where columns from where1f
     * and where2f, and their values from where1 and where2. For example, field1 "count", field1V
     * "4", where1f "app", where1 "x", where2f "v_name" and where2 "2" set count to '4' where app
     * is 'x' and v_name is '2'. Returns 0 if a JSONException stops it before the update.
     */
    public int updatewithMultiple(String tableName, DataRecord dataRecord) {

        open();

        int rowval1 = 0;

        try {
            String field1 = dataRecord.getString("field1");
            String field1V = dataRecord.getString("field1V");
            String where1f = dataRecord.getString("where1f");
            String where2f = dataRecord.getString("where2f");
            String where1V = dataRecord.getString("where1");
            String where2V = dataRecord.getString("where2");
            ContentValues initiaValuesUpdate = new ContentValues();
            initiaValuesUpdate.put(field1, field1V);
            rowval1 = Database.update(tableName, initiaValuesUpdate,
                    where1f + " = ? and " + where2f + " = ?", new String[]{where1V, where2V});

        } catch (JSONException e) {
            e.printStackTrace();
        }
        close();
        return rowval1;
    }

    /**
     * The key named by wherefieldname also stays in contentVal, so the matched column is written
     * back with the same value.
     */
    public int updateRecord(String tableName, String wherefieldname,
                            DataRecord dataRecord) throws JSONException {
        open();
        String wherequery = wherefieldname + "=?";
        ContentValues contentVal = dataRecord.getContentValues();
        int rowcount = Database.update(tableName, contentVal, wherequery,
                new String[]{dataRecord.getString(wherefieldname).toString()});
        close();
        return rowcount;
    }

    public int updateRecord(String tablename, DataRecord dataRecord)
            throws JSONException {
        // getPrimarykey closes the database, so it is opened after it.
        String primarykey = getPrimarykey(tablename);
        open();
        String wherequery = primarykey + "=?";
        ContentValues contentVal = dataRecord.getContentValues();
        int rowcount = Database.update(tablename, contentVal, wherequery,
                new String[]{dataRecord.getString(primarykey).toString()});
        close();
        return rowcount;
    }

    /**
     * Uses the keys of primaryRecord joined with "and" as the clause, bound to getValuesFromRecord
     * in the same key order. A null primaryRecord leaves the clause empty, which
     * SQLiteDatabase.update treats as having no WHERE, so every row is updated.
     */
    public int updateRecord(String tablename, DataRecord dataRecord,
                            DataRecord primaryRecord) {
        open();
        String retVal = new String();

        ContentValues contentVal = dataRecord.getContentValues();

        if(primaryRecord!=null && !primaryRecord.equals(""))
            retVal = primaryRecord.getStringFromRecord();

        int rowcount = Database.update(tablename, contentVal, retVal,
                primaryRecord != null ? primaryRecord.getValuesFromRecord() : null);
        close();
        return rowcount;
    }

    /**
     * Takes the same steps as the three-argument updateRecord above.
     */
    public int updateRecordUsingMultiplewhere(String tablename, DataRecord dataRecord,
                                              DataRecord primaryRecord) {
        open();
        String retVal = new String();

        ContentValues contentVal = dataRecord.getContentValues();

        if(primaryRecord!=null && !primaryRecord.equals(""))
            retVal = primaryRecord.getStringFromRecord();

        int rowcount = Database.update(tablename, contentVal, retVal,
                primaryRecord != null ? primaryRecord.getValuesFromRecord() : null);
        close();
        return rowcount;
    }

    /**
     * Maps each column name to its text value. An SQL NULL makes getString return null, and
     * JSONObject.put with null removes the key, so that column is absent. Duplicate column names
     * keep the last value. Returns null only on a JSONException.
     */
    public DataRecord getRecord(Cursor cursor) {
        DataRecord dataRecord;
        try {
            dataRecord = new DataRecord();
            for (int i = 0; i < cursor.getColumnCount(); i++)
                dataRecord.put(cursor.getColumnName(i), cursor.getString(i));
            return dataRecord;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and an empty
     * list is returned. wherequery is passed without bind arguments.
     */
    public ArrayList<DataRecord> listRecords(String tablename,
                                             String[] attributes, String wherequery) {
        open();
        ArrayList<DataRecord> retArray = new ArrayList<DataRecord>();
        Cursor cursor;
        cursor = Database.query(tablename, attributes, wherequery, null, null,
                null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            retArray.add(getRecord(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return retArray;
    }

    /**
     * groupexp and orderexp become GROUP BY and ORDER BY, with HAVING left null.
     */
    public ArrayList<DataRecord> listRecords(String tablename,
                                             String[] attributes, String wherequery, String[] whereargs,
                                             String groupexp, String orderexp) {
        ArrayList<DataRecord> retArray = new ArrayList<DataRecord>();
        Cursor cursor;
        SQLiteDatabase db = open();
        cursor = db.query(tablename, attributes, wherequery, whereargs,
                groupexp, null, orderexp);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            retArray.add(getRecord(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return retArray;
    }

    /**
     * distinct adds DISTINCT to the SELECT, and no limit is applied.
     */
    public ArrayList<DataRecord> listRecords(boolean distinct,
			String tablename, String[] attributes, String wherequery,
			String[] whereargs, String groupexp, String orderexp) {
        open();
        ArrayList<DataRecord> retArray = new ArrayList<DataRecord>();
        Cursor cursor = Database.query(distinct, tablename, attributes,
                wherequery, whereargs, groupexp, null, orderexp, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            retArray.add(getRecord(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return retArray;
    }

    public String getPrimarykey(String tablename) {
        open();

        Cursor indexOutput = Database.rawQuery("PRAGMA index_list('"
                + tablename + "')", null);

        indexOutput.moveToFirst();

        String indexName = indexOutput.getString(indexOutput
                .getColumnIndex("name"));

        indexOutput.close();
        indexOutput = Database.rawQuery("PRAGMA index_info('" + indexName
                + "')", null);

        indexOutput.moveToFirst();
        String retVal = indexOutput.getString(indexOutput
                .getColumnIndex("name"));
        indexOutput.close();
        close();
        return retVal;
    }

    /**
     * Runs the raw query and turns each row into a one-key record through getRecordID; the query
     * must return at least two columns.
     */
    public ArrayList<DataRecord> getID(String query) {
        open();
        ArrayList<DataRecord> retArray = new ArrayList<DataRecord>();
        Cursor c = Database.rawQuery(query, null);
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            retArray.add(getRecordID(c));
            c.moveToNext();
        }
        c.close();
        close();
        return retArray;
    }

    /**
     * The loop writes the same "_id" key once per column, so the record ends with the single key
     * "_id". For example, a row ("a","42") gives {"_id":42}.
     */
    public DataRecord getRecordID(Cursor cursor) {
        DataRecord dataRecord;
        try {
            dataRecord = new DataRecord();

            for (int i = 0; i < cursor.getColumnCount(); i++) {

                // The id is always read from the second column
                dataRecord.put("_id", Integer.parseInt(cursor.getString(1)));

            }
            return dataRecord;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the SQL text as given with no bind arguments and returns one getRecord per row, or an
     * empty list when there are no rows; ViewPageActivity reads the versions and instructions
     * tables through it.
     */
    public ArrayList<DataRecord> executeQuery(String querystatement) {
        open();
        ArrayList<DataRecord> retArray = new ArrayList<DataRecord>();
        Cursor cursor = Database.rawQuery(querystatement, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            retArray.add(getRecord(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return retArray;
    }

}
