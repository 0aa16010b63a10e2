package com.go.weather.util;

import android.location.LocationManager;

public class LocationUtil {

	/**
	 * 1: the provider can be used; 2: the device has it but it is switched off; 0: no such
	 * provider.
	 */
	public static int getProviderStatus(LocationManager locationManager, String provider) {
		// A provider the device lacks gives 0 before isProviderEnabled is asked.
		if (!locationManager.getAllProviders().contains(provider)) {
			return 0;
		}
		return locationManager.isProviderEnabled(provider) ? 1 : 2;
	}
}
