package com.go.weather.bean;

/**
 * A city the weather is asked for: its id on the weather server and its shown name.
 */
public class CityBean {
	private String cityId;
	private String cityName;

	/**
	 * Protected, so only subclasses such as CityInfo, or this package, create cities.
	 */
	protected CityBean(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
