package com.GarriTec.ui;

import com.GarriTec.R;

public class UISelector {
	/**
	 * Picks the main layout for the app version; version 2 uses the pro layouts,
	 * and portrait layout type 3 uses the list layouts.
	 */
	public static int getMainScreenID(int AppVersion, CounterScreen _parent) {
		// Any version other than 2 gets the standard layouts. Portrait layout type 3 picks the
		// list layout, and landscape never does.
		if (AppVersion != 2) {
			if (!_parent.isLandscape() && _parent.getPortraitLayoutType() == 3)
				return R.layout.mainlist;
			else return R.layout.main;
		} else {
			if (!_parent.isLandscape() && _parent.getPortraitLayoutType() == 3)
				return R.layout.mainlist_pro;
			else return R.layout.main_pro;
		}
	}

	public static int getShareScreenID(int AppVersion, CounterScreen _parent) {
		if (AppVersion != 2)
			return R.layout.sharecountsview;
		else
			return R.layout.sharecountsview_pro;
	}


}
