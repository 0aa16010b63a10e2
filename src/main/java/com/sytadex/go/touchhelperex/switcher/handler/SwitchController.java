/*
 * Maps a switch index to reads and changes of system state and to state broadcasts. queryState and
 * toggle both go through readState, which turns the live setting into an icon index. They also go
 * through sendState, which finds the switch's action by its position in ACTION_INDEXES. Switches
 * that an app cannot change open a settings screen instead and broadcast nothing. The battery
 * switch reports its level and status with its own extras. torchOn is shared by all instances.
 */
package com.sytadex.go.touchhelperex.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sytadex.go.touchhelperex.switcher.ComponentEntry;
import com.sytadex.go.touchhelperex.switcher.SwitchConstants;
import com.sytadex.go.touchhelperex.theme.knobs.utils.NavigationUtils;
import com.sytadex.go.utils.LogUtils;

/**
 * Reads and changes one switch and sends its state broadcast; the "STATUS" extra is the index
 * into that switch's icons in ToggleList.
 */
public class SwitchController {
	// 与 SwitchConstants.ACTIONS 同序的开关索引
	private static final int[] ACTION_INDEXES = { 19, 21, 18, 17, 14, 15, 20, 11, 9, 5, 6, 10,
		13, 2, 3, 4, 1, 16 };
	// 手动亮度：低、中、高
	private static final int[] BRIGHTNESS_LEVELS = { 30, 102, 255 };
	/**
	 * Screen-off timeouts in milliseconds, from 15 s to 10 min. readState counts how many of them
	 * lie below the current value, and toggle moves to the next one.
	 */
	private static final int[] TIMEOUTS = { 15000, 30000, 60000, 300000, 600000 };
	// 本应用打开的手电筒
	private static boolean torchOn;

	private final Context context;
	private final int switchIndex;

	/**
	 * Package-private, so only this handler package creates controllers; each instance serves one
	 * switch index.
	 */
	SwitchController(Context context, int switchIndex) {
		this.context = context;
		this.switchIndex = switchIndex;
	}

