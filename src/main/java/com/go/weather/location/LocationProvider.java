package com.go.weather.location;

import android.content.Context;

/**
 * One locating attempt; listener2 holds the callback from the latest requestLocation.
 */
public abstract class LocationProvider {
	protected Context context;
	protected LocationCallback listener2;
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
	public abstract boolean requestLocation(int ajLocationFlag2,
			LocationCallback ajLocationListener);

}
