/*
 * Exercises the switches in three ways: through the floating switch fan, through SwitchController
 * objects taken from SwitchManager, and through the chooser that fills an empty fan slot. Each
 * test starts from reset singletons and a zeroed static click time, so switch data and click
 * timing carry nothing over from an earlier test. Slots are seeded through SwitchDataHandler
 * before openFan builds a fan. The fan's icons are read from a private field and compared by
 * identity with the switch's drawables array. statuses() checks what a controller broadcast by
 * reading every broadcast the application has sent so far.
 */
package com.sytadex.go.touchhelperex.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytadex.go.touchhelperex.Singletons;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenActivity;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenReceiver;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchController;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchDatabase;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchManager;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatItem;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchItem;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BatteryIconDrawable;
import com.sytadex.go.touchhelperex.touchPoint.ChooseSwitchActivity;
import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;
import com.sytadex.go.utils.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Singletons.reset();
		// lastClickTime is static, so without this the time of a click in an earlier test would
		// carry over into this one.
		setField(FloatItem.class, null, "lastClickTime", 0L);
	}

	// Default slots: 0 Wi-Fi, 1 brightness, 2 ringer, 3 rotate, 4 empty.
	@Test
	public void tapChangesSystemValueAndNewPanelReadsIt() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		FloatSwitchContainer fan = openFan();
		// Wi-Fi is off here, so slot 0 must show drawables[0]. After the click and idle it must
		// show drawables[1].
		FloatSwitchItem wifiItem = item(fan, 0);
		assertSame(wifiItem.getSwitchInfo().drawables[0], icon(wifiItem));
		wifiItem.performClick();
		idle();
		assertTrue(wifi.isWifiEnabled());
		assertSame(wifiItem.getSwitchInfo().drawables[1], icon(wifiItem));

		// The old fan is cleared and a new one is built after the ringer change, so the new fan's
		// icons must come from the current system values, not from the old fan.
		fan.clearItems();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		fan = openFan();
		assertSame(item(fan, 0).getSwitchInfo().drawables[1], icon(item(fan, 0)));
		assertSame(item(fan, 2).getSwitchInfo().drawables[1], icon(item(fan, 2)));
	}

	@Test
	public void directSwitchesStepThroughTheirValues() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// Brightness starts in automatic mode. Each toggle switches to manual and steps 30, 102,
		// 255, and the fourth returns to automatic. Each step is broadcast as a status, giving 1,
		// 2, 3, 0.
		SwitchController brightness = controller(14);
		for (int level : new int[] { 30, 102, 255 }) {
			brightness.toggle();
			assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
			assertEquals(level, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		}
		brightness.toggle();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(Arrays.asList(1, 2, 3, 0), statuses("touch_helper_switch_brightness_change"));

		// longer than the last step: last icon, then back to 15 s
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
		SwitchController timeout = controller(2);
		// queryState reads the 1800000 ms value as the last status and broadcasts 5. The next
		// toggles wrap to 15000 (status 0) and then step to 30000 (status 1), hence 5, 0, 1.
		timeout.queryState();
		timeout.toggle();
		assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		timeout.toggle();
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(Arrays.asList(5, 0, 1), statuses("touch_helper_switch_timeout_change"));

		// ringer and vibrate share the ringer mode and are sent together
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Toggling switch 6 from normal gives vibrate, and toggling switch 5 then gives normal
		// again. Both actions record 1 then 0, so each change is broadcast under both names.
		controller(6).toggle();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		controller(5).toggle();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(Arrays.asList(1, 0), statuses("touch_helper_switch_ringer_change"));
		assertEquals(Arrays.asList(1, 0), statuses("touch_helper_switch_vibrate_change"));

		CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
		ShadowCameraManager shadowCamera = shadowOf(camera);
		// A single camera with id "0" is registered so the torch has a target. The two toggles of
		// switch 13 turn it on and then off, and broadcast 0 then 1 in that order.
		shadowCamera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		controller(13).toggle();
		assertTrue(shadowCamera.getTorchMode("0"));
		controller(13).toggle();
		assertFalse(shadowCamera.getTorchMode("0"));
		assertEquals(Arrays.asList(0, 1), statuses("touch_helper_flash_light_change"));
	}

	@Test
	public void screenSwitchOpensItsSettings() throws Exception {
		// Switch 11 goes into slot 3 with the GPS provider enabled, so its icon starts at
		// drawables[1]. A click opens the location settings screen.
		putSwitchInSlot(3, 11);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		FloatSwitchItem gps = item(openFan(), 3);
		assertSame(gps.getSwitchInfo().drawables[1], icon(gps));
		gps.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void batteryItemShowsLiveLevelAndOpensUsage() throws Exception {
		putSwitchInSlot(3, 16);
		// The level is read against the scale: 84 out of 200 is 42 percent. The icon must match a
		// battery drawn at 42 and must differ from one drawn at 43.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 84)
				.putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		FloatSwitchItem battery = item(openFan(), 3);
		Bitmap shown = ((BitmapDrawable) icon(battery)).getBitmap();
		assertTrue(shown.sameAs(batteryBitmap(42, BatteryManager.BATTERY_STATUS_CHARGING)));
		assertFalse(shown.sameAs(batteryBitmap(43, BatteryManager.BATTERY_STATUS_CHARGING)));

		// A second sticky broadcast, 15 out of 100 while discharging, reaches the open item's
		// receiver once the looper idles. The icon is then redrawn at 15.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		idle();
		assertTrue(((BitmapDrawable) icon(battery)).getBitmap().sameAs(batteryBitmap(15, BatteryManager.BATTERY_STATUS_DISCHARGING)));

		battery.performClick();
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary"),
				shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void deviceBroadcastsChangeShownIconsUntilFanCloses() throws Exception {
		// Switch 3 in slot 4 shows drawables[0] while storage is mounted. The ringer and unmount
		// broadcasts that follow must flip both slot 2 and slot 4 to drawables[1].
		putSwitchInSlot(4, 3);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FloatSwitchContainer fan = openFan();
		assertSame(item(fan, 4).getSwitchInfo().drawables[0], icon(item(fan, 4)));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		idle();
		assertSame(item(fan, 2).getSwitchInfo().drawables[1], icon(item(fan, 2)));
		assertSame(item(fan, 4).getSwitchInfo().drawables[1], icon(item(fan, 4)));

		// Once the fan is cleared, no receiver for the ringer action is left registered, so closed
		// fans stop listening.
		fan.clearItems();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)));
	}

	@Test
	public void fanSlotFollowsBroadcastLongPressAndChooser() throws Exception {
		// a saved switch that the switch list doesn't hold has no icons; long press still clears it
		putSwitchInSlot(4, 12);
		FloatSwitchContainer fan = openFan();
		FloatSwitchItem rotate = item(fan, 3);
		// The auto-rotate status broadcast alone, with no system change, moves slot 3 to
		// drawables[1].
		app.sendBroadcast(new Intent("touch_helper_switch_auto_rotate_change").putExtra("STATUS", 1));
		idle();
		assertSame(rotate.getSwitchInfo().drawables[1], icon(rotate));
		// A consumed long press on the unknown switch 12 empties slot 4 and saves -1 as that
		// slot's id.
		assertTrue(item(fan, 4).performLongClick());
		assertNull(item(fan, 4).getSwitchInfo());
		assertEquals(-1, (int) new SwitchDataHandler(app).getSwitchIds().get(4));

		FloatSwitchItem slot = item(fan, 0);
		// Emptying slot 0 leaves no switch and no icon. A click on the empty slot then opens the
		// chooser with the slot index 0 as an extra.
		assertTrue(slot.performLongClick());
		assertNull(slot.getSwitchInfo());
		assertNull(icon(slot));
		slot.performClick();
		Intent chooserIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseSwitchActivity.class.getName(), chooserIntent.getComponent().getClassName());
		assertEquals(0, chooserIntent.getIntExtra("th_switch_view_index", -1));

		ChooseSwitchActivity chooser = Robolectric.buildActivity(ChooseSwitchActivity.class, chooserIntent).setup().get();
		GridView page = null;
		// The chooser fills its pages in the background. This polls for up to 300 rounds of a 10
		// ms sleep and an idle, about 3 s, until the first GridView appears.
		for (int i = 0; i < 300 && page == null; i++) {
			Thread.sleep(10);
			idle();
			page = (GridView) ((ViewGroup) chooser.findViewById(R.id.multi_check_viewgroup)).getChildAt(0);
		}
		// the switches not in the fan, in ToggleList.order, with icon and title
		List<Integer> expected = new ArrayList<Integer>();
		for (int index : ToggleList.order) {
			// 14, 5 and 18 are the switches still in slots 1 to 3 after slots 0 and 4 were
			// emptied. Only those three are left out of the list.
			if (index != 14 && index != 5 && index != 18) {
				expected.add(index);
			}
		}
		SwitchDatabase database = new SwitchDatabase(app, false);
		List<Integer> listed = new ArrayList<Integer>();
		int gpsPosition = -1;
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			ToggleState state = (ToggleState) page.getItemAtPosition(i);
			ToggleItem item = database.getItem(state.index);
			listed.add(state.index);
			// Each entry must show its switch's preview icon, matched by constant state, and the
			// text of its title resource.
			assertSame(item.icons[item.previewIconIndex].getConstantState(), state.icon.getConstantState());
			assertEquals(app.getString(item.titleRes), state.text);
			if (state.index == 11) {
				gpsPosition = i;
			}
		}
		assertEquals(expected, listed);

		// Picking the GPS entry must close the chooser, put switch 11 into slot 0 with one of its
		// own drawables as the icon, and save 11 as slot 0's id.
		page.performItemClick(null, gpsPosition, gpsPosition);
		idle();
		assertTrue(chooser.isFinishing());
		assertEquals(11, slot.getSwitchInfo().index);
		assertTrue(Arrays.asList(slot.getSwitchInfo().drawables).contains(icon(slot)));
		assertEquals(11, new SwitchDataHandler(app).getSwitchIds().get(0));
	}

	@Test
	public void lockSwitchLocksWithAdminElseAsksForIt() throws Exception {
		// Switch 9 starts LockScreenActivity. With no active admin, that activity asks to add
		// LockScreenReceiver as device admin and finishes.
		controller(9).toggle();
		Intent lockIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());
		Activity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
		Intent request = shadowOf(app).getNextStartedActivity();
		ComponentName admin = new ComponentName(app, LockScreenReceiver.class);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertTrue(lock.isFinishing());

		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isKeyguardLocked());
		// Once the admin is active, a second LockScreenActivity locks the keyguard, starts nothing
		// and finishes.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
		assertTrue(keyguard.isKeyguardLocked());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(lock.isFinishing());
	}

	private FloatSwitchContainer openFan() throws Exception {
		FloatSwitchContainer fan = new FloatSwitchContainer(app);
		fan.setId(3);
		// The fan's five items do not appear at once. The loop sleeps and idles up to 300 times
		// until they do, then asserts the count of 5.
		fan.registerReceiverIfReleased();
		for (int i = 0; i < 300 && fan.getChildCount() < 5; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(5, fan.getChildCount());
		return fan;
	}

	private void putSwitchInSlot(int slot, int switchIndex) {
		SwitchDataHandler store = new SwitchDataHandler(app);
		// The saved slots are loaded first, and then the given slot gets switchIndex for the next
		// fan to read.
		store.loadSwitchItems();
		store.updateSwitchId(new ToggleState(slot, switchIndex));
	}

	private Bitmap batteryBitmap(int level, int status) {
		// The expected icon is drawn at 32 dp square with the same style and level. Bitmap.sameAs
		// needs equal size, config and pixels.
		BatteryIconDrawable drawable = new BatteryIconDrawable(app, DisplayUtils.dpToPx(32f), DisplayUtils.dpToPx(32f));
		drawable.setStyle(status);
		drawable.setLevel(level);
		return ((BitmapDrawable) drawable.createDrawable(app)).getBitmap();
	}

	private List<Integer> statuses(String action) {
		List<Integer> result = new ArrayList<Integer>();
		// Broadcasts come back in the order they were sent, across the whole test so far. An
		// intent with no STATUS extra adds -1.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				result.add(intent.getIntExtra("STATUS", -1));
			}
		}
		return result;
	}

	private SwitchController controller(int switchIndex) {
		return SwitchManager.getInstance().getSwitchController(app, switchIndex);
	}

	private static FloatSwitchItem item(FloatSwitchContainer fan, int slot) {
		return (FloatSwitchItem) fan.getChildAt(slot);
	}

	private static Drawable icon(FloatSwitchItem item) throws Exception {
		// The shown icon is a private field. The tests compare it with assertSame, so a new
		// drawable that only looks the same would fail.
		Field field = FloatSwitchItem.class.getDeclaredField("icon");
		field.setAccessible(true);
		return (Drawable) field.get(item);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
