/*
 * A city found for a location fix. It adds country, region and coordinates to the id and name kept
 * by CityBean. All fields are set once in the constructor and only read afterwards.
 */
package com.go.weather.data;

import com.go.weather.bean.CityBean;

/**
 * The city found for a location fix, with where it lies.
 */
public class CityInfo extends CityBean {
	private String country;
	private String state;
	private double latitude;
	private double longitude;

	public CityInfo(String cityId, String cityName, String country, String state, double latitude,
			double longitude) {
		// The id and name go through CityBean's protected constructor.
		super(cityId, cityName);
		this.country = country;
		this.state = state;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
