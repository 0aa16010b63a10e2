/*
 * Runs one weather request through the library's WeatherRequester and maps its callbacks onto
 * updater handler codes: 13 with a parsed WeatherDataBean, and 10, 11 or 12 for success, failure
 * or timeout.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import android.content.Context;
import android.os.Message;

import com.go.weather.bean.WeatherBean;
import com.go.weather.request.WeatherRequestListener;
import com.go.weather.request.WeatherRequester;
import com.go.weather.setting.WeatherSettings;

import java.util.List;

/**
 * 天气请求结果回调类
 */
class WeatherResultListener implements WeatherRequestListener {

	final WeatherUpdater updater;

	private final boolean forceRefresh;
	private WeatherBean request;

	public WeatherResultListener(WeatherUpdater updater, WeatherBean request) {
		this.updater = updater;
		// The only constructor always sets this to false.
		this.forceRefresh = false;
		this.request = request;
	}

	public void fetch() {
		Context context = updater.context;
		// 准备请求框架
		WeatherRequester fetcher = new WeatherRequester(context, request, this);
		// The request language follows the user's weather settings, and limited updating is
		// switched off before start.
		fetcher.setLanguage(WeatherSettings.getLanguage(context));
		fetcher.setLimitedUpdate(false);
		fetcher.start();
	}

	@Override
	public void onSuccess(List requests) {
		if (updater.handler != null) {
			updater.handler.sendEmptyMessage(10);
		}
	}

	@Override
	public void onFailure(List requests) {
		if (updater.handler != null) {
			updater.handler.sendEmptyMessage(11);
		}
	}

	@Override
	public void onParsed(WeatherBean request, List requests) {

		// Copies the current conditions out of the library bean; request.nowWeather must be
		// non-null here.
		WeatherDataBean bean = new WeatherDataBean();
		bean.setCityId(request.getCityId());
		bean.setCityName(request.getCityName());
		bean.setWeatherType(request.nowWeather.getWeatherType());
		bean.setCurrentTemp(request.nowWeather.getCurrentTemp());
		bean.setHighTemp(request.nowWeather.getHighTemp());
		bean.setLowTemp(request.nowWeather.getLowTemp());
		// buildTime records when parsing finished on this device, not a server time.
		bean.setBuildTime(System.currentTimeMillis());
		Message msg = Message.obtain();
		msg.obj = bean;
		msg.what = 13;
		if (updater.handler != null) {
			updater.handler.sendMessage(msg);
		}
	}

	@Override
	public void onTimeout(List requests) {
		if (updater.handler != null) {
			updater.handler.sendEmptyMessage(12);
		}
	}

}
