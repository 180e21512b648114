package com.sina.hongweibo.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes the first GPS fix into the thread's holder and settles the result (message 200).
 */
class GpsLocationListener implements LocationListener {
	final LocationThread owner;

	GpsLocationListener(LocationThread owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null || owner.handler == null) {
			return;
		}
		owner.locationHolder.latitude = location.getLatitude();
		owner.locationHolder.longitude = location.getLongitude();
		owner.handler.sendEmptyMessage(200);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
