package com.go.weather.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Weather settings, kept in the shared preferences "weather_settings".
 */
public class WeatherSettings {
	public static final String PREFS_NAME = "weather_settings";
	/** Address of the weather server, without a trailing slash. */
	public static final String KEY_SERVER_URL = "server_url";
	/** Default server: the weather server on this machine. */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";
	/** Temperature unit: 0 Celsius, 1 Fahrenheit. */
	public static final String KEY_TEMP_UNIT = "temp_unit";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The language of city names and weather texts, e.g. "en_US".
	 */
	public static String getLanguage(Context context) {
		// Not stored: follows the device locale as Locale.toString gives it, e.g. "en_US".
		return Locale.getDefault().toString();
	}

	public static int getTempUnit(Context context) {
		// 0, Celsius, until a unit is stored.
		return getPreferences(context).getInt(KEY_TEMP_UNIT, 0);
	}

	public static String getServerUrl(Context context) {
		// DEFAULT_SERVER_URL until one is stored; WeatherRequester appends "/weather" to it as is.
		return getPreferences(context).getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
	}
}
