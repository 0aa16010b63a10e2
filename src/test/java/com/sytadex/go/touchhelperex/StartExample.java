/*
 * Plays the host device's part under Robolectric, then opens the panel and the launcher preview
 * page, saves a picture of each and prints what the panel shows. Before any activity opens, start
 * grants location permission, enables the network provider, queues an address for the geocoder
 * shadow and creates every service the application recorded as started. The helpers share the main
 * looper. settle idles it in 20 ms steps and draws a frame on each pass, so animations timed by
 * the wall clock move on. save draws once more and writes the picture. find walks the view tree to
 * reach the views whose private fields are printed.
 */
package com.sytadex.go.touchhelperex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.go.weather.WeatherTest;
import com.sytadex.go.launcher.golauncherex.ViewPageActivity;
import com.sytadex.go.touchhelperex.theme.knobs.KnobsActivity;
import com.sytadex.go.touchhelperex.theme.knobs.PersistentService;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsDateView;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsWeatherView;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherService;
import com.sytadex.go.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/**
 * The start: does the host app's part (the device is Robolectric's), opens the panel and the
 * launcher page, saves their pictures to target/ and prints what the panel shows. Left out of
 * the normal test run; see README.md. Needs the weather stand-in on 127.0.0.1:8765.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WeatherTest.CityGeocoder.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the device: a network fix in London
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		fix.setTime(System.currentTimeMillis());
		// Granted before any service is created, so code that checks these two permissions finds
		// them held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address address = new Address(Locale.US);
		address.setLocality("London");
		address.setCountryCode("GB");
		// The geocoder shadow named in @Config reads this static list, so the fix near London
		// resolves to this locality and country.
		WeatherTest.CityGeocoder.addresses.add(address);

		// Android creates the services that KnobsApplication started
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (started.getComponent().getClassName().equals(WeatherService.class.getName())) {
				Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
			} else {
				// Any recorded intent that does not name WeatherService is built as
				// PersistentService.
				Robolectric.buildService(PersistentService.class, started).create().startCommand(0, 1);
			}
		}

		// Idling first runs the work the services posted, such as registering location listeners.
		// Only after that is the fix simulated, so those listeners are there to receive it.
		shadowOf(Looper.getMainLooper()).idle();
		locations.simulateLocation(fix);

		// the host opens the panel
		Activity panel = Robolectric.buildActivity(KnobsActivity.class, new Intent()
				.setClassName(app.getPackageName(), KnobsActivity.class.getName())).setup().get();
		// Three seconds of wall clock gives the panel's posted work and animations time to finish
		// before the picture is taken.
		settle(panel, 3000);
		save(panel, "target/panel.png");
		View top = find(panel.getWindow().getDecorView(), KnobsDateView.class);
		View weather = find(panel.getWindow().getDecorView(), KnobsWeatherView.class);
		// These private fields are read by reflection and printed as they stand, whether or not
		// the views have filled them yet.
		System.out.println("Date: " + ReflectionHelpers.getField(top, "dateText"));
		System.out.println("Time: " + ReflectionHelpers.getField(top, "timeText"));
		System.out.println("Weather: " + ReflectionHelpers.getField(weather, "cityText"));
		// The panel's root view is the first child of the window's content frame.
		ViewGroup content = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
		String[] names = app.getResources().getStringArray(R.array.custom_panel_features);
		for (int i = 0; i < content.getChildCount(); i++) {
			View part = content.getChildAt(i);
			StringBuilder buttons = new StringBuilder(part.getClass().getSimpleName());
			// Only the part with id 4 is expanded. Each child id is a 1-based index into
			// custom_panel_features, so id 3 prints names[2]. An id of 0, a negative id or an id
			// past the array prints the number itself.
			if (part instanceof ViewGroup && part.getId() == 4) {
				for (int j = 0; j < ((ViewGroup) part).getChildCount(); j++) {
					int id = ((ViewGroup) part).getChildAt(j).getId();
					buttons.append(j == 0 ? ": " : ", ").append(id > 0 && id <= names.length ? names[id - 1] : "" + id);
				}
			}
			System.out.println("Panel part " + buttons);
		}

		// the launcher icon opens the preview page
		Activity page = Robolectric.buildActivity(ViewPageActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClassName(app.getPackageName(), ViewPageActivity.class.getName())).setup().get();
		settle(page, 500);
		save(page, "target/viewpage.png");
		ReflectionHelpers.setField(page, "userTouched", true);
	}

	/** Runs posted work and draws frames while the wall clock moves on. */
	private static void settle(Activity activity, long ms) throws Exception {
		// The loop ends on the wall clock, not the looper clock. Each pass advances the looper by
		// 20 ms but sleeps only 10 ms, so looper time runs ahead of real time.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			draw(activity);
			Thread.sleep(10);
		}
	}

	private static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws if the width or height is 0, so the decor view must already be laid
		// out, which setup() does.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Activity activity, String path) {
		// The relative path is resolved against the working directory of the test run.
		BitmapUtils.saveBitmap(draw(activity), new File(path).getAbsolutePath());
		System.out.println("Saved " + path);
	}

	/**
	 * A depth-first, pre-order search that returns the first view of the given type, the root
	 * included. It returns null if no view matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
