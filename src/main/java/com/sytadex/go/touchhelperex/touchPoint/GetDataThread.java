/*
 * Loads the launcher apps for the app choice screen on a background thread, sorts them by name and
 * posts them as message 1, which ChoiceAppsHandler turns into grid pages. The handler and the data
 * store are held through soft references. If the store has been reclaimed nothing is loaded, and
 * if the handler has been reclaimed the sorted list is not posted.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.os.Handler;
import android.os.Message;

import com.sytadex.go.touchhelperex.touchPoint.apps.AppDataHandler;
import com.sytadex.go.touchhelperex.touchPoint.apps.AppNameComparator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GetDataThread extends Thread {
	final ChoiceAPPsActivity activity;

	private SoftReference handlerRef;
	private SoftReference dataStoreRef;

	public GetDataThread(ChoiceAPPsActivity activity, Handler handler, AppDataHandler store) {
		this.activity = activity;
		this.setName("get_data_thread");
		handlerRef = new SoftReference(handler);
		dataStoreRef = new SoftReference(store);
	}

	@Override
	public void run() {
		AppDataHandler store = (AppDataHandler) dataStoreRef.get();
		if (store != null) {
			// Type 2 starts from the stored package names and type 1 starts with an empty list.
			// Any other type keeps the activity's current selectedApps.
			if (activity.choiceType == 2) {
				activity.selectedApps = store.getPackageNames();
			} else if (activity.choiceType == 1) {
				activity.selectedApps = new ArrayList();
			}
			// destroyed is checked after each slow step so a closed activity is not updated; lists
			// already loaded are cleared through clearAppItems.
			if (activity.destroyed) {
				return;
			}
			List list = store.loadLauncherApps(activity.selectedApps, true);
			if (activity.destroyed) {
				activity.clearAppItems(list);
				return;
			}
			Collections.sort(list, new AppNameComparator());
			if (activity.destroyed) {
				activity.clearAppItems(list);
				return;
			}
			Handler handler = (Handler) handlerRef.get();
			if (handler != null) {
				// obtainMessage gives a pooled message already bound to this handler.
				Message msg = handler.obtainMessage();
				msg.obj = list;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
		super.run();
	}
}
