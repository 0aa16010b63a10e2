/*
 * Rebuilds the app container's items on the handler's thread when it receives the show-all message
 * carrying the slot map.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.touchPoint.AppItem;

class FloatAppHandler extends Handler {

	public static final int MESSAGE_SHOW_ALL_APPS = 4095;
	
	final FloatAppContainer container;

	FloatAppHandler(FloatAppContainer appContainer) {
		container = appContainer;
	}
	
	public void handleMessage(Message message) {
		switch (message.what) {
		case MESSAGE_SHOW_ALL_APPS:
			container.removeAllViews();
			SparseArray appsBySlot = (SparseArray) message.obj;
			message.obj = null;
			// Always builds five slots, with ids 0 to 4 matching slot numbers, fanned from -30 to
			// 30 degrees in 15 degree steps; a slot missing from the map gets null and shows the
			// add state.
			for (int i = 0; i < 5; i++) {
				FloatAppItem floatAppItem = new FloatAppItem(container.getContext());
				floatAppItem.setId(i);
				floatAppItem.setItemRotation(-30F + i * 15F);
				floatAppItem.setOnTouchListener(container);
				floatAppItem.setOnLongClickListener(container);
				floatAppItem.setTouchPoint((AppItem) appsBySlot.get(i));
				container.addView(floatAppItem);
			}
			break;

		default:
			break;
		}
	}
}
