package com.sytadex.go.touchhelperex.theme.knobs.weather;

/**
 * An immutable-looking value carrier that is built by WeatherResultListener and sent to the
 * handler as message 13.
 */
public class WeatherDataBean {

	private String cityId;
	private String cityName;
	private int weatherType;
	private float currentTemp;
	private float highTemp;
	private float lowTemp;
	private long buildTime;

	/**
	 * @return the buildTime
	 */
	public long getBuildTime() {
		return buildTime;
	}

	/**
	 * @param buildTime
	 *            the buildTime to set
	 */
	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	/**
	 * @return the cityId
	 */
	public String getCityId() {
		return cityId;
	}

	/**
	 * @param cityId
	 *            the cityId to set
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @param cityName
	 *            the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @return the weatherType
	 */
	public int getWeatherType() {
		return weatherType;
	}

	/**
	 * @param weatherType
	 *            the weatherType to set
	 */
	public void setWeatherType(int weatherType) {
		this.weatherType = weatherType;
	}

	/**
	 * @return the currentTemp
	 */
	public float getCurrentTemp() {
		return currentTemp;
	}

	/**
	 * @param currentTemp
	 *            the currentTemp to set
	 */
	public void setCurrentTemp(float currentTemp) {
		this.currentTemp = currentTemp;
	}

	/**
	 * @return the highTemp
	 */
	public float getHighTemp() {
		return highTemp;
	}

	/**
	 * @param highTemp
	 *            the highTemp to set
	 */
	public void setHighTemp(float highTemp) {
		this.highTemp = highTemp;
	}

	/**
	 * @return the lowTemp
	 */
	public float getLowTemp() {
		return lowTemp;
	}

	/**
	 * @param lowTemp
	 *            the lowTemp to set
	 */
	public void setLowTemp(float lowTemp) {
		this.lowTemp = lowTemp;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("WeatherDataBean [mCityId=");
		buffer.append(cityId);
		buffer.append(", mCityName=");
		buffer.append(cityName);
		buffer.append(", mWeatherType=");
		buffer.append(weatherType);
		buffer.append(", mWeatherCurrT=");
		buffer.append(currentTemp);
		buffer.append(", mWeatherHighT=");
		buffer.append(highTemp);
		buffer.append(", mWeatherLowT=");
		buffer.append(lowTemp);
		buffer.append(", mBuildTime=");
		buffer.append(buildTime);
		buffer.append("]");
		return buffer.toString();
	}

}
