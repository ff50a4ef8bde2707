/*
 * Base class for the input sources. It keeps the Android Context and stores the listener passed to
 * initInput. Its static int request codes are the values that SessionManager.addInputValue
 * compares against.
 */
package com.GarriTec.Architecture;

import android.content.Context;

public class BaseInput implements IDataInput{
    public static int UNDO_RESET_INPUT = 7;
    public static int RESET_INPUT = 3;
    public static int MNUS_INPUT = 2;
    public static int RESET_BUTTON = 8;
    public static int PLUS_INPUT = 1;
    public static int SPEECH_INPUT = 4;
    public static int VOLUME_INPUT_UP = 5;
    public static int VOLUME_INPUT_DOWN = 9;
    public static int SENSOR_INPUT =6;
    protected Context context;
    /**
     * Set only by initInput, so it stays null until initInput is called.
     */
    protected InputDataListener myListener;

    public BaseInput(Context context) {
        this.context = context;
    }

    @Override
    public void initInput(InputDataListener myListener) {
       this.myListener  = myListener;
    }

}
