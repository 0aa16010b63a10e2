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

	private final int stage;
	private final int attempt;

	/**
	 * The stage is used as the request id and the attempt as the step when passed to
	 * continueRequest.
	 */
	WeatherLocationCallback(WeatherUpdater updater, int stage, int attempt) {
		this.updater = updater;
		this.stage = stage;
		this.attempt = attempt;
	}

	@Override
	public void onLocateError(int response) {
		// Response 3 ends the chain with message 2; any other error continues to the next step as
		// response 2.
		if (response == 3) {
			if (updater.handler != null) {
				updater.handler.sendEmptyMessage(2);
			}
		} else {
			updater.continueRequest(stage, attempt, 2);
		}
	}

	@Override
	public void onLocateCancel() {
		if (updater.handler != null) {
			updater.handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onLocateProgress(int progress) {
	}

	@Override
	public void onLocateSuccess(CityBean weatherData, Location location) {
		Message msg = Message.obtain();
		msg.obj = weatherData;
		msg.what = 4;
		if (updater.handler != null) {
			updater.handler.sendMessage(msg);
		}
	}

	@Override
	public void onLocateFailed(int response) {
		updater.continueRequest(stage, attempt, response);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Hands location updates back to the controller that issued the request.
		updater.locationService.deliverLocation(location);
	}

}
