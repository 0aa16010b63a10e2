/*
 * Takes the loaded app list from message 1 and moves the app choice screen from its loading state
 * to the filled grid. Every other message code is ignored.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class ChoiceAppsHandler extends Handler {
	final ChoiceAPPsActivity activity;

	ChoiceAppsHandler(ChoiceAPPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// app list loaded
			case 1 :
				if (activity.finishButton != null) {
					activity.finishButton.setEnabled(true);
				}
				if (activity.appGridView != null) {
					// Set before setItems so that the first-page and page-count callbacks fired
					// inside setItems reach the activity.
					activity.appGridView.setPageListener(activity);
					activity.appGridView.setItems((List) msg.obj);
					// Dropping the reference stops the message from holding the list after it has
					// been handled.
					msg.obj = null;
					activity.appGridView.setVisibility(View.VISIBLE);
				}
				if (activity.loadingBar != null) {
					activity.loadingBar.setVisibility(View.INVISIBLE);
				}
				break;

			default :
				break;
		}
	}
}
