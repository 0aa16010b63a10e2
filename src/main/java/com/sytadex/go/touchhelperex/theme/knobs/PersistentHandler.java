/*
 * Runs the delayed navigation actions that PersistentService's schedule methods post. Each message
 * code from MESSAGE_LOCK to MESSAGE_SYSTEM maps to one action, called with the service's
 * application context.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.os.Handler;
import android.os.Message;

import com.sytadex.go.touchhelperex.theme.knobs.utils.NavigationUtils;
import com.sytadex.go.touchhelperex.touchPoint.RecentAppsHandler;

class PersistentHandler extends Handler {
	final PersistentService service;
	PersistentHandler(PersistentService service) {
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		// MESSAGE_TASKS goes to RecentAppsHandler, and the other listed codes go to
		// NavigationUtils. Unlisted codes are ignored.
		switch (msg.what) {
			case Constants.MESSAGE_LOCK :
				NavigationUtils.openLockScreen(service.getApplicationContext());
				break;
			case Constants.MESSAGE_HOME :
				NavigationUtils.goHome(service.getApplicationContext());
				break;
			case Constants.MESSAGE_TASKS :
				RecentAppsHandler.showRecentApps(service.getApplicationContext());
				break;
			case Constants.MESSAGE_SCREEN :
				NavigationUtils
						.takeScreenshot(service.getApplicationContext());
				break;
			case Constants.MESSAGE_PANEL :
				NavigationUtils
						.openCustomPanel(service.getApplicationContext());
				break;
			case Constants.MESSAGE_SETTINGS :
				NavigationUtils.openTouchHelperSettings(service
						.getApplicationContext());
				break;
			case Constants.MESSAGE_THEMES :
				NavigationUtils.openThemeManager(service
						.getApplicationContext());
				break;
			case Constants.MESSAGE_SYSTEM :
				NavigationUtils.openSystemSettings(service
						.getApplicationContext());
				break;
		}
	}
}
