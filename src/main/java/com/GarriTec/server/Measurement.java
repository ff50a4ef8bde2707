/*
 * Plain holder pairing a Date with an untyped value; the no-argument constructor leaves both null
 * until the setters are called.
 */
package com.GarriTec.server;

import java.util.Date;

public class Measurement {

    private Date time;
    private Object value;

    public Measurement() {

    }

    public void setTime(Date date) {
        time = date;
    }

    public Date getTime() {
        return time;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

}
