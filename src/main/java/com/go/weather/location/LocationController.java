/*
 * Drives one locating attempt. startLocating picks a provider by mode (1 cell, 2 network, 3 GPS)
 * and starts it with the caller's callback. Only when the provider started does it post a timeout.
 * deliverLocation and stop cancel that timeout, and stop also stops the current provider. When the
 * timeout fires, TimeoutTask sends mode to handler.
 */
package com.go.weather.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.go.weather.location.celllocation.CellLocationProvider;

public class LocationController {
	private Context context;
	LocationProvider provider;
	LocationCallback callback;
	int mode;
	private String locale = "en_US";
	Handler handler;
	private Runnable timeoutTask = new TimeoutTask(this);

	public LocationController(Context context, String locale) {
		super();
		handler = new LocationControllerHandler(this);
		this.context = context;
		mode = 0;
		this.locale = locale;
	}

	public boolean startLocating(int style, int locationMode, int timeout,
			LocationCallback callback) {
		this.callback = callback;
		mode = locationMode;
		boolean bResult = false;
		// Any other mode keeps the previous provider and leaves bResult false, so no timeout is
		// posted.
		switch (mode) {
		case 1:
			provider = new CellLocationProvider(
					context, this);
			bResult = provider.requestLocation(style, callback);
			break;
		case 2:
			provider = new NetworkLocationProvider(context, this);
			bResult = provider.requestLocation(style, callback);
			break;
		case 3:
			provider = new GpsLocationProvider(context, this);
			bResult = provider.requestLocation(style, callback);
			break;
		}
		if (bResult) {
			// For example, a timeout of 30 posts the task 30000 ms ahead.
			handler.postDelayed(timeoutTask, timeout * 1000);
		}
		return bResult;
	}

	public void deliverLocation(Location location) {
		// The fix ends this attempt, so its timeout must not start the next provider.
		cancelTimeout();
		new ReverseGeocodeTask(context, callback, location, locale).execute(location);
	}

	public void cancelTimeout() {
		handler.removeCallbacks(timeoutTask);
	}

	public void stop() {
		cancelTimeout();
		if (provider != null) {
			provider.stop();
		}
	}
}
