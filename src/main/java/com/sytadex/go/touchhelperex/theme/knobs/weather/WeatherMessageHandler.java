/*
 * Dispatches weather messages for WeatherService, reading and writing its fields directly:
 * updatePending, the retry and update timers with their tasks, running and cachedWeather. Codes
 * 256 and 512 ask the shared updater for weather, and 256 also marks an update as pending. After
 * that, the next 2, 3 or 5 starts a repeating retry timer that posts 512. Code 4 carries a located
 * city and cancels retries, then either fetches at once or waits for the cache to age, scheduling
 * the periodic 256 timer. Codes 10 to 13 store a failure label or the fetched weather.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import android.os.Handler;
import android.os.Message;

import com.go.weather.data.CityInfo;

import java.util.Timer;

class WeatherMessageHandler extends Handler {
	final WeatherService weatherService;

	WeatherMessageHandler(WeatherService service) {
		this.weatherService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 256 comes from UpdateTimerTask; setting updatePending lets the next 2, 3 or 5 start
		// retries.
		if(msg.what == 256) {
			if(WeatherService.updater != null) {
				this.weatherService.updatePending = true;
				WeatherService.updater.requestWeather(10);
			}
		} else if(msg.what == 512) {
			// 512 comes from the retry tasks and leaves updatePending alone, so a further 2, 3 or
			// 5 adds no second retry timer.
			if(WeatherService.updater != null) {
				WeatherService.updater.requestWeather(10);
			}
		} else {
			WeatherDataBean weather;
			boolean needRequest;
			switch(msg.what) {
			case 2:
			case 3:
			case 5:
				// The flag is cleared first, so only the first of these codes after a 256
				// schedules retries.
				if(this.weatherService.updatePending) {
					this.weatherService.updatePending = false;
					if(this.weatherService.retryTimer != null && this.weatherService.retryTask != null) {
						try {
							// Scheduling a TimerTask that is already scheduled or cancelled throws
							// IllegalStateException; it is swallowed here, and the current
							// schedule stays as it is.
							this.weatherService.retryTimer.schedule(this.weatherService.retryTask, this.weatherService.retryInterval, this.weatherService.retryInterval);
						} catch (Exception e) {
							;
						}
					} else {
						// The first retry runs one retryInterval from now, then repeats at that
						// interval.
						this.weatherService.retryTimer = new Timer();
						this.weatherService.retryTask = new HandlerRefreshTask();
						this.weatherService.retryTimer.schedule(this.weatherService.retryTask, this.weatherService.retryInterval, this.weatherService.retryInterval);
					}
				}
				break;
			case 4:
				// Both are nulled because a cancelled Timer or TimerTask cannot be scheduled
				// again, so the next retry needs new ones.
				if(this.weatherService.retryTimer != null) {
					this.weatherService.retryTimer.cancel();
				}

				if(this.weatherService.retryTask != null) {
					this.weatherService.retryTask.cancel();
				}

				this.weatherService.retryTask = null;
				this.weatherService.retryTimer = null;
				if(msg.obj != null) {
					CityInfo foundCity = (CityInfo)msg.obj;
					WeatherHolder.currentCity = new CityInfo(foundCity.getCityId(), foundCity.getCityName(), foundCity.getCountry(), foundCity.getState(), foundCity.getLatitude(), foundCity.getLongitude());
				}

				// From here on, city is dereferenced, so code 4 must carry a non-null CityInfo.
				CityInfo city = (CityInfo)msg.obj;
				// running is set by the first code 4; later ones fetch immediately and leave the
				// update timer alone.
				needRequest = this.weatherService.running;
				if(needRequest) {
					if(this.weatherService.cachedWeather == null) {
						this.weatherService.cachedWeather = new WeatherDataBean();
					}

					this.weatherService.cachedWeather.setCityId(city.getCityId());
					this.weatherService.cachedWeather.setCityName(city.getCityName());
					WeatherService.updater.fetchWeatherAsync(city);
				} else {
					this.weatherService.running = true;
					needRequest = true;
					// cached data younger than an hour for the same city needs no new request
					if(this.weatherService.cachedWeather != null) {
						if(System.currentTimeMillis() - this.weatherService.cachedWeather.getBuildTime() <= this.weatherService.updateInterval) {
							if(city.getCityId().equals(this.weatherService.cachedWeather.getCityId())) {
								needRequest = false;
							}
						}
					}

					if(needRequest) {
						if(this.weatherService.cachedWeather == null) {
							this.weatherService.cachedWeather = new WeatherDataBean();
						}

						this.weatherService.cachedWeather.setCityId(city.getCityId());
						this.weatherService.cachedWeather.setCityName(city.getCityName());
						WeatherService.updater.fetchWeatherAsync(city);
						if(this.weatherService.updateTimer != null && this.weatherService.updateTask != null) {
							this.weatherService.updateTimer.schedule(this.weatherService.updateTask, this.weatherService.updateInterval, this.weatherService.updateInterval);
						}
					} else {
						// Example: updateInterval 3,600,000 ms and a cache built 1,000,000 ms ago
						// give a delay of 2,600,000 ms, so the first update fires as the cache
						// expires.
						long delay = this.weatherService.updateInterval - (System.currentTimeMillis() - this.weatherService.cachedWeather.getBuildTime());
						if(this.weatherService.updateTimer != null && this.weatherService.updateTask != null) {
							this.weatherService.updateTimer.schedule(this.weatherService.updateTask, delay, this.weatherService.updateInterval);
						}
					}
				}
				break;
			case 10:
				// Codes 10 to 12 store only a failure label; the null and zeros fill the unused
				// weather fields.
				this.weatherService.storeWeatherInfo(false, "onNetworkUnavailable", null, 0, 0.0F, 0.0F, 0.0F);
				break;
			case 11:
				this.weatherService.storeWeatherInfo(false, "onErrorGeneral", null, 0, 0.0F, 0.0F, 0.0F);
				break;
			case 12:
				this.weatherService.storeWeatherInfo(false, "onNoNewData", null, 0, 0.0F, 0.0F, 0.0F);
				break;
			case 13:
				weather = (WeatherDataBean)msg.obj;
				// A new cache takes its city from the message; an existing one keeps the city set
				// by code 4.
				if(this.weatherService.cachedWeather == null) {
					this.weatherService.cachedWeather = new WeatherDataBean();
					this.weatherService.cachedWeather.setCityId(weather.getCityId());
					this.weatherService.cachedWeather.setCityName(weather.getCityName());
				}

				this.weatherService.cachedWeather.setWeatherType(weather.getWeatherType());
				this.weatherService.cachedWeather.setCurrentTemp(weather.getCurrentTemp());
				this.weatherService.cachedWeather.setHighTemp(weather.getHighTemp());
				this.weatherService.cachedWeather.setLowTemp(weather.getLowTemp());
				this.weatherService.cachedWeather.setBuildTime(weather.getBuildTime());
				this.weatherService.storeWeatherInfo(true, "onSuccess", this.weatherService.cachedWeather.getCityName(),
						this.weatherService.cachedWeather.getWeatherType(), this.weatherService.cachedWeather.getCurrentTemp(),
						this.weatherService.cachedWeather.getHighTemp(), this.weatherService.cachedWeather.getLowTemp());
				break;
			default:
				break;
			}
		}

	}
}
