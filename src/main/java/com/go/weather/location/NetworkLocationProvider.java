/*
 * Locates through the network provider with the same flow as the GPS provider. requestLocation
 * stores the callback and checks the provider's status. On status 1 it registers a listener for
 * every update and reports progress. Otherwise it cancels the controller's timeout and reports
 * failure 2 or 1. Both stop and NetworkHandler end updates through stopNetworkUpdates.
 */
package com.go.weather.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.go.weather.util.LocationUtil;

public class NetworkLocationProvider extends LocationProvider {
	Handler handler;
	private LocationManager locationManager;
	private NetworkLocationListener listener;

	public NetworkLocationProvider(Context context,
			LocationController controller) {
		super(context, controller);
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		createHandler();
	}

	private void createHandler() {
		handler = new NetworkHandler(this);
	}

	@Override
	public void stop() {
		stopNetworkUpdates();
	}

	final void stopNetworkUpdates() {
		// listener stays null until a request succeeds.
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	@Override
	public boolean requestLocation(int style,
			LocationCallback callback) {
		this.callback = callback;
		boolean started = false;
		int locationStatus = LocationUtil.getProviderStatus(locationManager, LocationManager.NETWORK_PROVIDER);
		if (locationStatus == 1) {
			listener = new NetworkLocationListener(this);
			// Style 2 reports no progress here, unlike styles 1 and 3.
			if (1 == style) {
				callback.onLocateProgress(1);
			}else if(3 == style){
				callback.onLocateProgress(4);
			}
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, listener);
			started = true;
		} else {
			if (locationStatus == 2) {
				controller.cancelTimeout();
				callback.onLocateFailed(2);
			} else {
				controller.cancelTimeout();
				callback.onLocateFailed(1);
			}
		}
		return started;
	}
}
