/*
 * Exercises the weather feature end to end under Robolectric. A local HTTP weather server process
 * runs for the whole class, the geocoder is replaced so every location resolves to the addresses a
 * test sets, and location fixes are fed in through the shadow LocationManager. Each test starts
 * WeatherService with the intent the application sent, drives the main looper by hand, and then
 * checks what KnobsWeatherView holds, which location listeners are registered, and the service's
 * retry and hourly timer tasks. The cases are a successful network fix, failures at each step, a
 * fix from the serving cell, and the timeouts that hand the search from the network provider to
 * GPS.
 */
package com.go.weather;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.go.weather.bean.CityBean;
import com.go.weather.data.CityInfo;
import com.go.weather.setting.WeatherSettings;
import com.sytadex.go.touchhelperex.global.KnobsApplication;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsWeatherView;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherHolder;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherInfo;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherManager;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, which assertShown compares; the
 * Config installs CityGeocoder as the Geocoder shadow for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WeatherTest.CityGeocoder.class)
public class WeatherTest {
	/**
	 * Shared by every test in the class: one server process on one port, started in startServer
	 * and stopped in stopServer.
	 */
	private static Process server;
	private static int port;

	/** The device's geocoder: the city of every fix is the one set here. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * This list is static, so it outlives each test instance; setUp clears it and setCity
		 * appends to it. Every lookup returns this same list object, so addresses added later are
		 * seen by later lookups.
		 */
		public static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	private Application app;
	private ShadowLocationManager lm;
	private ServiceController<WeatherService> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// server process can bind that number.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder("python3", "stubs/weather/weather_server.py", "--port", "" + port,
				"--data", "stubs/weather/weather_data.json").redirectErrorStream(true).start();
		// Blocks until the process writes its first line of output, with stderr merged in by
		// redirectErrorStream, so the tests wait for the server before running.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The test application must be the app's own KnobsApplication class, not a plain
		// Application.
		assertTrue(app instanceof KnobsApplication);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Every test starts with the service pointed at the local server, and the URL is stored
		// before the service is started.
		setServer("http://127.0.0.1:" + port);
		lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Both providers start enabled; tests that need a failure turn them off themselves.
		lm.setProviderEnabled(NETWORK_PROVIDER, true);
		lm.setProviderEnabled(GPS_PROVIDER, true);
		// The static address list would otherwise carry an earlier test's cities into this one.
		CityGeocoder.addresses.clear();
	}

	@After
	public void tearDown() {
		// JUnit makes a new instance for each test, so controller is null unless this test started
		// the service; destroy runs the service's onDestroy between tests.
		if (controller != null) {
			controller.destroy();
		}
	}

	private void setServer(String url) {
		// commit stores the URL before returning, so a service that is started or ticked
		// afterwards reads it.
		app.getSharedPreferences(WeatherSettings.PREFS_NAME, 0).edit()
				.putString(WeatherSettings.KEY_SERVER_URL, url).commit();
	}

	/** The service the application started, created and started as Android does. */
	private WeatherService startWeatherService() {
		Intent started = null;
		// Keeps the first started-service intent whose component names WeatherService; the started
		// == null check skips any later match.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (started == null && WeatherService.class.getName().equals(intent.getComponent().getClassName())) {
				started = intent;
			}
		}
		// Fails the test if the application never asked for the service.
		assertNotNull(started);
		// Creates the service and delivers its first onStartCommand with flags 0 and start id 1.
		controller = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
		return controller.get();
	}

	private static void setCity(String city, String countryCode) {
		Address address = new Address(Locale.US);
		address.setLocality(city);
		// Each call appends, so several calls give the geocoder several addresses in call order.
		address.setCountryCode(countryCode);
		CityGeocoder.addresses.add(address);
	}

	/**
	 * A network fix at 51.5, -0.12 stamped with the current time, delivered through the shadow
	 * LocationManager.
	 */
	private void networkFix() {
		Location fix = new Location(NETWORK_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		fix.setTime(System.currentTimeMillis());
		lm.simulateLocation(fix);
	}

	/** Runs the main thread's work until done holds (max 15 s). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of 50 ms: each round runs the main looper's queued work, then sleeps so
		// background threads can move on.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The condition is checked once more so that a timeout fails the test as an assertion.
		assertTrue(done.getAsBoolean());
	}

	/** Fix delivered and its city found; then the weather server's answer (or silence) is run. */
	private void locateAndFetch() throws InterruptedException {
		// The wait compares by identity, so it ends once any new city object is stored, even one
		// equal to the old one.
		final CityBean before = WeatherHolder.currentCity;
		networkFix();
		waitFor(() -> WeatherHolder.currentCity != before);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The fetch's outcome arrives as main-looper work posted from another thread; waiting
		// until the looper is no longer idle and then idling it runs that work once it is queued.
		waitFor(() -> !main.isIdle());
		main.idle();
	}

	private void assertShown(KnobsWeatherView view, String city, int icon) {
		// Reads the view's private fields, so the check covers what the view holds rather than
		// what it has drawn.
		assertEquals(city, ReflectionHelpers.getField(view, "cityText"));
		Bitmap shown = ReflectionHelpers.getField(view, "weatherIcon");
		// sameAs compares size, config and pixels, which needs the native graphics mode set on the
		// class.
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), icon)));
	}

	@Test
	public void networkFixInKnownCityShowsCityAndConditionIcon() throws Exception {
		// The view exists before the service runs, so the assertions show that it picks up data
		// published later.
		KnobsWeatherView view = new KnobsWeatherView(app);
		setCity("London", "GB");
		startWeatherService();
		// Exactly one listener: right after start, only the network provider is asked.
		assertEquals(1, lm.getLocationUpdateListeners(NETWORK_PROVIDER).size());
		locateAndFetch();
		// The expected icon and temperature come from the server's answer for London.
		assertShown(view, "London", R.drawable.weather_rainy);
		assertEquals(11.5f, WeatherManager.getInstance().getWeatherInfo().currentTemp, 0.01f);
		// the fix ended the attempt: its timeout does not go on to GPS
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Twenty seconds is past the 15 s after which the network step would hand over to GPS, as
		// timeoutOfAStepMovesOnToTheNextProvider shows.
		assertTrue(lm.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
		assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
	}

	@Test
	public void failuresLeaveTheViewAsItWas() throws Exception {
		// Data seeded through WeatherManager before the view exists; every later check in this
		// test expects exactly this city and icon.
		WeatherInfo before = new WeatherInfo();
		before.cityName = "Paris";
		before.weatherType = 2;
		List<WeatherInfo> data = new ArrayList<WeatherInfo>();
		data.add(before);
		WeatherManager.getInstance().setData(data);
		KnobsWeatherView view = new KnobsWeatherView(app);
		assertShown(view, "Paris", R.drawable.weather_sunny_night);

		// no network provider, GPS off: cell, network and GPS fail, message 5 arms the retry
		lm.removeProvider(NETWORK_PROVIDER);
		lm.setProviderEnabled(GPS_PROVIDER, false);
		WeatherService service = startWeatherService();
		shadowOf(Looper.getMainLooper()).idle();
		// updatePending being false and retryTask having a positive scheduled time show that the
		// failed attempt ended and the task was handed to a timer.
		assertEquals(false, ReflectionHelpers.getField(service, "updatePending"));
		TimerTask retry = ReflectionHelpers.getField(service, "retryTask");
		assertTrue(retry.scheduledExecutionTime() > 0);
		// No listener is left on any provider after the failed attempt.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		assertShown(view, "Paris", R.drawable.weather_sunny_night);

		// the retry tick locates again; the server does not know the city
		lm.setProviderEnabled(NETWORK_PROVIDER, true);
		setCity("Atlantis", "XX");
		// The retry runs on the test thread instead of waiting for its timer, and the main looper
		// is then idled to run what it posted.
		retry.run();
		shadowOf(Looper.getMainLooper()).idle();
		// The retry asked the re-enabled network provider again.
		assertEquals(1, lm.getLocationUpdateListeners(NETWORK_PROVIDER).size());
		locateAndFetch();
		// The server does not know Atlantis, XX, so the shown city and icon stay Paris.
		assertShown(view, "Paris", R.drawable.weather_sunny_night);

		// the hourly tick locates again; the server does not answer in time
		ServerSocket silent = new ServerSocket(0);
		// The socket is bound but never accepted or answered, so the fetch gets no reply.
		setServer("http://127.0.0.1:" + silent.getLocalPort());
		TimerTask hourly = ReflectionHelpers.getField(service, "updateTask");
		// updateTask is the hourly timer task; running it directly starts a new locate and fetch
		// at once.
		hourly.run();
		shadowOf(Looper.getMainLooper()).idle();
		locateAndFetch();
		// The socket is closed only after the fetch has ended, so the request never meets a
		// refused connection.
		silent.close();
		assertShown(view, "Paris", R.drawable.weather_sunny_night);
	}

	@Test
	public void servingCellWithAPlaceLocatesWithoutOtherProviders() throws Exception {
		CdmaCellLocation cell = new CdmaCellLocation();
		// Base station 1, system 2 and network 3, with latitude 48.85 and longitude 2.35 passed as
		// degrees times 14400; the city's latitude is checked against 48.85 below.
		cell.setCellLocationData(1, (int) (48.85 * 14400), (int) (2.35 * 14400), 2, 3);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
		setCity("Paris", "FR");
		final CityBean before = WeatherHolder.currentCity;
		startWeatherService();
		// The city comes from the cell alone, since no fix is fed to the location manager.
		waitFor(() -> WeatherHolder.currentCity != before);
		CityInfo city = (CityInfo) WeatherHolder.currentCity;
		// The city id joins the geocoded locality and country code with a comma.
		assertEquals("Paris,FR", city.getCityId());
		assertEquals(48.85, city.getLatitude(), 0.001);
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// No provider was asked, either at once or after 20 s, which is past the network step's 15
		// s timeout.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void timeoutOfAStepMovesOnToTheNextProvider() throws Exception {
		// No fix is delivered and no cell location is set, so only timeouts move the search along.
		WeatherService service = startWeatherService();
		assertEquals(1, lm.getLocationUpdateListeners(NETWORK_PROVIDER).size());
		assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
		// After 15 s of main-looper time the network listener is gone and GPS is asked instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(lm.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
		assertEquals(1, lm.getLocationUpdateListeners(GPS_PROVIDER).size());
		// GPS finds nothing in 50 s either: the chain ends and the retry is armed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
		// retryTask is read only after the search has ended; its positive scheduled time shows
		// that it was handed to a timer.
		TimerTask retry = ReflectionHelpers.getField(service, "retryTask");
		assertTrue(retry.scheduledExecutionTime() > 0);
	}
}
