package com.go.weather.request;

import com.go.weather.bean.WeatherBean;

import java.util.List;

/**
 * Results of a WeatherRequester; each list holds the requests the result is about.
 */
public interface WeatherRequestListener {
	void onSuccess(List requests);

	void onFailure(List requests);

	/**
	 * Called only after nowWeather is filled, and always before onSuccess.
	 */
	void onParsed(WeatherBean request, List requests);

	void onTimeout(List requests);
}
