package com.go.weather.location;

import android.location.Location;

import com.go.weather.bean.CityBean;

/**
 * Progress and results of one locating attempt: the providers report start, failure and the
 * fix; ReverseGeocodeTask reports the city found for the fix.
 */
public interface LocationCallback {
	void onLocateProgress(int progress);

	/**
	 * One provider failed (6 from the cell provider, 7 on timeout); the next provider may still be
	 * tried.
	 */
	void onLocateFailed(int response);

	void onLocationChanged(Location location);

	void onLocateSuccess(CityBean city, Location location);

	/**
	 * Ends the whole request; 3 means no city was found.
	 */
	void onLocateError(int response);

	void onLocateCancel();
}
