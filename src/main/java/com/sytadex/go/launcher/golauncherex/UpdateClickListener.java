/*
 * Positive button of the update dialog: runs the theme install flow with the dialog activity as
 * context, then closes that activity.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateDialog activity;
	
	UpdateClickListener(UpdateDialog activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
			ViewPageActivity.launchThemeInstall(activity);
			activity.finish();
	}
}
