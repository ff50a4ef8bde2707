/*
 * Speech input source; initInput adds nothing beyond storing the listener in BaseInput.
 */
package com.GarriTec.Architecture;

import android.content.Context;

public class SpeechInput extends BaseInput {
    public SpeechInput(Context context) {
        super(context);
    }
    @Override
    public void initInput(InputDataListener myListener) {

        super.initInput(myListener);
    }
}
