package com.go.weather.location;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the controller's timeout: message 9 stops the provider of the mode in obj and reports
 * failure code 7, so the caller can go on with the next provider.
 */
class LocationControllerHandler extends Handler {
	final LocationController owner;

	LocationControllerHandler(LocationController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x009:
			// The provider is stopped before failure 7 is reported, so it is quiet when the caller
			// moves on.
			owner.provider.stop();
			owner.callback.onLocateFailed(7);
			break;

		default:
			break;
		}
	}
}
