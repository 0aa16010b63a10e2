/*
 * Passes each received broadcast, with its context and intent, to the listener given at
 * construction; with a null listener broadcasts are ignored.
 */
package com.sytadex.go.touchhelperex.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwitchBroacastReceiver extends BroadcastReceiver{
	
	private SwitchListListener callback;
	
	public SwitchBroacastReceiver(SwitchListListener listener) {
		callback = listener;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {

		if (callback!=null) {
			callback.onSwitchAction(context, intent);
		}
	}

}
