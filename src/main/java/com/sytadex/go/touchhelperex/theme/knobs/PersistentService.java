/*
 * A foreground service that owns a static PersistentHandler, so static schedule methods can post
 * delayed navigation actions from anywhere in the process. The handler is created in onCreate, and
 * until then every schedule call does nothing. onDestroy drops all pending messages and stops
 * WeatherService.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherService;

/**
 * 常驻前台的服务，负责延迟执行各项操作
 */
public class PersistentService extends Service {

	/**
	 * Static and set in onCreate. onDestroy only empties its queue and does not null it.
	 */
	private static Handler handler;
	@Override
	public void onCreate() {
		super.onCreate();
		// The service enters the foreground with this notification before the handler exists.
		Notification notification = new Notification();
		//使当前的服务为前台服务
		startForeground(0xfffffff, notification);
		handler = new PersistentHandler(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service is only ever started.
		return null;
	}

	/**
	 * delayTime is in milliseconds. For example, scheduleLockScreen(300) makes PersistentHandler
	 * open the lock screen 300 ms later.
	 */
	public static void scheduleLockScreen(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_LOCK, delayTime);
	}
	public static void scheduleGoHome(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_HOME, delayTime);
	}
	public static void scheduleRecentApps(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_TASKS, delayTime);
	}
	public static void scheduleScreenshot(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_SCREEN, delayTime);
	}
	public static void scheduleCustomPanel(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_PANEL, delayTime);
	}
	public static void scheduleSystemSettings(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_SYSTEM, delayTime);
	}

	public static void scheduleThemeManager(int delayTime) {
		if(handler != null )
			handler.sendEmptyMessageDelayed(Constants.MESSAGE_THEMES, delayTime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Passing null removes every pending scheduled action, so none runs after the service
			// stops.
			handler.removeCallbacksAndMessages(null);
		}
		stopWeatherService();
	}

	/**
	 * 关闭天气后台服务
	 */
	public void stopWeatherService() {
		// Names WeatherService explicitly so that stopService stops that one service.
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, WeatherService.class);
		stopService(serviceIntent);
	}
	
}
