package com.go.weather.bean;

/**
 * One weather request: the city and the time its data was got (0 when there is none);
 * nowWeather is filled once the server has answered.
 */
public class WeatherBean {
	private String cityId;
	private String cityName;
	private long time;
	/**
	 * Null until WeatherRequester parses an answer; a skipped limited update leaves it as it was.
	 */
	public NowBean nowWeather;

	public WeatherBean(String cityId, String cityName, long time) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.time = time;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public long getTime() {
		return time;
	}
}
