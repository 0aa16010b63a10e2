package com.sytadex.go.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtils {
	// 使用小布局的机型，目前没有
	public static final String[] MINI_LAYOUT_MODELS = {};

	/**
	 * Matches Build.MODEL exactly, case included. A null or empty array gives false.
	 */
	public static boolean isModel(String[] models) {
		if (models != null) {
			for (String model : models) {
				if (model.equals(Build.MODEL)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The status bar's recent-apps toggle needs the system-only STATUS_BAR permission from
	 * Android 5.0 on, so the app's own dialog is used there.
	 */
	public static boolean isStatusBarToggleDisabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * True for a large-screen device.
	 */
	public static boolean isLargeScreen(Context context) {
		// screenLayout packs several fields together. The mask keeps only the size, so both large
		// and xlarge count.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
