/*
 * Reports the current display's width and height in pixels.
 */
package com.garbebex.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 
 * 设备信息
 * 
 */
public class DeviceTools {

	// 屏幕的宽度和高度(像素)
	public static int[] getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
