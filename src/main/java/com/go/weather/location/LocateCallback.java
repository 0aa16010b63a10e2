package com.go.weather.location;

/**
 * Callback of a whole locate request (fix and city), as given to LocationController.
 */
public interface LocateCallback extends LocationCallback {
}
