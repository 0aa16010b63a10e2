/*
 * Process-wide singleton that keeps the weather info to show. It holds a default WeatherInfo until
 * setData delivers a list, whose first element then replaces it.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import com.sytadex.utils.components.ComponentBase;

import java.util.List;
import java.util.Locale;

public class WeatherManager extends ComponentBase {

	// 私有静态变量,该类实例化一次
	private static WeatherManager instance;

	// 需要显示的天气信息
	private WeatherInfo weatherInfo;

	// 当前语言环境
	public Locale locale;

	// 得到该类的实例
	public synchronized static WeatherManager getInstance() {
		if (instance == null) {
			instance = new WeatherManager();
		}
		return instance;
	}

	private WeatherManager() {
		// 初始化天气显示数据
		weatherInfo = new WeatherInfo();
	}

	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	@Override
	public void setData(List data) {
		// data must be non-null; an empty list keeps the old info but is still passed to the base
		// class.
		if (!data.isEmpty()) {
			weatherInfo = (WeatherInfo) data.get(0);
		}
		super.setData(data);
	}
	

}
