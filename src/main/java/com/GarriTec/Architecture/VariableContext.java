/*
 * Wires input sources to one callback. init builds an InputDataListener whose onResult does
 * nothing and passes it to initInput of each IDataInput that getIDataInputs supplies, so all
 * sources report to the same listener. The constructor stores nothing, so all setup happens in
 * init.
 */
package com.GarriTec.Architecture;

import android.content.Context;

import com.GarriTec.server.NumericVariable;
import com.GarriTec.server.Variable;

import java.util.ArrayList;

public class VariableContext {
    private SessionManager sessionManager;

    private ArrayList<IDataInput> iDataInputs;
    private InputDataListener dataListener;
    private Variable activeVariable;

    public VariableContext(Context context) {
    }

    public void  init(){
        dataListener = new InputDataListener() {
            @Override
            public void onResult(NumericVariable variable, int requestCode) {
            }
        };

        iDataInputs = getIDataInputs();
        for (IDataInput iDataInput : iDataInputs) {
            iDataInput.initInput(dataListener);
        }
    }

    private ArrayList<IDataInput> getIDataInputs() {
        return null;
    }

}
