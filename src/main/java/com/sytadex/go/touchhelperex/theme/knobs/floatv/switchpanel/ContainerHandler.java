/*
 * Builds the five switch buttons on the thread that owns this handler, after SwitchDataManager
 * hands over the saved switches, possibly from its loader thread. Each button gets a fanned
 * rotation and the container's listeners, and is indexed in the container's switchItems map.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.switcher.ToggleState;

/**
 * 处理消息的Handler。<br>
 *
 */
class ContainerHandler extends Handler {
	static final int INIT_VIEWS = 255;
	private static final float START_ROTATION = -30.0F;
	private static final float DISTANCE = 15.0F;

	private final FloatSwitchContainer container;

	/**
	 * @param container container
	 */
	ContainerHandler(FloatSwitchContainer container) {
		super();
		this.container = container;
	}

	/*(non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)*/
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_VIEWS:
			SparseArray<ToggleState> switchList = ((SparseArray<ToggleState>) msg.obj);
			// Slots 0 to 4 are looked up by key in the given map, which SwitchDataManager keys by
			// ToggleState.id. Rotation steps by 15 degrees, so slot 0 gets -30 and slot 4 gets 30.
			for (int index = 0; index < 5; index++) {
				FloatSwitchItem item = new FloatSwitchItem(container.getContext());
				item.setItemRotation(START_ROTATION + index * DISTANCE);
				item.setOnLongClickListener(container);
				item.setOnTouchListener(container);
				ToggleState info = switchList.get(index);
				item.setSwitchInfo(info, true);
				item.setId(index);
				container.addView(item);
				if (info != null) {
					container.switchItems.put(info.index, item);
				}
			}
		}
	}

}
