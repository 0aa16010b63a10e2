/*
 * Hosts a panel of floating switch buttons and keeps them in step with switch broadcasts. On
 * construction it asks the shared SwitchDataManager to load the saved switches in the background;
 * its registerAll callback posts to ContainerHandler, which builds the buttons, and a receiver is
 * registered for the actions in SwitchConstants. Each broadcast is mapped to a switch index and
 * routed to the matching button. A long press unassigns a button, and onDataChanged assigns a
 * chosen switch to the last pressed one. clearItems is the only place that unregisters the
 * receiver and detaches from the manager.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.sytadex.go.touchhelperex.switcher.SwitchBroacastReceiver;
import com.sytadex.go.touchhelperex.switcher.SwitchConstants;
import com.sytadex.go.touchhelperex.switcher.SwitchListListener;
import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchManager;
import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatItem;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BatteryIconDrawable;
import com.sytadex.go.utils.DisplayUtils;
import com.sytadex.utils.components.ComponentListener;

import java.util.List;

/**
 * 切换开关。<br>
 *
 */
public class FloatSwitchContainer extends FloatContainer implements View.OnLongClickListener, View.OnTouchListener,
		SwitchListListener, ContainerRegistry, ComponentListener {
	/**
	 * Button last touched or long-pressed; onDataChanged binds the newly chosen switch to it.
	 */
	private View selectedView;
	private IntentFilter intentFilter;
	/**
	 * Buttons keyed by ToggleState.index, the same key that indexOfAction and handleBatteryIntent
	 * produce. clearItems sets it to null, which is why it is null-checked elsewhere.
	 */
	SparseArray<FloatSwitchItem> switchItems;
	private SwitchBroacastReceiver receiver;
	private BatteryIconDrawable batteryDrawable;
	/**
	 * Created during field initialisation, so it binds to the looper of the thread constructing
	 * this view, and messages posted from the loader thread run there.
	 */
	private Handler handler = new ContainerHandler(this);
	private SwitchDataManager dataManager;

	/**
	 * @param context context
	 */
	public FloatSwitchContainer(Context context) {
		super(context);
		init();
	}

	/**
	 * @param context context
	 * @param attrs attrs
	 * @param defStyle defStyle
	 */
	public FloatSwitchContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * @param context context
	 * @param attrs attrs
	 */
	public FloatSwitchContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		switchItems = new SparseArray<FloatSwitchItem>();
		dataManager = SwitchDataManager.getInstance(getContext().getApplicationContext());
		// Loading is asynchronous, so the buttons appear only once registerAll is called back. The
		// listener is added to receive onDataChanged.
		dataManager.loadSwitches(true, this);
		dataManager.addListener(this);
		intentFilter = new IntentFilter();

		for (String action : SwitchConstants.ACTIONS) {
			intentFilter.addAction(action);
		}
		receiver = new SwitchBroacastReceiver(this);
		getContext().registerReceiver(receiver, intentFilter);
	}

	/* (non-Javadoc)
	 * @see com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry
	 * #registerAll(android.util.SparseArray) */
	@Override
	public void registerAll(SparseArray states) {
		// May be called from the loader thread, so building the views is posted to the handler
		// instead of done here.
		Message msg = handler.obtainMessage();
		msg.what = ContainerHandler.INIT_VIEWS;
		msg.obj = states;
		handler.sendMessage(msg);
	}

	/* (non-Javadoc)
	 * @see com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry#
	 * register(java.lang.Object) */
	@Override
	public void register(Object detail) {
		// Reached from SwitchDataManager.updateSwitch when onLongClick passes this container as
		// the listener.
		onSwitchInfo((ToggleState) detail);
	}

	/**
	 * @param switchInfo switchInfo
	 */
	public void onSwitchInfo(ToggleState switchInfo) {

	}

	/**
	 * Registers the switch receiver again if it has been released.
	 */
	public void registerReceiverIfReleased() {
		if (receiver == null) {
			receiver = new SwitchBroacastReceiver(this);
			getContext().registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public void clearItems() {
		super.clearItems();
		// Drops any pending INIT_VIEWS message so that no buttons are added after teardown.
		handler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		SwitchManager.getInstance().release();
		if (switchItems != null) {
			switchItems.clear();
			switchItems = null;
		}
		if (batteryDrawable != null) {
			batteryDrawable.release();
			batteryDrawable = null;
		}
		if (dataManager != null) {
			dataManager.removeListener(this);
			// The manager is a shared singleton, so it is detached and emptied rather than
			// destroyed; a later container gets the same instance and loads again.
			dataManager.clear();
			dataManager = null;
		}
	}

	@Override
	public void onSwitchAction(Context context, Intent intent) {
		// Battery broadcasts carry a level rather than a status index and are consumed separately.
		if (handleBatteryIntent(intent)) {
			return;
		}

		String action = intent.getAction();
		int index = indexOfAction(action);
		FloatSwitchItem item = null;
		if (index != -1 && switchItems != null) {
			item = switchItems.get(index);
		}
		if (item != null) {
			// A missing STATUS extra reads as 0, which selects the item's first drawable.
			int status = intent.getIntExtra("STATUS", 0);
			item.setStatus(status);
		}
	}

	/**
	 * Maps a broadcast action to the switch index used as the key in switchItems. An unknown
	 * action yields -1, which onSwitchAction ignores; for example, the wifi action gives 21.
	 */
	private int indexOfAction(String action) {
		if (action.equals("touch_helper_switch_airplane_change")) {
			return 19;
		} else if (action.equals("touch_helper_switch_wifi_change")) {
			return 21;
		} else if (action.equals("touch_helper_switch_auto_rotate_change")) {
			return 18;
		} else if (action.equals("touch_helper_switch_auto_sync_change")) {
			return 17;
		} else if (action.equals("touch_helper_switch_brightness_change")) {
			return 14;
		} else if (action.equals("touch_helper_switch_blue_tooth_change")) {
			return 15;
		} else if (action.equals("touch_helper_switch_gprs_change")) {
			return 20;
		} else if (action.equals("touch_helper_switch_gps_change")) {
			return 11;
		} else if (action.equals("touch_helper_switch_lock_screen_change")) {
			return 9;
		} else if (action.equals("touch_helper_switch_ringer_change")) {
			return 5;
		} else if (action.equals("touch_helper_switch_vibrate_change")) {
			return 6;
		} else if (action.equals("touch_helper_haptic_feedback_change")) {
			return 10;
		} else if (action.equals("touch_helper_flash_light_change")) {
			return 13;
		} else if (action.equals("touch_helper_switch_timeout_change")) {
			return 2;
		} else if (action.equals("touch_helper_switch_sd_volume_mount_change")) {
			return 3;
		} else if (action.equals("touch_helper_switch_sd_mount_change")) {
			return 4;
		} else if (action.equals("touch_helper_switch_wifi_ap_change")) {
			return 1;
		}

		return -1;
	}

	/**
	 * @param intent intent
	 * @return true if the intent is the battery broadcast.
	 */
	private boolean handleBatteryIntent(Intent intent) {
		String action = intent.getAction();
		if (action.equals("touch_helper_switch_battery_change")) {
			// Redraws the button under key 16 from the level and the BatteryManager status. The
			// drawable is created once, reused, and released in clearItems. The intent counts as
			// consumed even when no button shows the battery.
			int level = intent.getIntExtra("battery_Level", 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (switchItems != null) {
				FloatSwitchItem item = switchItems.get(16);
				if (batteryDrawable == null) {
					batteryDrawable = new BatteryIconDrawable(getContext(), DisplayUtils.dpToPx(32f),
							DisplayUtils.dpToPx(32f));
				}
				batteryDrawable.setStyle(status);
				batteryDrawable.setLevel(level);
				Drawable drawable = batteryDrawable.createDrawable(getContext());
				if (item != null) {
					item.setIcon(drawable);
				}
			}
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#
	 * onLongClick(android.view.View) */
	@Override
	public boolean onLongClick(View v) {
		selectedView = v;
		boolean success = false;
		if (v instanceof FloatSwitchItem) {
			FloatSwitchItem switchItem = (FloatSwitchItem) v;
			ToggleState switchInfo = switchItem.getSwitchInfo();
			if (switchInfo != null) {
				success = true;
				if (switchItems != null) {
					// Unassigns the switch: it is dropped from the map, and its index is set to -1
					// so that buildSwitchMap skips it on the next load. The change is then saved.
					switchItems.remove(switchInfo.index);
				}
				switchInfo.index = -1;
				dataManager.updateSwitch(switchInfo, this);
			}
			// Turns the button back into an empty add slot, so a later click opens the chooser.
			switchItem.setSwitchInfo(null, false);
		}
		return success;
	}

	@Override
	public void onDataChanged(List switchInfos) {
		if (switchInfos != null) {
			ToggleState info = (ToggleState) switchInfos.get(0);
			dataManager.updateSwitch(info, null);
			if (info != null && selectedView != null && selectedView instanceof FloatSwitchItem) {
				FloatSwitchItem selectedItem = (FloatSwitchItem) selectedView;
				selectedItem.setSwitchInfo(info, true);
				if (this.switchItems != null) {
					switchItems.put(info.index, selectedItem);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener
	 * #onTouch(android.view.View, android.view.MotionEvent) */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof FloatItem) {
			FloatItem item = (FloatItem) v;
			item.onTouch(v, event);
		}
		// ACTION_DOWN records the touched button as the target for onLongClick and onDataChanged.
		// Returning false leaves the event to the click and long-click listeners.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedView = (FloatSwitchItem) v;
			break;
		}
		return false;
	}

}
