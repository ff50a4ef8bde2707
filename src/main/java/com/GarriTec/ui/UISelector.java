package com.GarriTec.ui;

import com.GarriTec.R;
import com.GarriTec.wear.WearListCallListenerService;

public class UISelector {
	/**
	 * Picks the main layout for the app version; the pro version uses the pro layouts,
	 * and the ribbon portrait layout uses the list layouts.
	 */
	public static int getMainScreenID(int AppVersion, CounterScreen _parent) {
		// Any version other than pro gets the standard layouts. The ribbon portrait layout picks
		// the list layout, and landscape never does.
		if (AppVersion != WearListCallListenerService.APP_VERSION_PRO) {
			if (!_parent.isLandscape() && _parent.getPortraitLayoutType() == CounterScreen.LAYOUT_RIBBON)
				return R.layout.mainlist;
			else return R.layout.main;
		} else {
			if (!_parent.isLandscape() && _parent.getPortraitLayoutType() == CounterScreen.LAYOUT_RIBBON)
				return R.layout.mainlist_pro;
			else return R.layout.main_pro;
		}
	}

	public static int getShareScreenID(int AppVersion, CounterScreen _parent) {
		if (AppVersion != WearListCallListenerService.APP_VERSION_PRO)
			return R.layout.sharecountsview;
		else
			return R.layout.sharecountsview_pro;
	}


}
