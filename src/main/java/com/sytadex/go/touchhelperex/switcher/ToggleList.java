/*
 * Builds one ToggleItem per toggle when constructed and returns them by numeric id through
 * getToggle. Each toggle's icons are loaded through loadDrawables from resource ids in the order
 * given, so an icon's position in its array matches its position in the id list. Every id in order
 * has a toggle built here, so getToggle returns non-null for each of them; ids outside that list
 * give null.
 */
package com.sytadex.go.touchhelperex.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.go.touchhelperex.theme.knobs.R;

public class ToggleList {
	// 可视状态
	public static final int[] order = { 21, 20, 15, 18, 5, 17, 14, 19, 11,
		6, 2, 9, 16, 4, 3, 1, 10, 13};

	private ToggleItem airPlane;

	private ToggleItem gprs;

	private ToggleItem wifi;

	private ToggleItem gps;

	private ToggleItem sync;

	private ToggleItem bluetooth;

	private ToggleItem battery;

	private ToggleItem ringer;

	private ToggleItem vibrator;

	private ToggleItem lockScreen;

	private ToggleItem brightness;

	private ToggleItem rotate;

	private ToggleItem timeout;

	private ToggleItem flashlight;

	private ToggleItem sdMass;

	private ToggleItem sdVolume;

	private ToggleItem wifiAP;

	private ToggleItem hapticFeedback;

	/**
	 * Used by loadDrawables, so it must be set before the first toggle is built.
	 */
	private Resources resources;

