/*
 * Background service that drives weather updates: each start command asks the WeatherUpdater to
 * locate the device and fetch weather, and results come back as messages to a handler built in
 * onCreate. storeWeatherInfo converts temperatures when the unit setting asks for it and publishes
 * the record through WeatherManager. The handler, updater and CityBean fields are static, so they
 * are shared across the process and are null before onCreate runs.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.go.weather.bean.CityBean;
import com.go.weather.setting.WeatherSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherService extends Service {

	public static Handler handler = null;
	public static WeatherUpdater updater = null;
	public static CityBean weatherData = null;
	
	boolean updatePending;
	
	final int retryInterval = 600000; // 10 minutes
	final int updateInterval = 3600000; // 1 hour

	// state flag
	boolean running;
	WeatherDataBean cachedWeather;

	Timer updateTimer;
	TimerTask updateTask;

	// tasks between retries
	Timer retryTimer;
	TimerTask retryTask;
	int retryCount = 0;

	@Override
	public void onCreate() {
		running = false;
		// The handler must exist before the updater, which keeps it for its callbacks.
		handler = new WeatherMessageHandler(this);
		// weather update timer
		updateTimer = new Timer();
		updateTask = new UpdateTimerTask();
		// setup retry task
		retryTimer = new Timer();
		retryTask = new ServiceRefreshTask();
		updater = new WeatherUpdater(this, handler);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (retryTask != null) {
			retryTask.cancel();
			retryTask = null;
		}
		if (updater != null) {
			// Stops the updater's location controller as the service goes away.
			updater.stop();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (updater != null) {
			// Marks an update as in flight before the request starts.
			updatePending = true;
			// 10 is the timeout, in seconds, of the first location step.
			updater.requestWeather(10);
		}
		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * <br>功能简述: 存储天气信息
	 * <br>功能详细描述: 存储天气信息
	 * 
	 * @param success
	 * @param event
	 * @param cityName
	 * @param weatherType
	 * @param currentTemp
	 * @param highTemp
	 * @param lowTemp
	 */
	final void storeWeatherInfo(boolean success, String event, String cityName, int weatherType, float currentTemp, float highTemp,
			float lowTemp) {
		if (success) {
			// When the unit setting reads 1, all three temperatures are converted with the same
			// argument before storing.
			if (1 == WeatherSettings.getTempUnit(getApplicationContext())) {
				// 温度单位转换
				currentTemp = TemperatureUtils.convertTemperature(currentTemp, 1);
				highTemp = TemperatureUtils.convertTemperature(highTemp, 1);
				lowTemp = TemperatureUtils.convertTemperature(lowTemp, 1);
			}
			// 当前城市的天气信息
			List<WeatherInfo> beans = new ArrayList<WeatherInfo>();
			WeatherInfo bean = new WeatherInfo();
			bean.buildTime = System.currentTimeMillis();
			bean.cityName = cityName;
			bean.weatherType = weatherType;
			bean.currentTemp = currentTemp;
			bean.highTemp = highTemp;
			bean.lowTemp = lowTemp;
			beans.add(bean);
			WeatherManager.getInstance().setData(beans);
		}
	}

}
