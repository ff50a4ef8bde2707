/*
 * Sensor input source whose initInput only stores the listener through BaseInput.
 */
package com.GarriTec.Architecture;

import android.content.Context;

public class SensorInput extends BaseInput {
    public SensorInput(Context context) {
        super(context);
    }
    @Override
    public void initInput(InputDataListener myListener) {
        super.initInput(myListener);

    }
}
