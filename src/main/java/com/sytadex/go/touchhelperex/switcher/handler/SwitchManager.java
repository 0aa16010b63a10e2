package com.sytadex.go.touchhelperex.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.switcher.SwitchBroacastReceiver;
import com.sytadex.go.touchhelperex.switcher.SwitchListListener;

/**
 * Keeps one SwitchController per switch index (ToggleList ids). While it holds controllers, it
 * listens to the device's own state broadcasts and has the controllers of those switches send
 * their new state.
 */
public class SwitchManager implements SwitchListListener {
	// Device broadcasts, in the same order as DEVICE_ACTION_INDEXES.
	private static final String[] DEVICE_ACTIONS = { WifiManager.WIFI_STATE_CHANGED_ACTION,
		BluetoothAdapter.ACTION_STATE_CHANGED, AudioManager.RINGER_MODE_CHANGED_ACTION,
		Intent.ACTION_AIRPLANE_MODE_CHANGED, LocationManager.PROVIDERS_CHANGED_ACTION,
		Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED,
		Intent.ACTION_MEDIA_SHARED };
	// The switch indexes whose state each device broadcast changes.
	private static final int[][] DEVICE_ACTION_INDEXES = { { 21 }, { 15 }, { 5, 6 }, { 19 }, { 11 },
		{ 16 }, { 3, 4 }, { 3, 4 }, { 3, 4 } };
	/**
	 * One manager shared by every caller, so controllers and the receiver exist at most once.
	 */
	private static SwitchManager instance;
	private SparseArray<SwitchController> controllers = new SparseArray<SwitchController>();
	private Context context;
	private SwitchBroacastReceiver receiver;

	public static synchronized SwitchManager getInstance() {
		if (instance == null) {
			instance = new SwitchManager();
		}
		return instance;
	}

	/**
	 * Gives the cached controller for the index, or makes one. The first call after construction
	 * or release also registers the receiver; later calls only add controllers.
	 */
	public synchronized SwitchController getSwitchController(Context context, int switchIndex) {
		SwitchController controller = controllers.get(switchIndex);
		if (controller == null) {
			// The application context is stored, so a controller never keeps the caller's context.
			controller = new SwitchController(context.getApplicationContext(), switchIndex);
			controllers.put(switchIndex, controller);
		}
		if (receiver == null) {
			// The context is kept so that release unregisters on the same context that registered.
			this.context = context.getApplicationContext();
			receiver = new SwitchBroacastReceiver(this);
			IntentFilter filter = new IntentFilter();
			for (String action : DEVICE_ACTIONS) {
				filter.addAction(action);
			}
			this.context.registerReceiver(receiver, filter);
			// The storage broadcasts carry the volume as a file: uri, which only a filter with
			// that scheme matches; the other broadcasts have no data and match only the first.
			filter = new IntentFilter(filter);
			filter.addDataScheme("file");
			// The same receiver object is registered twice, and release removes both registrations
			// with a single unregister.
			this.context.registerReceiver(receiver, filter);
		}
		return controller;
	}

	@Override
	public synchronized void onSwitchAction(Context context, Intent intent) {
		// One action may reach several switches, and several storage actions reach the same
		// switches 3 and 4. Only switches with a live controller are asked for their state.
		for (int i = 0; i < DEVICE_ACTIONS.length; i++) {
			if (DEVICE_ACTIONS[i].equals(intent.getAction())) {
				for (int switchIndex : DEVICE_ACTION_INDEXES[i]) {
					SwitchController controller = controllers.get(switchIndex);
					if (controller != null) {
						controller.queryState();
					}
				}
			}
		}
	}

	/**
	 * Drops the controllers and stops listening when the panel goes away.
	 */
	public synchronized void release() {
		// After release, the next getSwitchController builds new controllers and registers the
		// receiver again.
		controllers.clear();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
