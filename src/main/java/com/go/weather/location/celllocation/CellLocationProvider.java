package com.go.weather.location.celllocation;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.go.weather.location.LocationCallback;
import com.go.weather.location.LocationController;
import com.go.weather.location.LocationProvider;

/**
 * Locates by the serving cell: only a CDMA base station tells where it stands; any other cell
 * fails at once with code 6.
 */
public class CellLocationProvider extends LocationProvider {
	private Handler handler;

	public CellLocationProvider(Context context, LocationController controller) {
		super(context, controller);
		handler = new Handler();
	}

	@Override
	public boolean requestLocation(int style, LocationCallback callback) {
		// Kept so the posted runnable reports to the callback of the latest request.
		this.callback = callback;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cellLocation = telephonyManager.getCellLocation();
		if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
			// The base station gives its place in units of 0.25 seconds; MAX_VALUE means unknown.
			if (cdma.getBaseStationLatitude() != Integer.MAX_VALUE
					&& cdma.getBaseStationLongitude() != Integer.MAX_VALUE) {
				final Location location = new Location("cell");
				// There are 14400 quarter-seconds in a degree, e.g. 741600 / 14400 = 51.5.
				location.setLatitude(cdma.getBaseStationLatitude() / 14400.0);
				location.setLongitude(cdma.getBaseStationLongitude() / 14400.0);
				// Reported after the controller has armed the timeout, like the other providers'
				// fixes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						CellLocationProvider.this.callback.onLocationChanged(location);
					}
				});
				// True only when a location will be posted.
				return true;
			}
		}
		// A non-CDMA cell or an unknown station place ends here; the timeout is cancelled because
		// failure 6 is reported at once.
		controller.cancelTimeout();
		callback.onLocateFailed(6);
		return false;
	}

	@Override
	public void stop() {
		// Drops a location still waiting to be posted, so nothing arrives after a timeout.
		handler.removeCallbacksAndMessages(null);
	}
}
