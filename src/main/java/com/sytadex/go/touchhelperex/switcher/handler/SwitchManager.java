package com.sytadex.go.touchhelperex.switcher.handler;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps one SwitchController per switch index (ToggleList ids).
 */
public class SwitchManager {
	private static SwitchManager instance;
	private SparseArray<SwitchController> controllers = new SparseArray<SwitchController>();

	public static synchronized SwitchManager getInstance() {
		if (instance == null) {
			instance = new SwitchManager();
		}
		return instance;
	}

	public synchronized SwitchController getSwitchController(Context context, int switchIndex) {
		SwitchController controller = controllers.get(switchIndex);
		if (controller == null) {
			controller = new SwitchController(context.getApplicationContext(), switchIndex);
			controllers.put(switchIndex, controller);
		}
		return controller;
	}

	/**
	 * Drops the controllers when the panel goes away.
	 */
	public synchronized void release() {
		controllers.clear();
	}
}
