/*
 * Holds one app entry for the picker grids, with its label, icon, selection flag and slot, and
 * starts that app's activity through an explicit main intent.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.sytadex.go.utils.LogUtils;

public class AppItem {
	public String label;
	public String packageName;
	public String activityName;
	public Drawable icon;
	public boolean selected;
	public int slot;

	/**
	 * Does nothing if the context or either name is null. Any exception from starting the activity
	 * is logged and not rethrown.
	 */
	public void launch(Context ctx) {
		if (ctx == null || packageName == null || activityName == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(packageName, activityName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			LogUtils.logException("APPItem", e);
		}
	}
}
