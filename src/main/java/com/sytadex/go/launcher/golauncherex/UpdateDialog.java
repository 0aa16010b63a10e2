/*
 * Activity that only shows an update prompt with text chosen by whether the default language is
 * "zh". Its Update button runs the install flow through UpdateClickListener, and the back key
 * finishes the activity through UpdateKeyListener.
 */
package com.sytadex.go.launcher.golauncherex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Locale;

public class UpdateDialog extends Activity {
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showUpdateDialog();
	}
	
	private void showUpdateDialog() {
		String title = null;
		String message = null;
		String update = null;

		final boolean isZh = Locale.getDefault().getLanguage().equals("zh");
		
		if(isZh) {
			title = "请升级GO桌面";
			message = "请升级您的GO桌面，以获得更好体验";
			update = "升级";			
		} else {
			title = "Please update GOLauncher";
			message = "Please upgrade your GO Launcher to obtain the best experience.";
			update = "Update";
		}
		// show() returns the dialog so onDestroy can dismiss it.
		dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(update, new UpdateClickListener(this)).setOnKeyListener(new UpdateKeyListener(this)).show();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving its activity.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}
