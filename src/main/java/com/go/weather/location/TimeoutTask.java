package com.go.weather.location;

import android.os.Message;

/** Tells the controller's handler that locating in the current mode timed out. */
class TimeoutTask implements Runnable {
	final LocationController owner;

	TimeoutTask(LocationController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Message 9 carries the mode that was active, so the handler knows which attempt timed
		// out.
		Message msg = new Message();
		msg.what = 0x009;
		msg.obj = owner.mode;
		owner.handler.sendMessage(msg);
		// Removes any further pending copy of this task so a single timeout is reported.
		owner.handler.removeCallbacks(this);
	}
}
