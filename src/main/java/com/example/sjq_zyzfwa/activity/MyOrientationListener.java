/*
 * Wraps the deprecated orientation sensor. start() looks up the sensor manager and sensor and
 * registers for UI-rate updates. stop() unregisters. Each update passes the azimuth to the
 * callback given to setOnOrientationListener. On a device without this sensor, start() registers
 * nothing and no callbacks arrive.
 */
package com.example.sjq_zyzfwa.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器的监听：把手机的方位角（绕 Z 轴的角度）交给 OnOrientationListener，用来转动地图上自己位置的图标。
 */
public class MyOrientationListener implements SensorEventListener {
	private SensorManager mSensorManager;
	private Context mContext;
	private Sensor mSensor;
	/** 上一次的方位角 */
	private float lastX;
	private OnOrientationListener mOnOrientationListener;

	public MyOrientationListener(Context context) {
		this.mContext = context;
	}

	/** 开始监听 */
	@SuppressWarnings("deprecation")
	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		// mSensor stays null when the manager is missing, so this check also covers that case.
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// 变化超过1度才通知
			if (Math.abs(x - lastX) > 1.0) {
				if (mOnOrientationListener != null) {
					mOnOrientationListener.onOrientationChanged(x);
				}
			}
			// lastX is updated on every event, including those not passed on, so a drift of under
			// one degree per event never reaches the callback.
			lastX = x;
		}
	}

	public void setOnOrientationListener(OnOrientationListener mOnOrientationListener) {
		this.mOnOrientationListener = mOnOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
