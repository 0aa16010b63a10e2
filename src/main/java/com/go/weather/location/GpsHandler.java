/*
 * Runs on the handler's thread: message 0x001 stops GPS updates on the owning provider, then
 * passes obj to its callback.
 */
package com.go.weather.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

class GpsHandler extends Handler {
	final GpsLocationProvider owner;

	GpsHandler(GpsLocationProvider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x001:
			owner.stopGpsUpdates();
			// A non-null obj that is not a Location throws ClassCastException here.
			Location location = (Location) msg.obj;
			owner.callback.onLocationChanged(location);
			break;

		default:
			break;
		}
	}
}
