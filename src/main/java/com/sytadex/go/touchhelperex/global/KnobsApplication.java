/*
 * Sets up the application when the process starts. It calls an a instance with the application
 * context, starts the persistent and weather services, and stores itself statically. getInstance
 * returns null until onCreate has run setInstance.
 */
package com.sytadex.go.touchhelperex.global;

import android.app.Application;
import android.content.Intent;

import com.sytadex.go.touchhelperex.theme.knobs.PersistentService;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherService;

import org.acra.a;

public class KnobsApplication extends Application {

	private static Application instance;
	private a crashReporter;

	@Override
	public void onCreate() {
		super.onCreate();
		crashReporter = new a();
		crashReporter.a(getApplicationContext());
		startService(new Intent(getApplicationContext(), PersistentService.class));
		setInstance(this);
		startWeatherService();
	}

	private void startWeatherService() {
		Intent intent = new Intent();
		intent.setClass(this, WeatherService.class);
		startService(intent);
	}

	public static Application getInstance() {
		return instance;
	}

	private static void setInstance(Application appInstance) {
		instance = appInstance;
	}

}
