package com.sytadex.go.launcher.golauncherex;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
	final UpdateDialog dialog;
	
	UpdateKeyListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.finish();
		}
		
		return false;
	}
}
