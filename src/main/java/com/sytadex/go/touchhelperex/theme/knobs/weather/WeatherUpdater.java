/*
 * Runs a three-step device-locating cascade and starts weather fetches. Step 1 uses the caller's
 * timeout, and each failure moves to the next step with 15 and then 50 seconds. A failure at step
 * 3 posts code 5 to the handler. fetchWeatherAsync runs each fetch on a new thread.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import android.content.Context;
import android.os.Handler;

import com.go.weather.bean.CityBean;
import com.go.weather.location.LocationController;
import com.go.weather.setting.WeatherSettings;

public class WeatherUpdater {

	Context context;
	Handler handler;
	
	LocationController locationController;

	public WeatherUpdater(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		locationController = new LocationController(context, WeatherSettings.getLanguage(context));
	}

	public void requestWeather(int timeoutSeconds) {
		requestLocation(0, 1, timeoutSeconds);
	}

	// 请求经纬度
	private void requestLocation(int requestId, int step, int timeoutSeconds) {
		// Each attempt gets a fresh callback holding its requestId and step, so a failure knows
		// where to resume.
		locationController.startLocating(requestId, step, timeoutSeconds, new WeatherLocationCallback(this, requestId, step));
	}

	// 请求失败之后，进行继续请求
	final void continueRequest(int requestId, int step, int response) {
		switch (step) {
		// 1次搜索结束
		case 1:
			// Responses 6 or 7 keep the requestId; any other response passes the step number, 1,
			// as the requestId.
			if (response == 6 || response == 7) {
				requestLocation(requestId, 2, 15);
			} else {
				requestLocation(step, 2, 15);
			}
			break;
		case 2:
			// Responses 1 or 2 keep the requestId; any other response passes 2 as the requestId.
			if (response == 2 || response == 1) {
				requestLocation(requestId, 3, 50);
			} else {
				requestLocation(step, 3, 50);
			}
			break;
		case 3:
			if (handler != null) {
				handler.sendEmptyMessage(5);
			}
		// Case 3 falls through to here and simply ends.
		default:
			break;
		}
	}

	public void fetchWeatherAsync(CityBean city) {
		new Thread(new WeatherFetchTask(this, city)).start();
	}
	

	/**
	 * Do some clean up here to avoid leaks
	 */
	public void stop() {
		if (locationController != null) {
			locationController.stop();
		}
	}

}
