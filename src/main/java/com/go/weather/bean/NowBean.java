package com.go.weather.bean;

/**
 * The current weather of a city: type 1-8 (n/a, sunny, cloudy, overcast, snowy, fog, rainy,
 * thunderstorm) and temperatures in Celsius.
 */
public class NowBean {
	private int weatherType;
	private float currentTemp;
	private float highTemp;
	private float lowTemp;

	/**
	 * Values are kept as given: the type is not checked against 1-8, nor high against low.
	 */
	public NowBean(int weatherType, float currentTemp, float highTemp, float lowTemp) {
		this.weatherType = weatherType;
		this.currentTemp = currentTemp;
		this.highTemp = highTemp;
		this.lowTemp = lowTemp;
	}

	public int getWeatherType() {
		return weatherType;
	}

	public float getCurrentTemp() {
		return currentTemp;
	}

	public float getHighTemp() {
		return highTemp;
	}

	public float getLowTemp() {
		return lowTemp;
	}
}
