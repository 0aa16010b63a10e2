package com.sytadex.go.touchhelperex.theme.knobs.weather;

/**
 * 温度单位转换
 */
public class TemperatureUtils {

	/**
	 * Unit 1 turns Celsius into Fahrenheit; any other unit keeps the value.
	 */
	public static float convertTemperature(float celsius, int unit) {
		if (unit == 1) {
			// For example, 20 °C gives 20 * 9 / 5 + 32 = 68 °F.
			return celsius * 9 / 5 + 32;
		}
		return celsius;
	}
}
