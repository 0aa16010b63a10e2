/*
 * Runs on the handler's thread: message 0x001 stops network updates on the owning provider and
 * passes the Location in obj to its callback, while other messages are ignored.
 */
package com.go.weather.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

class NetworkHandler extends Handler {
	final NetworkLocationProvider owner;

	NetworkHandler(NetworkLocationProvider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x001:
			// Stopping first keeps repeated fixes from calling onLocationChanged more than once.
			owner.stopNetworkUpdates();
			Location location = (Location) msg.obj;
			owner.callback.onLocationChanged(location);
			break;

		default:
			break;
		}
	}

}
