/*
 * Robolectric tests for the theme's launcher entry, its download service and its update dialog.
 * ViewPageActivity is checked both with the host package missing (preview page, dot indicator,
 * download button, auto-scroll) and with it installed (hand-off to the host). The download button
 * is checked along its busy, offline, store and browser paths. GoDownloadService is run against a
 * local HttpServer that can hold back half of the body. The page and server fields are set by the
 * tests and released in tearDown, and await idles the main looper so work posted from background
 * threads can be seen.
 */
package com.sytadex.go.launcher.golauncherex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.GoDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Package the activity looks for; once it is installed the activity hands off to it instead of
	 * showing its own pages.
	 */
	private static final String HOST = "com.sytadex.go.toucherpro";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are kept so tearDown can release them: page to end the activity's polling
	 * thread, server to free its port.
	 */
	private ViewPageActivity page;
	private HttpServer server;

	@After
	public void tearDown() {
		// Null when a test never launched the activity, as in the download-service test.
		if (page != null) {
			page.userTouched = true; // ends the polling thread
		}
		if (server != null) {
			// A delay of zero stops the server without waiting for open exchanges to finish.
			server.stop(0);
		}
	}

	/**
	 * Uses a MAIN/LAUNCHER intent, as a home-screen tap would, and setup() runs the activity to
	 * resumed and visible before it is stored in page.
	 */
	private ViewPageActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, ViewPageActivity.class);
		page = Robolectric.buildActivity(ViewPageActivity.class, intent).setup().get();
		return page;
	}

	/**
	 * Re-checks the condition every 20 ms for up to 10 s of real time and fails with "timed out"
	 * if it never holds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Idling after each sleep runs whatever other threads have posted to the main thread,
			// so the next check can see its effect.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Draws the indicator into a bitmap and, row by row, counts runs of adjacent pixels whose
	 * colour is one of the given colours, returning the highest count of any row. For example, a
	 * row of dot, dot, background, dot gives 2 runs, while a single round dot still gives 1 in
	 * every row it crosses.
	 */
	private static int countDots(View indicator, int... colours) {
		Bitmap bmp = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bmp));
		int most = 0;
		for (int y = 0; y < bmp.getHeight(); y++) {
			int runs = 0;
			boolean in = false;
			for (int x = 0; x < bmp.getWidth(); x++) {
				int p = bmp.getPixel(x, y);
				boolean dot = false;
				for (int c : colours) {
					// Colours must match exactly, so only a dot's solid pixels count and blended
					// edge pixels do not.
					dot |= p == c;
				}
				if (dot && !in) {
					runs++;
				}
				in = dot;
			}
			most = Math.max(most, runs);
		}
		return most;
	}

	private int colourOf(int drawable) {
		// The pixel at (6, 6) is taken as the drawable's colour, so the drawable must be at least
		// 7 by 7 pixels or getPixel throws.
		return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(6, 6);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hostMissing_showsPreviewDotsAndButton_autoScrollsUntilDragged() throws Exception {
		ViewPageActivity a = launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		assertNotNull(pager.getChildAt(0).findViewById(R.id.preview).getBackground());
		int current = colourOf(R.drawable.page_current);
		// Exactly one run of the current-page colour is expected.
		assertEquals(1, countDots(a.findViewById(R.id.indicator), current));
		// Counting the current and default colours together still gives 1, so the indicator draws
		// no default dot beside the current one.
		assertEquals(1, countDots(a.findViewById(R.id.indicator), current, colourOf(R.drawable.page_default)));
		Button download = (Button) a.findViewById(R.id.download);
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(app.getString(R.string.download), download.getText().toString());

		// Waits in real time without idling the looper, so the scroll message the polling thread
		// posts stays queued and hasMessages can see it.
		long end = System.currentTimeMillis() + 5000;
		while (!a.handler.hasMessages(ViewPageActivity.scrollMessage)) {
			assertTrue("no scroll", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Delivering the message leaves the pager on item 0, the only page there is.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// A press at x=10 followed by a move to x=60 is a 50 px horizontal drag, which is what
		// sets userTouched.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 10, 0));
		assertTrue(a.userTouched);
		// About 3.4 s in total, with an idle in the middle, gives the polling thread time to post
		// again; none may be queued after the drag.
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1700);
		assertFalse(a.handler.hasMessages(ViewPageActivity.scrollMessage));
	}

	@Test
	public void hostInstalled_handsOffToThemeChooserAndHidesIcon() {
		// Only a PackageInfo is installed, so the test checks that the package's presence alone is
		// enough for the hand-off.
		PackageInfo host = new PackageInfo();
		host.packageName = HOST;
		shadowOf(app.getPackageManager()).installPackage(host);
		ViewPageActivity a = launch();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HOST, started.getPackage());
		assertEquals("com.sytadex.go.touchhelperex.choosetheme.action", started.getAction());
		assertTrue(a.isFinishing());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, ViewPageActivity.class)));
	}

	@Test
	public void downloadButton_busyToast_noNetworkToast_thenGooglePlay() {
		ViewPageActivity a = launch();
		Button download = (Button) a.findViewById(R.id.download);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, GoDownloadService.class);
		// Listing GoDownloadService among the running services is what marks a download as under
		// way.
		shadowOf(am).setServices(Collections.singletonList(running));
		download.performClick();
		assertEquals("Being downloaded, please view the notification bar", ShadowToast.getTextOfLatestToast());

		shadowOf(am).setServices(Collections.emptyList());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network info is kept so the third click can run online again.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		download.performClick();
		// The main looper is moved on 150 ms before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(app.getString(R.string.network_inactive_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		download.performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", play.getPackage());
		assertEquals(Uri.parse(ViewPageActivity.PLAYURL), play.getData());
		assertTrue(a.isFinishing());
		assertTrue(app.getSharedPreferences("theme", 0).getBoolean("apply_current_theme", false));
	}

	@Test
	public void downloadButton_withoutStoreApp_opensWebPage() {
		ViewPageActivity a = launch();
		// With strict checking, startActivity throws when nothing resolves the intent, so the
		// store intent fails and only the web intent registered below for the browser can start.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(ViewPageActivity.toPlayStoreUrl(ViewPageActivity.PLAYURL)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		a.findViewById(R.id.download).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The expected address is PLAYURL turned into a web URL by toPlayStoreUrl with the
		// referrer appended; with no package set, any browser may handle it.
		assertEquals("https://play.google.com/store/apps/details?id=" + HOST
				+ "&referrer=utm_source%3Dtheme%26utm_medium%3Dtheme%26utm_campaign%3Dknobs", started.getDataString());
		assertNull(started.getPackage());
	}

	/**
	 * Clearing the recorded services first makes getNextStartedService return the intent from this
	 * call, which is then used to run the real service's onCreate and onStartCommand with flags 0
	 * and start id 1.
	 */
	private GoDownloadService startDownload(String url) {
		shadowOf(app).clearStartedServices();
		GoLauncherUtils.startDownloadService(app, url);
		ServiceController<GoDownloadService> c = Robolectric.buildService(GoDownloadService.class,
				shadowOf(app).getNextStartedService());
		return c.create().startCommand(0, 1).get();
	}

	/**
	 * Returns the first posted notification, or null when there is none.
	 */
	private static Notification only(NotificationManager nm) {
		return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	/**
	 * Returns the notification's body text as a String, or null for a missing notification.
	 */
	private static String text(Notification n) {
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void downloadService_showsProgressThenCompletedAndOpensInstaller() throws Exception {
		// A 10000-byte body is sent in two halves of 5000, so once the first half arrives the
		// progress reads 5000 / 10000 = 50%.
		byte[] body = new byte[10000];
		Arrays.fill(body, (byte) 7);
		CountDownLatch rest = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/host.apk", ex -> {
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body, 0, 5000);
			out.flush();
			try {
				// The handler blocks here until the test counts the latch down, or for at most 10
				// s, which holds the download at 50% while it is checked.
				rest.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(body, 5000, 5000);
			out.close();
		});
		server.createContext("/missing.apk", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		GoDownloadService service = startDownload(base + "/host.apk");
		// The first notification already reads 0% right after onStartCommand, before any byte has
		// been read.
		assertEquals("0%", text(only(nm)));
		await(() -> "50%".equals(text(only(nm))));
		assertTrue(String.valueOf(only(nm).extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Downloading - "));
		rest.countDown();
		// The service stops itself once the download is done, and only then are the final
		// notification and installer checked.
		await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("Completed,click here to install", text(only(nm)));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file behind the installer intent must hold exactly the bytes the server sent.
		assertArrayEquals(body, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// Tapping the finished notification opens the same file as the installer intent.
		assertEquals(installer.getData(), shadowOf(only(nm).contentIntent).getSavedIntent().getData());

		// Removing the first notification lets only() return the notification from the failed
		// download.
		nm.cancelAll();
		GoDownloadService failed = startDownload(base + "/missing.apk");
		await(() -> shadowOf(failed).isStoppedBySelf());
		assertEquals("Fail", text(only(nm)));
		// A failed download opens no installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateDialog_updateStartsInstallPath() {
		// The dialog's positive button is expected to lead to the same store path as the download
		// button.
		UpdateDialog d = Robolectric.buildActivity(UpdateDialog.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", play.getPackage());
		assertEquals(Uri.parse(ViewPageActivity.PLAYURL), play.getData());
		assertTrue(d.isFinishing());

		// a China SIM gets the download service with the default address
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With a ready SIM whose operator code is set, launchThemeInstall starts GoDownloadService
		// rather than an activity, and passes the default address in the downloadUrl extra.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46000");
		// Clears the recorded services so the next one read is the one launchThemeInstall starts.
		shadowOf(app).clearStartedServices();
		ViewPageActivity.launchThemeInstall(d);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://download.example/dynamic/resdown/201303271630/touchhelperex.apk",
				service.getStringExtra("downloadUrl"));
	}
}
