/*
 * Turns accelerometer or linear-acceleration readings into shake events for GetFriendActivity.
 * Above a force of 14, and when shaking is enabled and allowed, it may vibrate, plays a shake
 * sound and, if the shake handler is idle, shows the empty-shake view.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Vibrator;

import com.sina.hongweibo.util.AppUtils;

class ShakeDetector implements SensorEventListener {

	/**
	 * Standard gravity in meters per second squared; it is subtracted from raw accelerometer
	 * magnitudes.
	 */
	private final float gravity;

	private long lastShakeTime;
	final ShakeSensorManager owner;

	ShakeDetector(ShakeSensorManager owner) {
		this.owner = owner;
		gravity = 9.80665f;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float threshold;
		// Events from any other sensor type return at once.
		switch (type) {
		case Sensor.TYPE_ACCELEROMETER:
		case Sensor.TYPE_LINEAR_ACCELERATION:
			break;
		default:
			return;
		}

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float absolute = (float) Math.sqrt(x * x + y * y + z * z);
		float force;
		// The raw accelerometer includes gravity and linear acceleration does not. A raw magnitude
		// of 25.0 gives 25.0 minus 9.80665, which truncates to 15 and exceeds 14, so it counts as
		// a shake.
		if (type == Sensor.TYPE_ACCELEROMETER) {
			force = (int) Math.abs(absolute - gravity);
		} else {
			force = (int) absolute;
		}
		threshold = 14;

		if (force > threshold) {
			if (owner.activity.clearNotifications
					&& AppUtils.isShakeAllowed(owner.activity
							.getApplicationContext())) {

				long now = System.currentTimeMillis();
				// Events within 100 ms of the last accepted shake are ignored. Because both
				// sensors feed this listener, this also limits repeat triggers from a single
				// motion.
				if (now - lastShakeTime > 100) {
					lastShakeTime = now;

					if (RemindSettingsActivity.isVibrateEnabled(owner.activity)) {
						Vibrator vibrator = (Vibrator) owner.context.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
					}

					Uri shakeOn = Uri.parse("android.resource://com.sina.hongweibo/raw/shake_start");
					AppUtils.playSound(
							owner.activity.getApplicationContext(), shakeOn);
					
					// The empty result is shown only when the shake handler reports idle.
					if (owner.activity.shakeHandler.isIdle()) {
						owner.activity.showShakeEmpty();
					}

				}
			}
		}
	}

}
