/*
 * Turns location callbacks for one attempt into handler messages, or into the next step of
 * WeatherUpdater's locating cascade, carrying the attempt's requestId and step along.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import android.location.Location;
import android.os.Message;

import com.go.weather.bean.CityBean;
import com.go.weather.location.LocateCallback;

/**
 * 定位结果回调类
 */
class WeatherLocationCallback implements LocateCallback {
	final WeatherUpdater updater;

	private final int requestId;
	private final int step;

	WeatherLocationCallback(WeatherUpdater updater, int requestId, int step) {
		this.updater = updater;
		this.requestId = requestId;
		this.step = step;
	}

	@Override
	public void onLocateError(int response) {
		// Error 3 ends the cascade with code 2; any other error moves on as if the response were
		// 2.
		if (response == 3) {
			if (updater.handler != null) {
				updater.handler.sendEmptyMessage(2);
			}
		} else {
			updater.continueRequest(requestId, step, 2);
		}
	}

	@Override
	public void onLocateCancel() {
		// Cancellation posts code 3.
		if (updater.handler != null) {
			updater.handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onLocateProgress(int progress) {
	}

	@Override
	public void onLocateSuccess(CityBean city, Location location) {
		// The located city travels in obj under code 4.
		Message msg = Message.obtain();
		msg.obj = city;
		msg.what = 4;
		if (updater.handler != null) {
			updater.handler.sendMessage(msg);
		}
	}

	@Override
	public void onLocateFailed(int response) {
		// Failures pass their own response on, and that response picks the next step's requestId.
		updater.continueRequest(requestId, step, response);
	}

	@Override
	public void onLocationChanged(Location location) {
		updater.locationController.deliverLocation(location);
	}

}
