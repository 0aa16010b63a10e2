/*
 * Keeps one process-wide city reference in a public, mutable static field.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import com.go.weather.bean.CityBean;

public class WeatherHolder {
	public static CityBean currentCity;
}
