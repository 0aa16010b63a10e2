/*
 * A single settings object per process, created on the first getInstance call. The method is
 * synchronized so that concurrent first calls share one instance.
 */
package com.sytadex.go.touchhelperex.settings;

/**
 * 触摸设置
 */
public class TouchSettings {
	private static TouchSettings instance;

	// 双击默认开启
	private boolean doubleTapEnabled = true;

	public static synchronized TouchSettings getInstance() {
		if (instance == null) {
			instance = new TouchSettings();
		}
		return instance;
	}

	public boolean isDoubleTapEnabled() {
		return doubleTapEnabled;
	}
}
