/*
 * Relays each broadcast it receives to the date view, which reformats its date and time text and
 * redraws.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DateChangeReceiver extends BroadcastReceiver {
	final KnobsDateView dateView;

	DateChangeReceiver(KnobsDateView dateView) {
		this.dateView = dateView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		dateView.updateTime();
	}
}
