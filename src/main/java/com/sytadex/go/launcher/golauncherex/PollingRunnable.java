/*
 * Background loop that posts a scroll message every 1500 ms until the user drags the pager or the
 * thread is interrupted.
 */
package com.sytadex.go.launcher.golauncherex;

import android.os.Message;

class PollingRunnable implements Runnable {
	final ViewPageActivity activity;

	PollingRunnable(ViewPageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (!activity.userTouched
				&& !Thread.currentThread().isInterrupted()) {
			try {
				Message message = new Message();
				message.what = ViewPageActivity.scrollMessage;
				activity.handler.sendMessage(message);
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the loop condition sees it and ends.
				Thread.currentThread().interrupt();
			}
		}
	}
}
