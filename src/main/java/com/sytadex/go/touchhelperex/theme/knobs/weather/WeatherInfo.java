/*
 * Plain mutable holder for the weather to display. WeatherService fills one and hands it to
 * WeatherManager, which keeps it as its current info. weatherType starts at 1 rather than 0, so a
 * fresh instance already carries that type.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

/**
 * WeatherManager提供的数据bean,是需要显示的天气信息.
 *
 */
public class WeatherInfo {
	/**
	 * 城市ID
	 */
	public String cityId;
	/**
	 * 城市名称
	 */
	public String cityName;
	/**
	 * 天气类型
	 */
	public int weatherType = 1;
	
	/**
	 * 当前温度
	 */
	public float currentTemp;
	
	/**
	 * 最高温度
	 */
	public float highTemp;

	/**
	 * 最低温度
	 */
	public float lowTemp;

	/**
	 * Milliseconds since the epoch at which WeatherService built this record.
	 */
	public long buildTime;

	/**
	 * Space-separated key:value pairs for logging; null strings print as null.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mCityId:").append(cityId);
		buffer.append(" ");
		buffer.append("mCityName:").append(cityName);
		buffer.append(" ");
		buffer.append("mWeatherType:").append(weatherType);
		buffer.append(" ");
		buffer.append("mWeatherCurrT:").append(currentTemp);
		buffer.append(" ");
		buffer.append("mWeatherHighT:").append(highTemp);
		buffer.append(" ");
		buffer.append("mWeatherLowT:").append(lowTemp);
		buffer.append(" ");
		buffer.append("mBuildTime:").append(buildTime);
		return buffer.toString();
	}
}
