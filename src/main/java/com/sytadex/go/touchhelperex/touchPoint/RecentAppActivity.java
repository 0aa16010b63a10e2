/*
 * Hosts a RecentAppsDialog, showing it on create and dismissing it on destroy; its dismiss
 * listener receives this activity.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.Activity;
import android.os.Bundle;

public class RecentAppActivity extends Activity {
	private RecentAppsDialog recentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recentDialog = new RecentAppsDialog(this);
		recentDialog.show();
		recentDialog.setOnDismissListener(new RecentAppDismissListener(this));
	}

	@Override
	protected void onDestroy() {
		recentDialog.dismiss();
		super.onDestroy();
	}
}
