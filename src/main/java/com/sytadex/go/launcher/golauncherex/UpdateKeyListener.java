/*
 * Closes the dialog's host activity when the back key reaches the dialog.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
	final UpdateDialog activity;
	
	UpdateKeyListener(UpdateDialog activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
		}
		
		// Returning false leaves the key event to the dialog's own handling as well.
		return false;
	}
}
