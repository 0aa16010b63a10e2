package com.sytadex.go.launcher.golauncherex;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateDialog dialog;
	
	UpdateClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
			ViewPageActivity.launchThemeInstall(this.dialog);
			this.dialog.finish();
	}
}
