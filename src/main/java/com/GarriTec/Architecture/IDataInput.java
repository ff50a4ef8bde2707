/*
 * Contract for an input source that receives the listener its results go to.
 */
package com.GarriTec.Architecture;

public interface IDataInput {

    public void initInput(InputDataListener myListener);
}
