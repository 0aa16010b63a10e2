/*
 * Robolectric tests that drive the fan and chooser screens end to end, checking what each path
 * writes back to the fan and to the stores. Fake launcher apps are installed in the shadow package
 * manager, a fan is opened, and its empty slot is tapped to capture the chooser intent. The
 * chooser is then started with that intent, swiped through its paged grid and read through the
 * indicator's pixels. Loading and saving run off the main thread, so waitFor polls while idling
 * the main looper, and Singletons.reset() runs before each test.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytadex.go.touchhelperex.Singletons;
import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppItem;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchContainer;
import com.sytadex.go.touchhelperex.touchPoint.apps.AppDataHandler;
import com.sytadex.go.touchhelperex.touchPoint.apps.PointAppDataHandler;
import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;
import com.sytadex.go.utils.ListUtils;
import com.sytadex.utils.components.DotIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserTest {
	/**
	 * Packages the multi-select chooser is expected to show as already selected when it first
	 * opens.
	 */
	private static final String[] COMMON = {"com.android.dialer", "com.android.contacts",
			"com.android.messaging", "com.android.camera2", "com.android.settings"};
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before every test, so state held by Singletons does not carry over from an earlier
		// test.
		Singletons.reset();
	}

	private void install(String pkg) throws Exception {
		// Registers an activity labelled with its own package name, with a MAIN/LAUNCHER filter so
		// that launcher queries return it.
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = pkg;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/** Lets the app's loader and saver threads run until the condition holds. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 250 times at 20 ms, about 5 seconds, and returns quietly on timeout, so the
		// assertions that follow are what catch a load that never finishes.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The chooser as the fan starts it, once its grid has loaded. */
	private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume before the grid is checked.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.multi_check_viewgroup).getVisibility() == View.VISIBLE);
		return a;
	}

	/** A drag across the grid, then draw passes until the page has settled. */
	private static void swipe(Activity a, float from, float to, long ms) throws Exception {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.multi_check_viewgroup);
		// Touch points are given as fractions of the grid width, along the vertical middle.
		float w = grid.getWidth(), y = grid.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
		// Five moves evenly spaced in both place and time: from 0.9 to 0.2 on a 1000 px grid over
		// 600 ms gives x = 760, 620, 480, 340, 200 at 120, 240, 360, 480, 600 ms.
		for (int i = 1; i <= 5; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE,
					(from + (to - from) * i / 5) * w, y, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, to * w, y, 0));
		// Drawing the decor into an offscreen bitmap lets scroll animations step; 30 rounds of 30
		// ms advance the clock by about 900 ms.
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			decor.draw(canvas);
		}
	}

	/** "current/total" as the indicator draws it: runs of dot pixels, the current one blue. */
	private static String dots(Activity a) {
		DotIndicator d = (DotIndicator) a.findViewById(R.id.indicator);
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		int total = 0, current = -1;
		boolean in = false;
		// Scans the middle row and counts each run of non-transparent pixels as one dot; the run
		// containing the highlight colour sets current, so three runs with the second highlighted
		// give "1/3", and no highlight gives -1.
		for (int x = 0; x < b.getWidth(); x++) {
			int c = b.getPixel(x, b.getHeight() / 2);
			if (Color.alpha(c) == 0) {
				in = false;
				continue;
			}
			if (!in) {
				total++;
				in = true;
			}
			if (c == 0xFF33B5E5) {
				current = total - 1;
			}
		}
		return current + "/" + total;
	}

	/**
	 * Presses at (1,1) inside the view and releases 50 ms later, then idles so that click work
	 * posted to the looper runs.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The open fan, loaded; tapping its empty slot starts the chooser for that slot. */
	private Intent tapEmptySlot(FloatContainer fan, int slot) throws Exception {
		// The fan is placed in a throwaway activity so it is attached to a window and fills its
		// five slots.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(fan);
		waitFor(() -> fan.getChildCount() == 5);
		tap(fan.getChildAt(slot));
		// Robolectric does not start the chooser itself; the intent is taken from the shadow
		// application's list of started activities.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appChooserPagesAndPutsTappedAppInTheFanSlot() throws Exception {
		for (int i = 0; i < 17; i++) {
			install("com.example.app" + (char) ('a' + i));
		}
		FloatAppContainer fan = new FloatAppContainer(app);
		Intent intent = tapEmptySlot(fan, 2);
		// A fan slot tap asks for choice_type 1, where one pick finishes at once and the finish
		// button stays hidden.
		assertEquals(1, intent.getIntExtra("choice_type", 0));
		ChoiceAPPsActivity a = open(ChoiceAPPsActivity.class, intent);
		assertEquals(View.GONE, a.findViewById(R.id.finish_btn).getVisibility());
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.multi_check_viewgroup);
		// Seventeen apps fill two pages, so the grid holds two page views and the indicator reads
		// "0/2".
		assertEquals(2, grid.getChildCount());
		assertEquals("0/2", dots(a));

		swipe(a, 0.9f, 0.2f, 600);
		assertEquals("1/2", dots(a));
		// After the page turns, the grid is scrolled by exactly one width.
		assertEquals(grid.getWidth(), grid.getScrollX());

		GridView page = (GridView) grid.getChildAt(1);
		AppItem picked = (AppItem) page.getItemAtPosition(0);
		page.performItemClick(page.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(picked.packageName,
				((FloatAppItem) fan.getChildAt(2)).getTouchPoint().packageName);
		// The tapped app is both placed in fan slot 2 and saved with slot 2.
		AppItem saved = (AppItem) new PointAppDataHandler(app).loadSavedApps().get(0);
		assertEquals(picked.packageName, saved.packageName);
		assertEquals(2, saved.slot);
	}

	@Test
	public void dragsUnderTheThresholdGoBackFlingsAndCyclesTurn() throws Exception {
		for (int i = 0; i < 17; i++) {
			install("com.example.app" + (char) ('a' + i));
		}
		ChoiceAPPsActivity a = open(ChoiceAPPsActivity.class, new Intent(app,
				ChoiceAPPsActivity.class).putExtra("choice_type", 1).putExtra("th_app_view_index", 0));
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.multi_check_viewgroup);
		// A drag of 0.3 width over 900 ms is slow and short, so the grid snaps back to page 0.
		swipe(a, 0.6f, 0.3f, 900);
		assertEquals("0/2", dots(a));
		assertEquals(0, grid.getScrollX());
		// A drag of only 0.15 width in 40 ms is fast enough to turn the page.
		swipe(a, 0.6f, 0.45f, 40);
		assertEquals("1/2", dots(a));
		assertEquals(grid.getWidth(), grid.getScrollX());
		// Swiping forward from the last page wraps to the first, and the next swipe backward from
		// the first wraps to the last.
		swipe(a, 0.9f, 0.2f, 600);
		assertEquals("0/2", dots(a));
		assertEquals(0, grid.getScrollX());
		swipe(a, 0.2f, 0.9f, 600);
		assertEquals("1/2", dots(a));
		assertEquals(grid.getWidth(), grid.getScrollX());

		a.findViewById(R.id.cancle_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// Cancelling saves nothing, so the saved-app list is still null.
		assertNull(new PointAppDataHandler(app).loadSavedApps());
	}

	@Test
	public void switchChooserPagesAndPutsTappedSwitchInTheFanSlot() throws Exception {
		SwitchDataHandler store = new SwitchDataHandler(app);
		store.loadSwitchItems();
		for (int side = 0; side < 4; side++) {
			// Clears the first four switch slots; the fifth, tapped below, is also expected to be
			// empty.
			store.updateSwitchId(new ToggleState(side, -1));
		}
		FloatSwitchContainer fan = new FloatSwitchContainer(app);
		Intent intent = tapEmptySlot(fan, 4);
		ChooseSwitchActivity a = open(ChooseSwitchActivity.class, intent);
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.multi_check_viewgroup);
		assertEquals(2, grid.getChildCount());
		assertEquals("0/2", dots(a));

		// A backward swipe from page 0 wraps to page 1.
		swipe(a, 0.2f, 0.9f, 600);
		assertEquals("1/2", dots(a));
		GridView page = (GridView) grid.getChildAt(1);
		ToggleState picked = (ToggleState) page.getItemAtPosition(0);
		page.performItemClick(page.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// Only the tapped slot changes and the other four keep -1.
		assertEquals(Arrays.asList(-1, -1, -1, -1, picked.index), store.getSwitchIds());
	}

	@Test
	public void commonAppsStartSelectedAndFinishSavesTheToggledSelection() throws Exception {
		for (String pkg : COMMON) {
			install(pkg);
		}
		install("com.example.notes");
		ChoiceAPPsActivity a = open(ChoiceAPPsActivity.class,
				new Intent(app, ChoiceAPPsActivity.class));
		GridView page = (GridView) ((ViewGroup) a.findViewById(R.id.multi_check_viewgroup))
				.getChildAt(0);
		List<String> selected = new ArrayList<String>();
		for (int i = 0; i < page.getCount(); i++) {
			AppItem item = (AppItem) page.getItemAtPosition(i);
			// Each cell's check mark must be visible exactly when its item is selected.
			View mark = page.getChildAt(i).findViewById(R.id.choice);
			assertEquals(item.selected, mark.getVisibility() == View.VISIBLE);
			if (item.selected) {
				selected.add(item.packageName);
			}
			if (item.packageName.equals("com.android.settings")
					|| item.packageName.equals("com.example.notes")) {
				// Tapping toggles selection: settings starts selected and is dropped, notes starts
				// unselected and is added.
				page.performItemClick(page.getChildAt(i), i, i);
			}
		}
		assertEquals(5, selected.size());
		assertTrue(selected.containsAll(Arrays.asList(COMMON)));

		a.findViewById(R.id.finish_btn).performClick();
		assertTrue(a.isFinishing());
		ArrayList<String> result = shadowOf(a).getResultIntent()
				.getStringArrayListExtra("app_for_choice_pkgs_key");
		assertFalse(result.contains("com.android.settings"));
		assertTrue(result.contains("com.example.notes"));
		// Five common apps, minus settings, plus notes, still makes five.
		assertEquals(5, result.size());
		AppDataHandler store = new AppDataHandler(app);
		// The store is written off the main thread, so the test waits until it matches the result.
		waitFor(() -> result.equals(store.getPackageNames()));
		assertEquals(result, store.getPackageNames());

		// Reopened with the saved selection unchanged, finish returns no result intent.
		a = open(ChoiceAPPsActivity.class, new Intent(app, ChoiceAPPsActivity.class));
		a.findViewById(R.id.finish_btn).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void selectionComparisonCountsEachElement() {
		assertTrue(ListUtils.containsSameElements(Arrays.asList(1, 2), Arrays.asList(2, 1)));
		// Same size and same set of values, yet not equal, because each element's count must match
		// and order is ignored.
		assertFalse(ListUtils.containsSameElements(Arrays.asList("a", "a", "b"), Arrays.asList("a", "b", "b")));
	}

	@Test
	public void touchPointViewHandsPressAndReleaseToItsHandler() {
		List<Integer> got = new ArrayList<Integer>();
		THImageView view = new THImageView(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The view sends message 100 on press and 101 on release through the handler it was given;
		// idling delivers both in order.
		assertEquals(Arrays.asList(100, 101), got);
	}
}
