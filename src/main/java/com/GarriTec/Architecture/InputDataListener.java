/*
 * Callback for a NumericVariable plus an int request code, the same pair
 * SessionManager.addInputValue accepts.
 */
package com.GarriTec.Architecture;

import com.GarriTec.server.NumericVariable;

public interface InputDataListener {
    public void onResult(NumericVariable variable,int requestCode);

}
