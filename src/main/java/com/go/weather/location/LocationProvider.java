package com.go.weather.location;

import android.content.Context;

/**
 * One locating attempt; callback holds the LocationCallback of the latest requestLocation.
 */
public abstract class LocationProvider {
	protected Context context;
	protected LocationCallback callback;
	protected LocationController controller;

	protected LocationProvider(Context context,
			LocationController controller) {
		this.context = context;
		this.controller = controller;
	}

	abstract public void stop();

	/**
	 * Returns true only when updates were requested; on false it has already reported failure and
	 * cancelled the timeout.
	 */
	public abstract boolean requestLocation(int style,
			LocationCallback callback);

}
