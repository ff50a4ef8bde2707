/*
 * A counter panel for the ribbon portrait layout. It picks a right- or left-handed layout resource
 * and gives countNum a black background. On each draw it sets the owner's theme drawable and the
 * panel border to match the current UI theme. It reports LAYOUT_RIBBON as its layout type, and
 * initInput only stores the given listener.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.graphics.Canvas;

import com.GarriTec.Architecture.InputDataListener;
import com.GarriTec.R;

public class RibbonCounterPanel extends CounterPanel {

    public RibbonCounterPanel(Context context, int handedness) {
        super(context, handedness);

        // Lets onDraw run; a layout container skips its own drawing otherwise.
        setWillNotDraw(false);
        countNum.setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    @Override
    protected int getLayoutResource(int handedness) {
        // Every handedness other than right-handed uses countpanelportleft.
        if (handedness == CounterScreen.RIGHT_HANDED)
            return R.layout.countpanelport;
        else {
            return R.layout.countpanelportleft;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Runs on every draw. The regular theme uses test_h with stroke_inner, and any other value
        // uses black_bg with stroke_inner_black.
        if(owner.getUITheme() == ThemeManager.UI_THEME_REGULAR) {
            // The drawable id is passed to the owner together with the current theme value.
            owner.setTheme(R.drawable.test_h,owner.getUITheme());
            panelPort.setBackground(getResources().getDrawable(R.drawable.stroke_inner));
        }
        else {
            owner.setTheme(R.drawable.black_bg,owner.getUITheme());
            panelPort.setBackground(getResources().getDrawable(R.drawable.stroke_inner_black));
        }
    }

    @Override public void initInput(InputDataListener listener) {
        // Only stores the listener; nothing else is set up for input here.
        this.dataListener = listener;
    }

    @Override
    protected int getLayoutType() { return CounterScreen.LAYOUT_RIBBON; }
}
