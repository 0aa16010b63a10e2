/*
 * Action strings of the switches' state broadcasts.
 */
package com.sytadex.go.touchhelperex.switcher;

/**
 * The state broadcasts of the switches.
 */
public class SwitchConstants {
	/**
	 * Order matters here: SwitchController.sendState picks an action by its position, matching the
	 * switch index at the same position of its ACTION_INDEXES. Position 1, for example, pairs
	 * switch 21 with the Wi-Fi action.
	 */
	public static final String[] ACTIONS = {
		"touch_helper_switch_airplane_change",
		"touch_helper_switch_wifi_change",
		"touch_helper_switch_auto_rotate_change",
		"touch_helper_switch_auto_sync_change",
		"touch_helper_switch_brightness_change",
		"touch_helper_switch_blue_tooth_change",
		"touch_helper_switch_gprs_change",
		"touch_helper_switch_gps_change",
		"touch_helper_switch_lock_screen_change",
		"touch_helper_switch_ringer_change",
		"touch_helper_switch_vibrate_change",
		"touch_helper_haptic_feedback_change",
		"touch_helper_flash_light_change",
		"touch_helper_switch_timeout_change",
		"touch_helper_switch_sd_volume_mount_change",
		"touch_helper_switch_sd_mount_change",
		"touch_helper_switch_wifi_ap_change",
		"touch_helper_switch_battery_change"};
}
