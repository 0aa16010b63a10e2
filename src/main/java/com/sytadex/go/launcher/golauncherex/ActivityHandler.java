/*
 * Runs the activity's two message codes on the thread whose looper it was built on: one shows the
 * prepared network toast, the other advances the preview pager.
 */
package com.sytadex.go.launcher.golauncherex;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final ViewPageActivity activity;
	

	ActivityHandler(ViewPageActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ViewPageActivity.TOAST_NETWORK_MESSAGE:
			if (activity.toast != null) {
				activity.toast.show();
			}
			break;
		case ViewPageActivity.scrollMessage:
			activity.scrollToNextPage();
			break;
		default:
			break;
		}
	}
}
