/*
 * Volume-key input source; initInput only stores the listener through BaseInput.
 */
package com.GarriTec.Architecture;

import android.content.Context;

public class VolumeInput extends BaseInput {
    public VolumeInput(Context context) {
        super(context);
    }
    @Override
    public void initInput(InputDataListener myListener) {
        super.initInput(myListener);
    }
}
