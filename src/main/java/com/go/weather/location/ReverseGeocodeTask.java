package com.go.weather.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.go.weather.data.CityInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the city of a fix with the Geocoder, in the language of locale ("en_US"); the city id
 * is "city,country code", e.g. "London,GB".
 */
class ReverseGeocodeTask extends AsyncTask<Location, Void, CityInfo> {
	private Context context;
	private LocationCallback callback;
	private Location location;
	private Locale locale;

	ReverseGeocodeTask(Context context, LocationCallback callback, Location location, String locale) {
		this.context = context;
		this.callback = callback;
		this.location = location;
		// "en_US" gives language en and country US; "en" alone gives a language-only Locale.
		String[] parts = locale.split("_");
		this.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	@Override
	protected CityInfo doInBackground(Location... params) {
		Location fix = params[0];
		Geocoder geocoder = new Geocoder(context, locale);
		try {
			// At most one address is asked for; none, or one without a locality, means no city, as
			// does an I/O failure.
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				return null;
			}
			Address address = addresses.get(0);
			return new CityInfo(address.getLocality() + "," + address.getCountryCode(), address.getLocality(),
					address.getCountryName(), address.getAdminArea(), fix.getLatitude(), fix.getLongitude());
		} catch (IOException e) {
			// No geocoding service: no city either.
			return null;
		}
	}

	@Override
	protected void onPostExecute(CityInfo city) {
		if (city != null) {
			// Runs on the UI thread and reports the location given to the constructor, not the one
			// passed to execute.
			callback.onLocateSuccess(city, location);
		} else {
			// 3: a city cannot be found for this fix, so the locate request ends here.
			callback.onLocateError(3);
		}
	}

	@Override
	protected void onCancelled() {
		// After a cancel, onPostExecute is not called, so only the cancel is reported.
		callback.onLocateCancel();
	}
}
