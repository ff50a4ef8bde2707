/*
 * Named series of measurement values with a description, color, numeric id and last-counted time.
 * Measurements stay in insertion order in a Vector, and callers treat the last element as the
 * current value. Replacing an element stamps the last-counted time with the current clock, while
 * appending one does not.
 */
package com.GarriTec.server;

import java.util.Vector;

public class Variable {

    private String name;
    private String desc;
    private Vector<Object> measurements;
    private long lastCounted;
    private int color;
    private int variableId;

    Variable(String name, String desc) {
        this.name = name;
        this.desc = desc;
        measurements = new Vector<Object>();
    }

    public int getLastMeasurementIndex() {
        // Gives -1 when no measurement exists, so getLastMeasurement then throws from elementAt.
        return measurements.size() - 1;
    }

    public Object getLastMeasurement() {
        return measurements.elementAt(this.getLastMeasurementIndex());
    }

    public Object getMeasurement(int i) {

        return measurements.elementAt(i);
    }

    protected void recordNewMeasurement(Object value) {
        measurements.addElement(value);
    }

    protected void setMeasurement(int index, Object o) {
        // Removing and then inserting at the same index replaces the element in place, so the
        // index must lie in 0..size-1.
        measurements.removeElementAt(index);
        measurements.insertElementAt(o, index);
        this.setLastCounted(System.currentTimeMillis());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLastCounted(long lastused) {
        lastCounted = lastused;
    }

    public long getLastCounted() {
        return lastCounted;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setVariableId(int id) {
        this.variableId = id;
    }

    public int getVariableId() {
        return variableId;
    }

}
