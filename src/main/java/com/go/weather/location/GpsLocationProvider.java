/*
 * Locates through the GPS provider. requestLocation checks the provider's status, then takes one
 * of two paths: it registers a listener for every update (zero minimum time and distance) and
 * reports progress, or it cancels the controller's timeout and reports failure. Updates end
 * through stopGpsUpdates, which both stop() and GpsHandler call.
 */
package com.go.weather.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.go.weather.util.LocationUtil;

public class GpsLocationProvider extends LocationProvider {
	Handler handler;
	private LocationManager locationManager;
	private GpsLocationListener listener;

	public GpsLocationProvider(Context context, LocationController controller) {
		super(context, controller);
		// A Handler built with no looper binds to the constructing thread, so its messages are
		// handled there.
		handler = new GpsHandler(this);
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	final void stopGpsUpdates() {
		// listener is null until a request succeeds, so stopping before that does nothing.
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	@Override
	public boolean requestLocation(int style, LocationCallback callback) {
		this.callback = callback;
		boolean started = false;
		int locationStatus = LocationUtil.getProviderStatus(locationManager, LocationManager.GPS_PROVIDER);
		if (locationStatus == 1) {
			listener = new GpsLocationListener(this);
			if (1 == style) {
				callback.onLocateProgress(3);
			} else if(2 == style){
				callback.onLocateProgress(2);
			}
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, listener);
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

	@Override
	public void stop() {
		stopGpsUpdates();
	}

}
