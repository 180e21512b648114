/*
 * Looks up the default accelerometer and linear-acceleration sensors and registers or unregisters
 * one shared ShakeDetector on whichever of them exist.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeSensorManager {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor linearAccelerometer;
	private SensorEventListener listener;
	/**
	 * Used by ShakeDetector to get the vibrator service.
	 */
	Context context;
	final GetFriendActivity activity;

	public ShakeSensorManager(GetFriendActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device lacks the sensor, so each sensor is
		// checked before use.
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		linearAccelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

		listener = new ShakeDetector(this);
	}

	/**
	 * Both sensors report at the UI rate; calls should be paired with unregisterListeners so the
	 * listener does not keep receiving events.
	 */
	public void registerListeners() {
		if (accelerometer != null) {
			sensorManager.registerListener(listener, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}
		if (linearAccelerometer != null) {
			sensorManager.registerListener(listener, linearAccelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisterListeners() {
		if (accelerometer != null) {
			sensorManager.unregisterListener(listener, accelerometer);
		}
		if (linearAccelerometer != null) {
			sensorManager.unregisterListener(listener, linearAccelerometer);
		}
		
	}
}