	public ToggleList(Context context, boolean classHasInited){
		this.resources = context.getResources();

		// Every toggle below follows the same steps: icon ids, label string ids, drawables loaded
		// in the same order, then a ToggleItem carrying the id that getToggle and order use.
		int[] iconIds = new int[] {
				R.drawable.wifi_off, R.drawable.wifi_on};
		int[] labels = new int[] { R.string.wifi_opening,
				R.string.wifi_closing };
		Drawable[] icons = loadDrawables(iconIds);
		// The last argument is stored as ToggleItem.previewIconIndex; the toggles in this list pass 1 or 0.
		wifi = new ToggleItem(21, icons, labels, R.string.wifi, 1);

		iconIds = new int[] {
				R.drawable.air_off, R.drawable.air_on};
		labels = new int[] { R.string.air_plane_opening, R.string.air_plane_closing };
		icons = loadDrawables(iconIds);
		airPlane = new ToggleItem(19, icons, labels, R.string.air_plane, 1);

		// Icon and label arrays need not match in length; bluetooth has three icons and two
		// labels.
		iconIds = new int[] {
				R.drawable.bluetooth_off, R.drawable.bluetooth_on, R.drawable.bluetooth_off };
		labels = new int[] { R.string.blue_tooth_opening, R.string.blue_tooth_closing};
		icons = loadDrawables(iconIds);
		bluetooth = new ToggleItem(15, icons, labels,R.string.blue_tooth, 1);

		iconIds = new int[] {
				R.drawable.network_off, R.drawable.network_on, R.drawable.network_off };
		labels = new int[] { R.string.gprs_opening, R.string.gprs_closing };
		icons = loadDrawables(iconIds);
		gprs = new ToggleItem(20, icons, labels, R.string.gprs, 1);

		iconIds = new int[] {
				R.drawable.gps_off, R.drawable.gps_on };
		labels = new int[] { R.string.gps_opening,R.string.gps_closing };
		icons = loadDrawables(iconIds);
		gps = new ToggleItem(11, icons, labels, R.string.gps, 1);

		iconIds = new int[] {
				R.drawable.ringer_on  , R.drawable.ringer_off};
		labels = new int[] { R.string.ringer_silent,R.string.ringer_normal};
		icons = loadDrawables(iconIds);
		ringer = new ToggleItem(5, icons, labels,R.string.ringer, 0);

		iconIds = new int[] {
				R.drawable.vibration_off, R.drawable.vibration_on };
		labels = new int[] { R.string.vibrator_opened,R.string.vibrator_closed };
		icons = loadDrawables(iconIds);
		vibrator = new ToggleItem(6, icons, labels, R.string.vibrator, 1);

		// Brightness has four states, with one icon and one label each.
		iconIds = new int[] { R.drawable.light_auto, R.drawable.light_low,R.drawable.light_middle, R.drawable.light_hight};
		labels = new int[] { R.string.brightness_auto,
				R.string.brightness_low,
				R.string.brightness_middle,R.string.brightness_high };
		icons = loadDrawables(iconIds);
		brightness = new ToggleItem(14, icons, labels, R.string.brightness, 0);

		iconIds = new int[] {
				R.drawable.auto_rotation_off, R.drawable.auto_rotation_on};
		labels = new int[] { R.string.rotate_opened,
				R.string.rotate_closed};
		icons = loadDrawables(iconIds);
		rotate = new ToggleItem(18, icons, labels,R.string.rotate, 1);

		iconIds = new int[] { R.drawable.sync_off , R.drawable.sync_on};
		labels = new int[] { R.string.sync_opened ,
				R.string.sync_closed };
		icons = loadDrawables(iconIds);
		sync = new ToggleItem(17, icons, labels, R.string.sync, 1);


		iconIds = new int[] {
				R.drawable.time_15,
				R.drawable.time_30,
				R.drawable.time_60,
				R.drawable.time_300,
				R.drawable.time_600,
				R.drawable.allthetime};
		labels = new int[] {
				R.string.timeout_30,
				R.string.timeout_60,
				R.string.timeout_300,
				R.string.timeout_600,
				R.string.timeout_15
				};
		icons = loadDrawables(iconIds);
		timeout = new ToggleItem(2, icons, labels, R.string.timeout, 0);

		iconIds = new int[] {
				R.drawable.lock,
				R.drawable.lock};
		// A single -1 entry stands in place of label resource ids.
		labels = new int[] { -1 };
		icons = loadDrawables(iconIds);
		lockScreen = new ToggleItem(9, icons, labels,R.string.lock_screen, 0);

		iconIds = new int[] { R.drawable.mass_off, R.drawable.mass_on, R.drawable.mass_off};
		labels = new int[] { -1 };
		icons = loadDrawables(iconIds);
		sdMass = new ToggleItem(4, icons, labels,R.string.sdMass, 1);

		iconIds = new int[] { R.drawable.sd_on, R.drawable.sd_off, R.drawable.sd_off};
		icons = loadDrawables(iconIds);
		// This toggle and the three after it have null labels, which ToggleItem accepts.
		sdVolume = new ToggleItem(3, icons, null, R.string.sdVolume, 0);

		iconIds = new int[] { R.drawable.wifishareoff, R.drawable.wifishareon, R.drawable.wifishareoff};
		icons = loadDrawables(iconIds);
		wifiAP = new ToggleItem(1, icons, null, R.string.wifiAP, 1);

		iconIds = new int[] { R.drawable.haptic_feedback_off, R.drawable.haptic_feedback_on};
		icons = loadDrawables(iconIds);
		hapticFeedback = new ToggleItem(10, icons, null,R.string.hapticfeedback, 1);

		iconIds = new int[] {R.drawable.light_on, R.drawable.light_off};
		icons = loadDrawables(iconIds);
		flashlight = new ToggleItem(13, icons, null, R.string.flashlight, 1);

		// Battery has one icon and no labels.
		iconIds = new int[] { R.drawable.battery };
		icons = loadDrawables(iconIds);
		battery = new ToggleItem(16, icons, null, R.string.battery, 0);
	}

	/**
	 * Each id is compared in turn; an id with no toggle, such as 7, falls through to null.
	 */
	public ToggleItem getToggle(int toggleId) {
		return toggleId == 21 ? wifi :
			toggleId == 19 ? airPlane :
				toggleId == 18 ? rotate :
					toggleId == 17 ? sync :
						toggleId == 15 ? bluetooth :
							toggleId == 20 ? gprs :
								toggleId == 11 ? gps :
									toggleId == 5 ? ringer :
										toggleId == 6 ? vibrator :
											toggleId == 9 ? lockScreen :
												toggleId == 14 ? brightness :
													toggleId == 2 ? timeout :
														toggleId == 4 ? sdMass :
															toggleId == 3 ? sdVolume :
																toggleId == 1 ? wifiAP :
																	toggleId == 16 ? battery :
																		toggleId == 10 ? hapticFeedback :
																			toggleId == 13 ? flashlight :
																				null;
	}
	/**
	 * The result has the same length and order as the ids; an empty id array gives an empty
	 * result.
	 */
	private Drawable[] loadDrawables(int[] drawableResIds){
		Drawable[] result = new Drawable[drawableResIds.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = resources.getDrawable(drawableResIds[i]);
		}
		return result;
	}
}
