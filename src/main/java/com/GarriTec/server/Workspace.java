/*
 * Holds the app's counters in memory and mirrors them to a database table of variables and to a
 * transaction table, with shared preferences as a second store. One lazily created instance is
 * reached through getSingleton, and its constructor opens the database into a static manager. On
 * start, restoreFromPrefs loads rows from the database and falls back to preferences only when the
 * table is empty. Count changes go through the last measurement of each NumericVariable. Some
 * paths write the row back at once, while others only raise the dirty flag for a later save.
 */
package com.GarriTec.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;

import com.GarriTec.DatabaseManager.DBHelper;
import com.GarriTec.DatabaseManager.DataRecord;
import com.GarriTec.DatabaseManager.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;

public class Workspace {

    /**
     * Set by resetAll, setValue, addTo and addInteger, and reset only by clearDirty.
     */
    private boolean isDirty;
    /**
     * Its order defines the index used by the index-based methods; getVariablesFromDb and
     * deleteAllCounters replace it outright.
     */
    Vector<Variable> variables;
    private static Workspace _workspace = null;
    /**
     * Static, so each Workspace construction overwrites it and all instances share the latest
     * manager.
     */
    private static DatabaseManager dbManager = null;

    /**
     * The context is used only when no instance exists yet; later calls return the same object
     * whatever context they pass.
     */
    public static Workspace getSingleton(Context context) {
        if (_workspace == null) {
            _workspace = new Workspace(context);

        }
        return _workspace;
    }

    /**
     * Drops the cached instance, so the next getSingleton builds a new one and reopens the
     * database.
     */
    public static void dispose() {
        _workspace = null;
    }

    public Workspace(Context context) {
        variables = new Vector<Variable>();

        dbManager = DBHelper.InitializeDB(context, DatabaseManager.DATABASE);
        isDirty = false;

    }

    public DatabaseManager getDbManager() {
        return dbManager;
    }

    public int getCount() {
        return variables.size();
    }

    /**
     * Creates a plain Variable with no measurements; calculateTotal, getAllData and the counter
     * methods cast to NumericVariable or read the last measurement, so such an entry makes them
     * throw.
     */
    public Variable addVariable(String name) {
        Variable var = new Variable(name, "");
        variables.addElement(var);

        return var;
    }

    public CharSequence[] getNames() {
        CharSequence[] cs = new CharSequence[getCount()];
        for (int i = 0; i < getCount(); i++) {
            cs[i] = this.variables.elementAt(i).getName();
        }
        return cs;
    }

    /**
     * The arrays must hold getCount()+1 slots: one row per variable, then a Total row at index
     * getCount(). With two counters at 3 and 4, slots 0 and 1 get those values and slot 2 gets
     * Total 7 with an empty date.
     */
    public void getAllData(CharSequence[] names, Integer[] counts,
                           CharSequence[] dates) {
        int vc = getCount();
        int i; // need i outside the loop

        for (i = 0; i < vc; i++) {
            Variable v = variables.elementAt(i);

            names[i] = v.getName();
            counts[i] = (Integer) v.getLastMeasurement();
            // The date is the variable's last-counted time, formatted with Android DateFormat.
            dates[i] = DateFormat.format("MMM dd, yyyy h:mm:ss aa", new Date(v.getLastCounted()));

        }

        names[i] = "Total";
        counts[i] = calculateTotal();
        dates[i] = "";

    }

    /**
     * Sums the last measurement of each variable, and each one must be a NumericVariable holding
     * at least one Integer, or the cast, unboxing or lookup throws; an empty workspace gives 0.
     */
    public int calculateTotal() {
        int total = 0;
        int trueCount = this.getCount();
        for (int i = 0; i < trueCount; i++) {
            NumericVariable nv = (NumericVariable) this.getVariable(i);
            Integer tval = (Integer) nv.getLastMeasurement();
            total += tval;
        }
        return total;
    }

    public Variable getVariable(int index) {
        return variables.elementAt(index);
    }