	/**
	 * Sends the switch's current state.
	 */
	public void queryState() {
		// Switch 16 is the battery, which has no toggle state and is sent with its own extras.
		if (switchIndex == 16) {
			// A null receiver returns the last sticky battery broadcast without registering
			// anything; the result is null if none has been sent yet.
			Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (battery != null) {
				Intent intent = new Intent("touch_helper_switch_battery_change");
				// The percentage uses integer math, so level 45 of scale 50 gives 90.
				intent.putExtra("battery_Level", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
				intent.putExtra(BatteryManager.EXTRA_STATUS, battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
				context.sendBroadcast(intent);
			}
		} else {
			sendState(switchIndex, readState(switchIndex));
		}
	}

	/**
	 * Changes the switch and sends its new state; switches an app cannot change open their
	 * settings screen.
	 */
	public void toggle() {
		ContentResolver resolver = context.getContentResolver();
		// The state before the change picks the target; for on/off switches, 0 turns the switch on
		// and anything else turns it off.
		int state = readState(switchIndex);
		switch (switchIndex) {
		case 21:
			getWifiManager().setWifiEnabled(state == 0);
			// Wi-Fi 异步切换，直接发送目标状态
			sendState(switchIndex, state == 0 ? 1 : 0);
			return;
		case 15:
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// State 2 means Bluetooth is still turning on or off, so the tap is ignored and
			// nothing is broadcast.
			if (adapter != null && state != 2) {
				if (state == 0) {
					adapter.enable();
				} else {
					adapter.disable();
				}
				sendState(switchIndex, state == 0 ? 1 : 0);
			}
			return;
		case 5:
		case 6:
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int mode = audioManager.getRingerMode();
			// The ringer switch turns normal into silent, and silent or vibrate into normal. The
			// vibrate switch turns vibrate into normal, and normal or silent into vibrate.
			if (switchIndex == 5) {
				mode = mode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_SILENT
						: AudioManager.RINGER_MODE_NORMAL;
			} else {
				mode = mode == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_NORMAL
						: AudioManager.RINGER_MODE_VIBRATE;
			}
			audioManager.setRingerMode(mode);
			// 铃声和振动共用情景模式，一起更新
			sendState(5, readState(5));
			sendState(6, readState(6));
			return;
		case 14:
			// Cycles through auto, low, mid and high. State 0 (auto) sets 30, state 1 sets 102,
			// state 2 sets 255, and state 3 returns to automatic.
			if (state == BRIGHTNESS_LEVELS.length) {
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS_LEVELS[state]);
			}
			break;
		case 18:
			Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, state == 0 ? 1 : 0);
			break;
		case 10:
			Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, state == 0 ? 1 : 0);
			break;
		case 2:
			// A timeout of 30000 ms reads as step 1 and becomes 60000. Step 4 (600000) or a longer
			// value wraps around to 15000.
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
					state >= TIMEOUTS.length - 1 ? TIMEOUTS[0] : TIMEOUTS[state + 1]);
			break;
		case 17:
			ContentResolver.setMasterSyncAutomatically(state == 0);
			break;
		case 13:
			CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			try {
				String[] cameraIds = cameraManager.getCameraIdList();
				if (cameraIds.length > 0) {
					// The flag flips only after setTorchMode returns, so a thrown exception leaves
					// it matching the last torch state this app set.
					cameraManager.setTorchMode(cameraIds[0], !torchOn);
					torchOn = !torchOn;
				}
			} catch (Exception e) {
				LogUtils.logException("SwitchController", e);
			}
			break;
		case 19:
			// The airplane, location, roaming, tethering and storage switches open settings
			// screens, and these cases return before any broadcast.
			openSettings(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
			return;
		case 11:
			openSettings(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return;
		case 20:
			openSettings(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			return;
		case 1:
			openSettings(new Intent(Settings.ACTION_TETHER_SETTINGS));
			return;
		case 4:
			openSettings(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
			return;
		case 3:
			openSettings(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
			return;
		case 16:
			// 电量使用界面
			ComponentEntry entry = (ComponentEntry) new ComponentEntry().entries.get(0);
			Intent intent = new Intent();
			intent.setClassName(entry.getPackageName(), entry.getFullName());
			openSettings(intent);
			return;
		case 9:
			NavigationUtils.openLockScreen(context);
			return;
		default:
			return;
		}
		// Cases that break land here and read the setting again, so the broadcast shows what the
		// system actually stored.
		sendState(switchIndex, readState(switchIndex));
	}

	/**
	 * The index into the switch's icons in ToggleList for its current state.
	 */
	private int readState(int index) {
		ContentResolver resolver = context.getContentResolver();
		switch (index) {
		case 21:
			return getWifiManager().isWifiEnabled() ? 1 : 0;
		case 15:
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			int bluetoothState = adapter != null ? adapter.getState() : BluetoothAdapter.STATE_OFF;
			// On gives 1, turning on or off gives 2, and off gives 0; with no adapter the switch
			// reads as off.
			return bluetoothState == BluetoothAdapter.STATE_ON ? 1
					: bluetoothState == BluetoothAdapter.STATE_TURNING_ON
					|| bluetoothState == BluetoothAdapter.STATE_TURNING_OFF ? 2 : 0;
		case 5:
			// The ringer icon is 0 only in normal mode, and silent and vibrate both show 1; the
			// vibrate icon below is 1 only in vibrate mode.
			return getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? 0 : 1;
		case 6:
			return getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ? 1 : 0;
		case 14:
			if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				// Automatic brightness is icon 0, and the manual levels are icons 1 to 3.
				return 0;
			}
			int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
			int level = 0;
			// Finds the first level at or above the brightness, capped at the last one. For
			// example, 10 gives icon 1, 102 gives icon 2, and 200 gives icon 3.
			while (level < BRIGHTNESS_LEVELS.length - 1 && brightness > BRIGHTNESS_LEVELS[level]) {
				level++;
			}
			return level + 1;
		case 18:
			return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ? 1 : 0;
		case 10:
			return Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1 ? 1 : 0;
		case 2:
			int timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[1]);
			// The icon index equals the count of TIMEOUTS below the value: 30000 gives 1, and
			// 700000 gives 5.
			int step = 0;
			// 超过最长一档时用最后一个图标
			while (step < TIMEOUTS.length && timeout > TIMEOUTS[step]) {
				step++;
			}
			return step;
		case 17:
			return ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
		case 13:
			// Icon 0 shows the torch as on, going by torchOn rather than by the camera.
			return torchOn ? 0 : 1;
		case 19:
			return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1 ? 1 : 0;
		case 11:
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
		case 20:
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.isDataEnabled() ? 1 : 0;
		case 1:
			return getWifiManager().isWifiApEnabled() ? 1 : 0;
		case 4:
			return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState()) ? 1 : 0;
		case 3:
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : 1;
		default:
			return 0;
		}
	}

	/**
	 * Searches ACTION_INDEXES in order, and the position found selects the action; index 21 at
	 * position 1 sends the Wi-Fi action. An index not in the table sends nothing.
	 */
	private void sendState(int index, int state) {
		for (int i = 0; i < ACTION_INDEXES.length; i++) {
			if (ACTION_INDEXES[i] == index) {
				Intent intent = new Intent(SwitchConstants.ACTIONS[i]);
				intent.putExtra("STATUS", state);
				context.sendBroadcast(intent);
				return;
			}
		}
	}

	private void openSettings(Intent intent) {
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.logException("SwitchController", e);
		}
	}

	private WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	private int getRingerMode() {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}
}
