/*
 * Robolectric tests, drawn with native graphics, that user choices in the knobs panel are stored
 * and shown again. They cover the custom panel editor feeding the circle view, the feature icon
 * picked from a feature id and container id, app and switch slot picks plus the bottom bar style
 * surviving a fresh panel, and the common-apps multi-pick being saved. Singletons.reset runs
 * before each test so choices stored by one test are not seen by the next. Views fill in after
 * layout and drawing, so each check goes through await, which idles the looper and draws the
 * window until the wanted view is ready.
 */
package com.sytadex.go.touchhelperex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.custompanel.CustomPanelActivity;
import com.sytadex.go.touchhelperex.custompanel.FeatureItem;
import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.theme.knobs.KnobsActivity;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.bottom.KnobsBottomContainer;
import com.sytadex.go.touchhelperex.theme.knobs.circle.SemeCircleView;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppItem;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchItem;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;
import com.sytadex.go.touchhelperex.touchPoint.ChooseSwitchActivity;
import com.sytadex.go.touchhelperex.touchPoint.apps.AppDataHandler;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLayerTest {
	/**
	 * Package that installApp registers with a launcher activity, so it shows up in the app
	 * pickers.
	 */
	private static final String NOTES = "com.example.notes";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
	}

	@Test
	public void customPanelEditShowsOnNextPanelAtItsPosition() throws Exception {
		CustomPanelActivity editor = Robolectric.buildActivity(CustomPanelActivity.class,
				new Intent(app, CustomPanelActivity.class)).setup().get();
		ViewGroup rows = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, rows.getChildCount());
		rows.getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
		assertEquals("Position 2: Screenshot", ((TextView) rows.getChildAt(1)).getText().toString());

		SemeCircleView circle = await(panel().get(), SemeCircleView.class, v -> v.getChildCount() == 5);
		int[] ids = new int[5];
		for (int i = 0; i < 5; i++) {
			ids[i] = circle.getChildAt(i).getId();
		}
		assertArrayEquals(new int[] { 2, 13, 5, 4, 1 }, ids);
	}

	@Test
	public void featureIconFollowsIdAndContainer() {
		assertEquals(R.drawable.feature_more, new FeatureItem(5, 0, 0).iconResId);
		assertEquals(R.drawable.feature_settings, new FeatureItem(5, 0, 3).iconResId);
		assertEquals(R.drawable.feature_none, new FeatureItem(7, 0, 0).iconResId);
		assertEquals(R.drawable.feature_clean, new FeatureItem(7, 0, 3).iconResId);
		FeatureItem item = new FeatureItem();
		item.setFeatureId(6);
		item.setContainerId(0);
		assertEquals(R.drawable.feature_custom_panel, item.iconResId);
		item.setContainerId(3);
		assertEquals(R.drawable.feature_recent_apps, item.iconResId);
	}

	@Test
	public void appSlotSwitchSlot4AndStyleSurviveReopening() throws Exception {
		installApp(NOTES);
		ActivityController<KnobsActivity> first = panel();
		FloatAppContainer apps = await(first.get(), FloatAppContainer.class, v -> v.getChildCount() == 5);
		Thread.sleep(500); // the fan ignores clicks within 500 ms of the last one
		// Clicking app slot 2 records an intent for ChoiceAPPsActivity; the test builds that
		// activity from the recorded intent and picks NOTES in its grid.
		apps.getChildAt(2).performClick();
		GridView appGrid = awaitGrid(Robolectric.buildActivity(ChoiceAPPsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get());
		appGrid.performItemClick(null, position(appGrid, NOTES), 0);

		FloatSwitchContainer switches = await(first.get(), FloatSwitchContainer.class, v -> v.getChildCount() == 5);
		Thread.sleep(500);
		switches.getChildAt(4).performClick();
		GridView switchGrid = awaitGrid(Robolectric.buildActivity(ChooseSwitchActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get());
		// The index of the first toggle on offer is kept, so the new panel can be checked for it
		// in slot 4.
		int picked = ((ToggleState) switchGrid.getItemAtPosition(0)).index;
		switchGrid.performItemClick(null, 0, 0);

		KnobsBottomContainer bottom = await(first.get(), KnobsBottomContainer.class, v -> v.getChildCount() == 3);
		// The bottom bar's corner starts light; clicking its child with id 2 turns it dark.
		assertEquals(0xFFF2F2F2, corner(bottom));
		bottom.findViewById(2).performClick();
		assertEquals(0xFF202020, corner(bottom));
		// The first panel is destroyed so the second panel is a new instance and shows the stored
		// choices.
		first.pause().stop().destroy();

		// App slot 2, switch slot 4 and the dark style must all come back in the new panel.
		KnobsActivity second = panel().get();
		apps = await(second, FloatAppContainer.class, v -> v.getChildCount() == 5);
		assertEquals(NOTES, ((FloatAppItem) apps.getChildAt(2)).getTouchPoint().packageName);
		switches = await(second, FloatSwitchContainer.class, v -> v.getChildCount() == 5);
		assertEquals(picked, ((FloatSwitchItem) switches.getChildAt(4)).getSwitchInfo().index);
		assertEquals(0xFF202020, corner(await(second, KnobsBottomContainer.class, v -> v.getChildCount() == 3)));
	}

	@Test
	public void commonAppsMultiPickSavesSelection() throws Exception {
		installApp(NOTES);
		ChoiceAPPsActivity chooser = Robolectric.buildActivity(ChoiceAPPsActivity.class,
				new Intent(app, ChoiceAPPsActivity.class)).setup().get();
		GridView grid = awaitGrid(chooser);
		grid.performItemClick(null, position(grid, NOTES), 0);
		chooser.findViewById(R.id.finish_btn).performClick();
		boolean saved = false;
		// The selection is saved in the background after finishing, so the test polls for up to
		// 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !saved; i++) {
			Thread.sleep(20);
			saved = new AppDataHandler(app).getPackageNames().contains(NOTES);
		}
		assertTrue(saved);
	}

	private ActivityController<KnobsActivity> panel() {
		return Robolectric.buildActivity(KnobsActivity.class,
				new Intent().setClassName(app.getPackageName(), KnobsActivity.class.getName())).setup();
	}

	/**
	 * Registers a MAIN/LAUNCHER activity named pkg + ".Main" so launcher-app queries list the
	 * package.
	 */
	private void installApp(String pkg) throws Exception {
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/**
	 * Returns the grid index of the item whose package is pkg, and fails the test if the grid has
	 * none.
	 */
	private static int position(GridView grid, String pkg) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (pkg.equals(((AppItem) grid.getItemAtPosition(i)).packageName)) {
				return i;
			}
		}
		throw new AssertionError(pkg + " not listed");
	}

	private static GridView awaitGrid(Activity activity) throws Exception {
		// Waits until the grid holds at least one item.
		return await(activity, GridView.class, v -> v.getCount() > 0);
	}

	/**
	 * Draws the view and reads the pixel one column in from the left on its bottom row, used as
	 * the bar's style colour.
	 */
	private static int corner(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(1, view.getHeight() - 1);
	}

	// Runs the looper and draws the window until a view of the type passes the check.
	private static <T extends View> T await(Activity activity, Class<T> type, Predicate<T> ready)
			throws Exception {
		View decor = activity.getWindow().getDecorView();
		for (int i = 0; i < 200; i++) {
			// Each of up to 200 rounds moves the looper on 50 ms, up to 10 s of looper time, and
			// sleeps 20 ms of real time so background threads can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Drawing waits for layout, because a bitmap with zero width or height cannot be
			// created.
			if (decor.getWidth() > 0) {
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
						Bitmap.Config.ARGB_8888)));
			}
			T view = find(decor, type);
			if (view != null && ready.test(view)) {
				return view;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Depth-first, parent before children, so the first match in tree order is returned, and it
	 * may be the root itself; null if there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
