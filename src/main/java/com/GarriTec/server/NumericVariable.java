/*
 * Integer counter built on Variable: its last measurement is the live count, and the increment,
 * initial value and last reset are kept beside it. addToMeasurement reads the stored Integer, adds
 * to it and writes the sum back through modifyMeasurementValue, which replaces the element and so
 * stamps the last-counted time in Variable. The long constructor rebuilds a counter from stored
 * fields, and the caller then records the current count as its first measurement.
 */
package com.GarriTec.server;

public class NumericVariable extends Variable {

    public static int INTEGER_TYPE = 0, REAL_TYPE = 1;

    private int lastReset = 0;
    private int increment = 1; //how much is added with each increment
    private int initialValue = 0;//value restored on reset

    /**
     * currentCount and totalCount are plain fields kept apart from the measurements, so changing
     * the count through the measurement methods leaves them as they were.
     */
    public int currentCount = 0;

    public int totalCount = 0;

    public NumericVariable(String name, String desc, int type) {

        super(name, desc);
    }

    public NumericVariable(int varId, String name, int initialValue, int increment, int color, int groupId,
                           int totalCount, int currentCount,
                           int lastReset, long lastusedtime) {

        super(name, name);
        this.setName(name);
        this.setInitialValue(initialValue);
        this.setIncrement(increment);
        this.setColor(color);
        this.setCurrentCount(currentCount);
        this.setTotalCount(totalCount);
        this.setVariableId(varId);
        // Runs after setInitialValue, so the stored lastReset wins over any value setInitialValue
        // copied into it.
        this.setLastReset(lastReset);
        this.setLastCounted(lastusedtime);

    }

    public void addToMeasurement(int index, int increment) {
        Object val = this.getMeasurement(index);
        // Only an Integer element is changed, and any other value is left as is; for example,
        // stored 7 with increment -1 becomes 6.
        if (val instanceof java.lang.Integer) {
            this.modifyMeasurementValue(index, ((Integer) val).intValue()
                    + increment);
        }
    }

    public void recordNewMeasurement(int value) {
        this.recordNewMeasurement(new Integer(value));
    }

    public void recordNewMeasurement(float value) {
    }

    public void modifyMeasurementValue(int index, float value) {

    }

    /**
     * The value replaces the stored one and is not added to it. addToMeasurement passes the
     * already summed value.
     */
    public void modifyMeasurementValue(int index, int value) {
        this.setMeasurement(index, new Integer(value));
    }

    public int getLastReset() {
        return lastReset;
    }

    public void setLastReset(int lastReset) {
        this.lastReset = lastReset;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public int getIncrement() {
        return increment;
    }

    public void setInitialValue(int initialValue) {
        // lastReset follows the initial value only while it still equals the old one: with initial
        // 0 and lastReset 0, setting 5 gives lastReset 5, but a lastReset of 3 stays 3.
        if (getLastReset() == this.initialValue)
            this.setLastReset(initialValue);
        this.initialValue = initialValue;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getCurrentCount() {
        return this.currentCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }


}
