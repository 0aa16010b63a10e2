/*
 * Launches the recent app at the tapped grid position, reading the entry from the dialog's shared
 * recentApps list.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;
import android.widget.AdapterView;

class RecentAppItemClickListener implements AdapterView.OnItemClickListener {
	final RecentAppsDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param dialog
	 *            Action的所属的组件
	 */
	RecentAppItemClickListener(RecentAppsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long arg3) {
		// The list stays null until the dialog first loads recent tasks; a null entry is ignored
		// rather than launched.
		if (dialog.recentApps != null) {
			RecentAppInfo rapp = (RecentAppInfo) dialog.recentApps.get(position);
			if (rapp != null) {
				dialog.launchRecentApp(rapp);
			}
		}
	}

}
