/*
 * Holds the FloatAppContainer it was made for and, on ACTION_EXTERNAL_APPLICATIONS_AVAILABLE,
 * calls that container's appCache loadApps with true and the container itself.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SD卡上的程序可用后重新加载应用槽位，使其图标能显示出来
 */
class AppReceiver extends BroadcastReceiver {
	final FloatAppContainer container;

	AppReceiver(FloatAppContainer container) {
		this.container = container;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and so is this one while appCache is still null.
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(intent.getAction())
				&& container.appCache != null) {
			container.appCache.loadApps(true, container);
		}
	}
}
