/*
 * Takes the loaded switch list from message 1, enables the finish button, fills the switch grid
 * and hides the loading bar. Other codes fall through untouched.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class ChooseSwitchHandler extends Handler {
	final ChooseSwitchActivity activity;

	ChooseSwitchHandler(ChooseSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// switch list loaded
		case 1:
			if (activity.finishButton != null) {
				activity.finishButton.setEnabled(true);
			}
			if (activity.switchGridView != null) {
				// Set first so the page callbacks that setItems fires reach the activity.
				activity.switchGridView.setPageListener(activity);
				activity.switchGridView.setItems((List) msg.obj);
				// Clearing obj stops the handled message from keeping the switch list alive.
				msg.obj = null;
				activity.switchGridView.setVisibility(View.VISIBLE);
			}
			if (activity.loadingBar != null) {
				activity.loadingBar.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			break;
		}
	}
}
