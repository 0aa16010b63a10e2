/*
 * Runnable used by WeatherUpdater.fetchWeatherAsync: on its own thread it builds a request for one
 * city and lets WeatherResultListener post the results to the updater's handler.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.WeatherBean;

/**
 * Task for fetching weather data
 */
class WeatherFetchTask implements Runnable {

	final WeatherUpdater updater;
	private final CityBean city;

	WeatherFetchTask(WeatherUpdater updater, CityBean city) {
		this.updater = updater;
		this.city = city;
	}

	@Override
	public void run() {
		WeatherResultListener listener = new WeatherResultListener(updater, new WeatherBean(city.getCityId(), city.getCityName(), 0L));
		listener.fetch();
	}
}
