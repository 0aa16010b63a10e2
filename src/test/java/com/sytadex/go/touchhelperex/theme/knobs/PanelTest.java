/*
 * Checks the knobs panel by building KnobsActivity and driving it with clicks, synthetic touches
 * and key events. It then checks pictures drawn from the window, the container shown, started
 * intents and toasts. open() is used again inside tests after the panel finishes. It waits until
 * KnobsContentView has a current container and then lets time pass. frames() advances the main
 * looper and the wall clock together, because the panel's animations use both, and tap, turn and
 * click all end with it. Colours are checked by sampling a window pixel and comparing it with the
 * centre pixel of a drawable resource.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytadex.go.touchhelperex.Singletons;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenActivity;
import com.sytadex.go.touchhelperex.theme.knobs.bottom.CircleButton;
import com.sytadex.go.touchhelperex.theme.knobs.bottom.KnobsBottomContainer;
import com.sytadex.go.touchhelperex.theme.knobs.circle.AngleHolder;
import com.sytadex.go.touchhelperex.theme.knobs.circle.SemeCircleView;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatMoreContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppItem;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsDateView;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsTopContainer;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;
import com.sytadex.go.touchhelperex.touchPoint.RecentAppActivity;
import com.sytadex.go.touchhelperex.touchPoint.apps.PointAppDataHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelTest {
	/**
	 * The host package. The settings screens open in it, and memory cleaning must leave it
	 * running.
	 */
	private static final String HOST = Constants.GOCLEANPACKAGENAME;
	private Application app;
	private KnobsActivity panel;
	private KnobsContentView content;

	@Before
	public void openPanel() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Singletons.reset();
		Robolectric.buildService(PersistentService.class).create();
		open();
	}

	private void open() {
		panel = Robolectric.buildActivity(KnobsActivity.class,
				new Intent().setClassName(app.getPackageName(), KnobsActivity.class.getName())).setup().get();
		// The panel's root view is the first child of the window's content frame.
		content = (KnobsContentView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
		// once in, the knob selects the middle button; then wait out the click guard
		for (int i = 0; i < 200 && content.currentContainer == null; i++) frames(20);
		frames(1200);
	}

	private Bitmap draw() {
		View d = panel.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		return b;
	}

	/** Animations run on the wall clock: idle the looper and draw until ms passed on both. */
	private void frames(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The loop ends only when both clocks have passed ms. For 600 ms that means at least 30
		// passes of 20 ms on the looper, plus more while real time has not yet reached 600 ms.
		for (long t = 0; t < ms || System.currentTimeMillis() < end; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			draw();
		}
	}

	private int colour(int resId) {
		// Only one pixel, the centre of the decoded resource, stands for the drawable's colour.
		Bitmap b = BitmapFactory.decodeResource(app.getResources(), resId);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private int px(Bitmap b, View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Samples the view's centre in window coordinates, moved down by dy pixels. A negative dy
		// samples above the centre, so -15 reads 15 pixels higher.
		return b.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 + dy);
	}

	private int plate() {
		// The plate colour is read 2 pixels above the bottom edge of the content, halfway across.
		return draw().getPixel(content.getWidth() / 2, content.getHeight() - 2);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T child(ViewGroup g, Class<T> c) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (c.isInstance(g.getChildAt(i))) return (T) g.getChildAt(i);
		}
		return null;
	}

	private View byId(ViewGroup g, int id) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getId() == id) return g.getChildAt(i);
		}
		return null;
	}

	private void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant, and each event is dispatched directly to
		// the view without going through the window.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		frames(600);
	}

	/** Grips the knob where its mark is and drags the mark to deg. */
	private void turn(View knob, double deg) {
		// r is 53 dp in pixels. The mark sits at angle g, measured clockwise from straight up, at
		// (c + r sin g, c - r cos g). Angle 0 gives (c, c - r), and 90 gives (c + r, c). The drag
		// is a single jump to deg, then a release, then 1000 ms of frames.
		float c = knob.getWidth() / 2f, r = 53 * app.getResources().getDisplayMetrics().density;
		double g = Math.toRadians(((AngleHolder) knob).getAngle()), a = Math.toRadians(deg);
		touch(knob, MotionEvent.ACTION_DOWN, c + r * (float) Math.sin(g), c - r * (float) Math.cos(g));
		float x = c + r * (float) Math.sin(a), y = c - r * (float) Math.cos(a);
		touch(knob, MotionEvent.ACTION_MOVE, x, y);
		touch(knob, MotionEvent.ACTION_UP, x, y);
		frames(1000);
	}

	private void click(View v) {
		v.performClick();
		frames(600);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void opensWithTopBandPlateKnobCircleAndMoreFan() {
		SemeCircleView circle = child(content, SemeCircleView.class);
		FloatMoreContainer more = child(content, FloatMoreContainer.class);
		// A freshly opened panel has animState 0, five knob-circle buttons and a five-item more
		// fan, which is the current container.
		assertEquals(0, content.animState);
		assertEquals(5, circle.getChildCount());
		assertEquals(5, more.getChildCount());
		assertSame(more, content.currentContainer);
		Bitmap b = draw();
		assertEquals(colour(R.drawable.top_bg), b.getPixel(2, 2));
		assertEquals(colour(R.drawable.circle_button), px(b, child(content, KnobsBottomContainer.class).findViewById(3), 0));
		assertTrue(Arrays.asList(colour(R.drawable.bottom_bg_black), colour(R.drawable.bottom_bg_white)).contains(plate()));
		assertEquals(colour(R.drawable.feature_more), px(b, circle.getChildAt(2), 0));
		assertEquals(colour(R.drawable.feature_system_settings), px(b, more.getChildAt(2), -15));
	}

	@Test
	public void backKeyAndPlateBackButtonSlideThePanelAway() {
		// The back key starts the close animation (animState 2) without finishing at once. The
		// panel finishes only after 500 ms of frames.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, content.animState);
		assertFalse(panel.isFinishing());
		frames(500);
		assertTrue(panel.isFinishing());

		open();
		// The plate's button with id 1 closes the panel the same way.
		child(content, KnobsBottomContainer.class).findViewById(1).performClick();
		assertEquals(2, content.animState);
		frames(500);
		assertTrue(panel.isFinishing());
	}

	@Test
	public void lightButtonFlipsThePlateAndTheNextPanelKeepsIt() {
		int black = colour(R.drawable.bottom_bg_black), white = colour(R.drawable.bottom_bg_white);
		int before = plate();
		// The plate's button with id 2 swaps black and white. A panel opened after finish() shows
		// the swapped colour, so the choice outlives the activity.
		child(content, KnobsBottomContainer.class).findViewById(2).performClick();
		int after = plate();
		assertEquals(before == black ? white : black, after);
		panel.finish();
		open();
		assertEquals(after, plate());
	}

	@Test
	public void turningTheKnobSnapsToAButtonAndRunsIt() {
		SemeCircleView circle = child(content, SemeCircleView.class);
		AngleHolder knob = (AngleHolder) child(content, KnobsBottomContainer.class).findViewById(3);
		// past 130 degrees the knob springs back and nothing is run
		turn((View) knob, 150);
		// After the refused turn the knob is back at 0 and container 1 is still current.
		assertEquals(0f, knob.getAngle(), 0f);
		assertEquals(1, content.currentContainer.getId());
		// near the apps fan button (-45) it settles on it and opens the apps fan
		turn((View) knob, -38);
		assertEquals(-45f, knob.getAngle(), 1f);
		assertEquals(-45f, circle.getAngle(), 0f);
		assertEquals(2, content.currentContainer.getId());
		assertEquals(View.VISIBLE, content.currentContainer.getVisibility());
		assertEquals(View.GONE, child(content, FloatMoreContainer.class).getVisibility());

		// a knob bitmap smaller than its view turns about the view's centre, where it is drawn
		CircleButton small = new CircleButton(app);
		Bitmap mark = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		mark.eraseColor(Color.RED);
		small.setKnobBitmap(mark);
		small.layout(0, 0, 200, 200);
		// The 40 px red square, turned 90 degrees in a 200 px view, still covers the view's centre
		// pixel (100, 100) because it turns about that point.
		small.setAngle(90);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		small.draw(new Canvas(b));
		assertEquals(Color.RED, b.getPixel(100, 100));
	}

	@Test
	public void circleButtonsLockGoHomeAndOpenTheFans() {
		SemeCircleView circle = child(content, SemeCircleView.class);
		// Circle button 1 starts LockScreenActivity and button 2 goes home.
		click(byId(circle, 1));
		assertEquals(new ComponentName(app, LockScreenActivity.class), nextStarted().getComponent());
		click(byId(circle, 2));
		Intent home = nextStarted();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Pairs of circle button id and fan container id: button 3 opens container 2, button 4
		// container 3 and button 5 container 1.
		int[][] fans = {{3, 2}, {4, 3}, {5, 1}};
		for (int[] fan : fans) {
			click(byId(circle, fan[0]));
			assertEquals(fan[1], content.currentContainer.getId());
			assertEquals(View.VISIBLE, content.currentContainer.getVisibility());
		}
	}

	@Test
	public void moreFanOpensScreensAndCleansMemory() throws Exception {
		FloatMoreContainer more = child(content, FloatMoreContainer.class);
		// More-fan ids 5 and 12 open host screens, 13 opens system settings and 6 opens
		// RecentAppActivity.
		click(byId(more, 5));
		assertEquals(new ComponentName(HOST, "com.sytadex.go.touchhelperex.TouchHelperSettingActivity"), nextStarted().getComponent());
		click(byId(more, 12));
		assertEquals(new ComponentName(HOST, "com.sytadex.go.touchhelperex.themescan.ThemeManageActivity"), nextStarted().getComponent());
		click(byId(more, 13));
		assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
		click(byId(more, 6));
		assertEquals(new ComponentName(app, RecentAppActivity.class), nextStarted().getComponent());

		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		// only background apps are ended, never this app, the host or the launcher
		am.setProcesses(Arrays.asList(proc("com.example.bg", 400), proc("com.example.fg", 100),
				proc(HOST, 400), proc(app.getPackageName(), 400), proc("com.example.launcher", 400)));
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// Available memory is 100 MB (100 << 20 bytes). Once a background package has been ended,
		// the loop raises it to 150 MB, so the toast reports 50 MB freed. The loop polls in 50 ms
		// looper steps until a toast appears.
		mem.availMem = 100L << 20;
		am.setMemoryInfo(mem);
		byId(more, 7).performClick();
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			if (am.getBackgroundPackage() != null) mem.availMem = 150L << 20;
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Importance 400 is the background level and 100 the foreground level. Of the three
		// background packages, only com.example.bg is ended.
		assertEquals("com.example.bg", am.getBackgroundPackage());
		assertEquals(app.getString(R.string.clean_toast, 50f), ShadowToast.getTextOfLatestToast());
		frames(600);
		// The second clean runs after 600 ms of frames, with memory still at 150 MB, and shows the
		// perfect-tip toast.
		click(byId(more, 7));
		assertEquals(app.getString(R.string.clean_perfect_tip), ShadowToast.getTextOfLatestToast());
	}

	private ActivityManager.RunningAppProcessInfo proc(String pkg, int importance) {
		// pid 1 and a one-package list are enough for the cleaning code to see the package name.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
		p.importance = importance;
		return p;
	}

	@Test
	public void appFanPicksLaunchesAndClearsASlot() throws Exception {
		String pkg = "com.example.notes";
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		// The package is installed with a MAIN/LAUNCHER activity, so the chooser lists it and a
		// launch resolves to Main.
		shadowOf(app.getPackageManager()).installPackage(pi);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

		click(byId(child(content, SemeCircleView.class), 3));
		FloatAppContainer fan = child(content, FloatAppContainer.class);
		// The app fan fills its slots over time, so this waits up to 100 rounds of 20 ms frames
		// for five children.
		for (int i = 0; i < 100 && fan.getChildCount() < 5; i++) frames(20);
		FloatAppItem slot = (FloatAppItem) byId(fan, 2);
		// An empty slot has no app, does not consume a long press, and opens ChoiceAPPsActivity
		// with slot index 2 when tapped.
		assertNull(slot.getTouchPoint());
		assertFalse(slot.performLongClick());
		tap(slot);
		Intent choose = nextStarted();
		assertEquals(new ComponentName(app, ChoiceAPPsActivity.class), choose.getComponent());
		assertEquals(2, choose.getIntExtra("th_app_view_index", -1));

		ChoiceAPPsActivity chooser = Robolectric.buildActivity(ChoiceAPPsActivity.class, choose).setup().get();
		ViewGroup pages = (ViewGroup) chooser.findViewById(R.id.multi_check_viewgroup);
		for (int i = 0; i < 300 && pages.getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		GridView grid = (GridView) pages.getChildAt(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Clicks the grid entry for the installed package. The chooser must finish and slot 2
			// must then hold the app, both in the view and in the saved list.
			if (pkg.equals(((AppItem) grid.getAdapter().getItem(i)).packageName)) grid.performItemClick(null, i, i);
		}
		assertTrue(chooser.isFinishing());
		frames(600);
		assertEquals(pkg, slot.getTouchPoint().packageName);
		assertEquals(2, ((AppItem) new PointAppDataHandler(app).loadSavedApps().get(0)).slot);

		// A filled slot launches its app's main activity when tapped. A long press clears both the
		// slot and the saved list.
		tap(slot);
		assertEquals(main, nextStarted().getComponent());
		assertTrue(slot.performLongClick());
		assertNull(slot.getTouchPoint());
		assertTrue(new PointAppDataHandler(app).loadSavedApps().isEmpty());
	}

	@Test
	public void dateAndTimeShowUpdateAndOpenTheClock() throws Exception {
		KnobsDateView date = child(child(content, KnobsTopContainer.class), KnobsDateView.class);
		assertEquals(View.VISIBLE, date.getVisibility());
		// With the 24-hour setting, the HH:mm format matches the text the view shows after the
		// tick.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		String before = hhmm.format(new Date());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Field f = KnobsDateView.class.getDeclaredField("timeText");
		f.setAccessible(true);
		// the minute may turn between the tick and this check
		assertTrue(Arrays.asList(before, hhmm.format(new Date())).contains(f.get(date)));

		// No clock package is installed yet, so the click starts nothing. After the install, the
		// click names DeskClock with the launcher category.
		date.performClick();
		assertNull(nextStarted());
		PackageInfo clock = new PackageInfo();
		clock.packageName = "com.android.deskclock";
		shadowOf(app.getPackageManager()).installPackage(clock);
		date.performClick();
		Intent i = nextStarted();
		assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"), i.getComponent());
		assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));

		// the known entry is not there: the app's own launcher activity opens
		ComponentName other = new ComponentName("com.android.deskclock", "com.android.deskclock.Clock2");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
		// With this on, Robolectric refuses to start an activity it cannot resolve. The DeskClock
		// start then fails, and the click ends on Clock2, the package's own launcher activity.
		shadowOf(app).checkActivities(true);
		date.performClick();
		assertEquals(other, nextStarted().getComponent());
	}
}
