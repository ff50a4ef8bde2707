/*
 * Callback that receives a new color as an int.
 */
package com.GarriTec.ui;

public interface OnColorChangedListener {
    void colorChanged(int color);
}
