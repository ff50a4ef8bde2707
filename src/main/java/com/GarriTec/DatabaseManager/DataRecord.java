/*
 * Holds a row as a JSONObject that passes between DatabaseManager and its callers: reads fill it
 * from cursor columns, and writes turn it into ContentValues or into a where clause with matching
 * bind values. The typed put and get methods forward to the JSONObject. getString differs by
 * returning null for an absent key instead of throwing. The clause builders and
 * getValuesFromRecord each walk keys() separately, so pairing a clause with its values relies on
 * the JSONObject giving the same key order on each walk.
 */
package com.GarriTec.DatabaseManager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRecord {

    /**
     * getjObject returns this same object and setjObject replaces it, so a change made through
     * either side shows in the other.
     */
    private JSONObject record;


    public DataRecord() {
        setjObject(new JSONObject());
    }

    /**
     * Throws JSONException when the text does not parse as a JSON object.
     */
    public DataRecord(String record) throws JSONException {
        setjObject(new JSONObject(record));
    }

    public DataRecord(JSONObject record) {
        setjObject(record);
    }

    public JSONObject getjObject() {
        return record;
    }

    public void setjObject(JSONObject record) {
        this.record = record;
    }

    public void put(String key, boolean value) throws JSONException {
        record.put(key, value);
    }

    public void put(String key, double value) throws JSONException {
        record.put(key, value);
    }

    public void put(String key, int value) throws JSONException {
        record.put(key, value);
    }

    public void put(String key, long value) throws JSONException {
        record.put(key, value);
    }

    public void put(String key, Object value) throws JSONException {
        record.put(key, value);
    }

    public Object get(String key) throws JSONException {
        return record.get(key);
    }

    public int getInt(String key) throws JSONException {
        return record.getInt(key);
    }

    public boolean getBoolean(String key) throws JSONException {
        return record.getBoolean(key);
    }

    public double getDouble(String key) throws JSONException {
        return record.getDouble(key);
    }

    public long getLong(String key) throws JSONException {
        return record.getLong(key);
    }

    public JSONArray getArray(String key) throws JSONException {
        return record.getJSONArray(key);
    }

    public String getString(String key) throws JSONException {
        if (has(key))
            return record.getString(key);
        else
            return null;
    }

    public Boolean has(String key) {
        return record.has(key);
    }

    public Boolean isNull(String key) {
        return record.isNull(key);
    }

    /**
     * Collects the backing objects themselves, in list order; an empty list gives an empty list.
     */
    public static ArrayList<JSONObject> getJsonArrayFromRecordsArray(ArrayList<DataRecord> DataRecords) {
        ArrayList<JSONObject> retArray = new ArrayList<JSONObject>();
        for (DataRecord record : DataRecords)
            retArray.add(record.getjObject());
        return retArray;
    }

    public int getLength() {
        return record.length();
    }

    /**
     * Builds insert or update values from every key except tag, error and success. Integer,
     * String, Double and Long values keep their type, and anything else, such as a Boolean, is
     * stored as its toString text: {"id":3,"ok":true} gives id=3 and ok="true". A key whose get
     * throws is printed and left out.
     */
    public  ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        Iterator iterator = record.keys();
        while (iterator.hasNext()) {
            String retvalkey = (String) iterator.next();
            if (retvalkey.equals("tag") || retvalkey.equals("error")
                    || retvalkey.equals("success")) {
                continue;
            }
            try {
                Object retObj = record.get(retvalkey);
                // Every branch below puts the same key again and replaces this empty string, so
                // the placeholder never reaches the result.
                values.put(retvalkey,"");
                if(retObj instanceof Integer)
                    values.put(retvalkey, (Integer) retObj);
                else if(retObj instanceof String)
                    values.put(retvalkey, (String) retObj);
                else if(retObj instanceof Double)
                    values.put(retvalkey, (Double) retObj);
                else if(retObj instanceof Long)
                    values.put(retvalkey, (Long) retObj);
                else
                    values.put(retvalkey, retObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Builds an AND clause with a placeholder for every value: {"id":1,"name":"x"} gives "id=? and
     * name=?", and getValuesFromRecord gives the values to bind. An empty record gives "". Key order
     * follows JSONObject iteration.
     */
    public String getStringFromRecord() {
        Iterator iterator = record.keys();
        String retval = "";
        while (iterator.hasNext()) {
            String retvalkey = (String) iterator.next();
            if (retval.length() > 0)
                retval = retval + " and ";
            retval = retval + retvalkey + "=?";
        }
        return retval;
    }

    /**
     * Same as getStringFromRecord joined with OR: {"a":1,"b":2} gives "a=? OR b=?".
     */
    public String getORSeparatedStringFromRecord() {
        Iterator iterator = record.keys();
        String retval = "";
        while (iterator.hasNext()) {
            String retvalkey = (String) iterator.next();
            if (retval.length() > 0)
                retval = retval + " OR ";
            retval = retval + retvalkey + "=?";
        }
        return retval;
    }

    /**
     * The values as text, in the order of the placeholders of getStringFromRecord.
     */
    public String[] getValuesFromRecord() {
        ArrayList<String> values = new ArrayList<String>();
        Iterator iterator = record.keys();
        while (iterator.hasNext())
            values.add(record.opt((String) iterator.next()).toString());
        return values.toArray(new String[0]);
    }
}
