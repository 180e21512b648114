package com.sina.hongweibo.util;

import android.content.Context;

/**
 * The cell and Wi-Fi towers in sight, as the ad requests send them.
 */
public class GpsWifiInfo extends CellWifiInfoCollector {

	public GpsWifiInfo(Context context) {
		super(context);
	}
}