    public ArrayList<NumericVariable> getVariablesFromDb() {
        // The in-memory list is rebuilt from scratch, so counters that are not in the table drop
        // out of memory.
        variables = new Vector<Variable>();
        ArrayList<DataRecord> drList = dbManager.executeQuery("select * from variables");
        ArrayList<NumericVariable> al = new ArrayList<NumericVariable>();
        if (drList.size() != 0) {
            // A row that fails to read is skipped with a stack trace, and the others keep their
            // table order.
            for (DataRecord record : drList) {


                try {
                    int variableId = record.getInt("variable_id");
                    String name = record.getString("name");

                    int initialCount = record.getInt("initial_count");
                    int incrementValue = record.getInt("incremented_value");
                    int color = record.getInt("color");
                    int groupId = record.getInt("group_id");
                    int totalCount = record.getInt("total_count");
                    int currentCount = record.getInt("current_count");

                    int lastReset = record.getInt("last_reset");
                    long lastusedtime = record.getLong("last_counted");


                    NumericVariable variable = new NumericVariable(variableId, name, initialCount, incrementValue, color, groupId,
                            totalCount, currentCount, lastReset,
                            lastusedtime);

                    al.add(variable);

                    // The stored current_count becomes the single measurement, so the counter's
                    // live value comes from this column.
                    variable.recordNewMeasurement(record.getInt("current_count"));


                    // The same objects go into both the returned list and the workspace, so a
                    // change made through either is shared.
                    this.variables.add(variable);

                } catch (JSONException e) {

                    e.printStackTrace();


                }


            }
        }

        return al;
    }

    /**
     * Reads a counter without adding it to the workspace; it returns null when no row matches, and
     * if several rows match, the last one read wins.
     */
    public NumericVariable getVariablesFromDbForId(int id) {
        ArrayList<DataRecord> drList = dbManager.executeQuery("select * from variables where variable_id ='" + id + "'");
        NumericVariable variable = null;
        if (drList.size() != 0) {
            for (DataRecord record : drList) {
                try {
                    int variableId = record.getInt("variable_id");
                    String name = record.getString("name");

                    int initialCount = record.getInt("initial_count");
                    int incrementValue = record.getInt("incremented_value");
                    int color = record.getInt("color");
                    int groupId = record.getInt("group_id");
                    int totalCount = record.getInt("total_count");
                    int currentCount = record.getInt("current_count");

                    int lastReset = record.getInt("last_reset");
                    long lastusedtime = record.getLong("last_counted");

                    variable = new NumericVariable(variableId, name, initialCount, incrementValue, color, groupId,
                            totalCount, currentCount, lastReset,
                            lastusedtime);

                    variable.recordNewMeasurement(record.getInt("current_count"));
                } catch (JSONException e) {

                    e.printStackTrace();


                }
            }
        }

        return variable;
    }

    public void resetAll() {

        // Each counter's current value goes back to its initial value and its row is updated at
        // once; total_count in each row is computed as that row is written, so it counts the
        // counters already reset in this loop.
        for (int i = 0; i < variables.size(); i++) {

            NumericVariable var = (NumericVariable) variables.elementAt(i);
            var.setMeasurement(var.getLastMeasurementIndex(),
                    new Integer(var.getInitialValue()));
            updateVariableTable(var);

        }

        this.makeDirty();

    }

    /**
     * Overwrites the current value in memory only, and it raises the dirty flag instead of
     * updating the database row.
     */
    public void setValue(int index, int value) {
        NumericVariable var = (NumericVariable) variables.elementAt(index);
        var.setMeasurement(var.getLastMeasurementIndex(), new Integer(value));
        this.makeDirty();
    }

    /**
     * Adds value to the current count in memory (count 5 plus value 3 gives 8) and, like setValue,
     * leaves the database to a later save.
     */
    public void addTo(int index, int value) {
        NumericVariable var = (NumericVariable) variables.elementAt(index);
        var.addToMeasurement(var.getLastMeasurementIndex(), value);
        this.makeDirty();
    }

    /**
     * initialVal becomes the first measurement, not the counter's initial value, which stays 0,
     * and last-counted stays 0 because appending doesn't stamp it. The measurement must be
     * recorded before addToDB, because the insert reads the last measurement and a workspace total
     * that includes this new counter.
     */
    public NumericVariable addInteger(String name, int initialVal, int backGroundInt, int varId) {
        Log.d("ADD_COUNTER", name);
        NumericVariable var = new NumericVariable(name, "",
                NumericVariable.INTEGER_TYPE);
        var.setColor(backGroundInt);
        variables.addElement(var);
        var.recordNewMeasurement(initialVal);
        var.setVariableId(varId);
        this.makeDirty();
        this.addToDB(var);
        return var;
    }

