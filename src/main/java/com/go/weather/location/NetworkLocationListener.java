/*
 * Forwards each network fix from the location service to the owning NetworkLocationProvider's
 * handler as message 1, with the Location as obj. Status and enable changes are ignored.
 */
package com.go.weather.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;

/**
 * Hands each network fix to the provider's handler as message 1.
 */
class NetworkLocationListener implements LocationListener {
	final NetworkLocationProvider owner;

	NetworkLocationListener(NetworkLocationProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Sending through the handler moves handling of the fix onto the handler's thread instead
		// of this listener callback.
		Message msg = owner.handler.obtainMessage(0x001, location);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
