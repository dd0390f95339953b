/*
 * Static helpers that apply a brightness to one window and read the system setting.
 */
package com.example.sjq_zyzfwa.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度工具：读取系统亮度，设置当前窗口亮度。
 */
public class AdjustScreenBrightnessUtils {

	/** 设置窗口亮度，brightness 取 1..255 */
	public static void setScreenLight(int brightness, Activity activity) {
		// Clamps the value to the valid range. For example, 300 becomes 255, giving 1.0, and 128
		// gives about 0.502.
		if (brightness < 1) {
			brightness = 1;
		} else if (brightness > 255) {
			brightness = 255;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The value affects only this window, not the system setting.
		lp.screenBrightness = (float) brightness / 255;
		activity.getWindow().setAttributes(lp);
	}

	/** 获取系统屏幕亮度（0..255），未设置时为 255 */
	public static int getScreenBrightness(Context context) {
		// The default of 255 is returned when the setting cannot be read.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