    private void makeDirty() {
        this.isDirty = true;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void clearDirty() {
        isDirty = false;
    }

    /**
     * Compares with equals, which neither class here overrides, so only the same object matches;
     * it returns 0 both for the first counter and when nothing matches.
     */
    public int getIndex(Variable var) {
        for (int i = 0; i < getCount(); i++) {
            NumericVariable currentVar = (NumericVariable) getVariable(i);
            if (currentVar.equals(var)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears memory only, and rows stay in the table until deleteCounterFromDB is called for each
     * id.
     */
    public void deleteAllCounters() {
        variables = new Vector<Variable>();
    }

    public void deleteCounterAtIndex(int index) {
        // Shifts later counters down one index, and the table row is not removed.
        variables.remove(index);
    }

    public void deleteCounterFromDB(int id) {
        deleteFromDb(id);
    }

    /**
     * The index-based forms change the count and then write the row at once; unlike setValue and
     * addTo, they leave the dirty flag as is.
     */
    public void decrementCounter(int index) {
        NumericVariable var = (NumericVariable) variables.elementAt(index);
        this.decrementCounter(var);
        updateVariableTable(var);
    }

    public void incrementCounter(int index) {
        NumericVariable var = (NumericVariable) variables.elementAt(index);
        this.incrementCounter(var);
        updateVariableTable(var);
    }

    /**
     * Subtracts the counter's own increment, so count 10 with increment 2 gives 8; the object
     * forms don't touch the database.
     */
    public void decrementCounter(NumericVariable var) {
        var.addToMeasurement(var.getLastMeasurementIndex(), -var
                .getIncrement());
    }

    public void incrementCounter(NumericVariable var) {
        var.addToMeasurement(var.getLastMeasurementIndex(), var
                .getIncrement());
    }

    @SuppressWarnings("deprecation")
    public void restoreFromPrefs(SharedPreferences prefs) {

        int counterCount = -1;

        if (getVariablesFromDb().size() == 0) {
            counterCount = prefs.getInt("NumberOfCounts", 4);
            // A negative stored count skips the rebuild.
            if (counterCount > -1) {
                this.deleteAllCounters();
                for (int i = 0; i < counterCount; i++) {
                    String cName = "C" + i + "Name";
                    String cValue = "C" + i + "Value";
                    String cLastReset = "C" + i + "lastReset";
                    String cLastCounted = "C" + i + "lastCounted";
                    String cColor = "C" + i + "color";
                    String initValue = "C" + i + "initialValue";
                    String increment = "C" + i + "incValue";

                    String newStr = prefs.getString(cName, "Counter "
                            + (i + 1));
                    int newVal = prefs.getInt(cValue, 0);
                    int color = prefs.getInt(cColor, Color.BLUE);
                    int initialValue = prefs.getInt(initValue, 0);
                    int incrementValue = prefs.getInt(increment, 1);
                    // addInteger already writes the row, so the last reset, last-counted time,
                    // initial value and increment set below live in memory only until the row is
                    // updated.
                    NumericVariable varOut = this.addInteger(newStr, newVal,
                            color, i + 1);


                    varOut.setLastReset(prefs.getInt(cLastReset,
                            0));
                    varOut.setLastCounted(prefs.getLong(cLastCounted, System
                            .currentTimeMillis()));


                    // Done after setLastReset: a restored lastReset of 0 matches the default
                    // initial value 0, so an initialValue of 5 turns it into 5.
                    varOut.setInitialValue(initialValue);
                    varOut.setIncrement(incrementValue);
                }
            }

        }
    }

    @SuppressWarnings("deprecation")
    public void PersistToPrefs(SharedPreferences.Editor ed, HashMap<String, Object> prefValues) {
        // Clearing first removes every key, so all preferences must be rewritten below, including
        // the settings taken from prefValues; nothing is stored until the caller commits or
        // applies the editor.
        ed.clear();
        ed.putInt("NumberOfCounts", this.getCount());
        // The keys follow the C<i>Name, C<i>Value pattern that restoreFromPrefs reads back.
        for (int i = 0; i < this.getCount(); i++) {
            NumericVariable nv = (NumericVariable) getVariable(i);
            Integer tval = (Integer) nv.getLastMeasurement();
            String cName = "C" + i + "Name";
            String cValue = "C" + i + "Value";
            String cLastReset = "C" + i + "lastReset";
            String cLastCounted = "C" + i + "lastCounted";
            String cColor = "C" + i + "color";
            String initValue = "C" + i + "initialValue";
            String incValue = "C" + i + "incValue";
            ed.putString(cName, nv.getName());
            ed.putInt(cValue, tval);
            ed.putInt(cLastReset, nv.getLastReset());
            ed.putLong(cLastCounted, nv.getLastCounted());
            ed.putInt(cColor, nv.getColor());
            ed.putInt(initValue, nv.getInitialValue());
            ed.putInt(incValue, nv.getIncrement());
        }
        // prefValues must hold each key with a Boolean or Integer of the matching kind, because a
        // missing key unboxes null and throws.
        ed.putBoolean("BadgePref",
                (Boolean) prefValues.get("BadgePref"));
        ed.putBoolean("SoundPref",
                (Boolean) prefValues.get("SoundPref"));
        ed.putInt("BadgeValuePref",
                (Integer) prefValues.get("BadgeValuePref"));
        ed.putBoolean("soundCount",
                (Boolean) prefValues.get("soundCount"));
        ed.putBoolean("soundName",
                (Boolean) prefValues.get("soundName"));
        ed.putBoolean("VibratePref",
                (Boolean) prefValues.get("VibratePref"));

        ed.putInt("numCountersLandscape",
                (Integer) prefValues.get("numCountersLandscape"));
        ed.putBoolean("LockScreen",
                (Boolean) prefValues.get("LockScreen"));

        ed.putInt("lastOpenedVersion",
                (Integer) prefValues.get("lastOpenedVersion"));
        ed.putInt("portraitLayoutType",
                (Integer) prefValues.get("portraitLayoutType"));
        ed.putInt("landscapeLayoutType",
                (Integer) prefValues.get("landscapeLayoutType"));
        ed.putBoolean("flipAutomatically",
                (Boolean) prefValues.get("flipAutomatically"));
        ed.putInt("uiTheme",
                (Integer) prefValues.get("uiTheme"));
        ed.putBoolean("enableGesture",
                (Boolean) prefValues.get("enableGesture"));
        ed.putInt("handedness",
                (Integer) prefValues.get("handedness"));
        ed.putBoolean("DisableADs",
                (Boolean) prefValues.get("DisableADs"));
    }

    // DB functions --------------------------------------------------------------

    public void addInputToDb(NumericVariable variable, int inputType) {
        // Logs one counter event with the current time, the counter's increment, the workspace
        // total and the counter id, storing the input type as given. If a put fails, the record is
        // still added with the fields set so far.
        DataRecord datarecord = new DataRecord();


        try {
            datarecord.put("input_type", inputType);

            datarecord.put("timestamp", new Date().getTime());

            datarecord.put("increment_value", variable.getIncrement());

            datarecord.put("total_count", this.calculateTotal());

            datarecord.put("variable_id", variable.getVariableId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        dbManager.addRecord("transaction_table", null, datarecord);


    }


    /**
     * Inserts a row only when none exists for this variable id; for an existing id nothing is
     * written, so later changes must go through updateVariableTable.
     */
    public void addToDB(NumericVariable var) {

        try {

            ArrayList<DataRecord> drList = dbManager
                    .executeQuery("select * from variables where variable_id ='" + (var.getVariableId()) + "'");

            DataRecord datarecord = new DataRecord();
            if (drList.size() == 0) {


                datarecord.put("name", var.getName());

                datarecord.put("initial_count", var.getInitialValue());

                datarecord.put("incremented_value", var.getIncrement());

                // New rows always get group 1 and an empty image.
                datarecord.put("group_id", 1);

                datarecord.put("total_count", this.calculateTotal());

                datarecord.put("image", "");

                datarecord.put("current_count", var.getLastMeasurement());

                datarecord.put("color", var.getColor());

                datarecord.put("last_reset", var.getLastReset());

                datarecord.put("last_counted", var.getLastCounted());

                datarecord.put("variable_id", var.getVariableId());

                dbManager.addRecord("variables", null, datarecord);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Rewrites the counter fields of the row that matches the variable id, and total_count takes
     * the workspace total at call time.
     */
    public void updateVariableTable(NumericVariable var) {
        DataRecord datarecord = new DataRecord();

        DataRecord whereRecord = new DataRecord();

        try {
            datarecord.put("name", var.getName());

            datarecord.put("initial_count", var.getInitialValue());

            datarecord.put("incremented_value", var.getIncrement());

            datarecord.put("total_count", this.calculateTotal());

            datarecord.put("current_count", var.getLastMeasurement());

            datarecord.put("color", var.getColor());

            datarecord.put("last_reset", var.getLastReset());

            datarecord.put("last_counted", var.getLastCounted());

            whereRecord.put("variable_id", var.getVariableId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        dbManager.updateRecord("variables", datarecord, whereRecord);
    }

    /**
     * Removes the row whose variable_id equals the given id.
     */
    private void deleteFromDb(int var_id) {
        dbManager.deleterecord(var_id,"variables","variable_id");

    }

    /**
     * Returns the largest variable_id in the table, or 0 when the table is empty or the row can't
     * be read.
     */
    public int getLastIndexFromDb() {
        ArrayList<DataRecord> drList = dbManager.executeQuery("select * from variables order by variable_id desc limit 1");
        int variable_id = 0;
        int drSize = drList.size();

        if (drSize != 0) {
            try {
                variable_id = drList.get(0).getInt("variable_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return variable_id;
    }


}
