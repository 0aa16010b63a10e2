/*
 * Finishes the owning RecentAppActivity whenever its recent-apps dialog is dismissed, so the
 * activity ends together with the dialog.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.DialogInterface;

/**
 * 最近应用对话框dismiss事件的监听器
 * 
 */
class RecentAppDismissListener implements DialogInterface.OnDismissListener {
	final RecentAppActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Action的所属的组件
	 */
	RecentAppDismissListener(RecentAppActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
