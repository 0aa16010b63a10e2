/*
 * Process-wide store of the saved switch assignments. It loads them through SwitchDataHandler,
 * fills in icons and titles from SwitchDatabase, and hands the result to a ContainerRegistry.
 * loadSwitches runs applyStoredSwitches on a LoadThread or inline, and updateSwitch saves single
 * changes; both share switchInfos, which clear resets.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel;

import android.content.Context;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.switcher.ToggleItem;
import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchDatabase;
import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;
import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;
import com.sytadex.go.utils.DeviceUtils;
import com.sytadex.utils.components.ComponentBase;

import java.util.ArrayList;

/**
 * 开关数据管理。<br>
 *
 */
public class SwitchDataManager extends ComponentBase {

	private SwitchDataHandler store;
	private SparseArray<ToggleState> switchInfos;
	private Context context;
	private SwitchDatabase database;

	private static SwitchDataManager instance;

	/**
	 * @param context context
	 * @return the instance of SwitchDataManager
	 */
	public static synchronized SwitchDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new SwitchDataManager(context);
		}
		return instance;
	}

	private SwitchDataManager(Context context) {
		store = new SwitchDataHandler(context);
		this.context = context;
		database = new SwitchDatabase(context, DeviceUtils.isLargeScreen(context));
	}

	/**
	 * 加载保存的开关信息到指定容器。<br>
	 *
	 * @param async 异步加载
	 * @param listener 监听系统切换的目标容器
	 * @return switch items
	 */
	public SparseArray<ToggleState> loadSwitches(boolean async, ContainerRegistry listener) {
		if (async) {
			if (store != null) {
				new LoadThread(this, "load_switch_thread", listener).start();
			}
		} else {
			applyStoredSwitches(listener);
		}
		// In async mode this returns the map from any earlier load, or null, because the thread
		// fills it later. Callers get the fresh map through registerAll.
		return switchInfos;
	}

	/**
	 * @param listener listener
	 */
	void applyStoredSwitches(ContainerRegistry listener) {
		ArrayList<ToggleState> stateList = store.loadSwitchItems();
		// Runs on the loader thread in async mode, so registerAll is then called from that thread.
		switchInfos = buildSwitchMap(stateList);
		if (listener != null) {
			listener.registerAll(switchInfos);
		}
	}

	/**
	 * @param switchInfo switchInfo
	 * @param listener listener
	 */
	public void updateSwitch(ToggleState switchInfo, ContainerRegistry listener) {
		if (switchInfo != null) {
			if (switchInfos != null && store != null) {
				// Does nothing until a load has built switchInfos. Entries are keyed by
				// ToggleState.id, and icons and title are looked up only while drawables is still
				// null.
				switchInfos.put(switchInfo.id, switchInfo);
				store.updateSwitchId(switchInfo);
				if (switchInfo.drawables == null) {
					if (database != null) {
						ToggleItem item = database.getItem(switchInfo.index);
						if (item != null) {
							switchInfo.drawables = item.icons;
							if (context != null) {
								switchInfo.text = context.getString(item.titleRes);
							}
						}
					}
				}
				if (listener != null) {
					listener.register(switchInfo);
				}
			}
		}
	}

	/**
	 * @param stateList stateList
	 * @return sparse array of switches
	 */
	private SparseArray<ToggleState> buildSwitchMap(ArrayList<ToggleState> stateList) {
		SparseArray<ToggleState> data = new SparseArray<ToggleState>();
		if (stateList != null) {
			for (ToggleState info : stateList) {
				// Index -1 marks an unassigned switch, as set by FloatSwitchContainer.onLongClick,
				// and such a switch is left out of the map.
				if (info.index != -1) {
					if (database != null) {
						ToggleItem item = database.getItem(info.index);
						if (item != null) {
							info.drawables = item.icons;
							if (context != null) {
								info.text = context.getString(item.titleRes);
							}
						}
					}
					data.put(info.id, info);
				}
			}
		}
		return data;
	}

	/**
	 * Clear.
	 */
	public void clear() {
		if (switchInfos != null) {
			switchInfos.clear();
			switchInfos = null;
		}
	}

}
