/*
 * Saves a list of app items through the data store on its own thread, so the caller does not wait
 * for the write. The store is held through a soft reference, and the save is skipped if it has
 * been reclaimed or the list is null.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import java.lang.ref.SoftReference;
import java.util.List;

import com.sytadex.go.touchhelperex.touchPoint.apps.AppDataHandler;

class SaveDataThread extends Thread {
	private List list;
	private SoftReference storeRef;

	public SaveDataThread(List list, AppDataHandler store) {
		this.list = list;
		storeRef = new SoftReference(store);
		this.setName("save_data_thread");
	}

	@Override
	public void run() {
		AppDataHandler store = (AppDataHandler) storeRef.get();
		if (store != null && list != null && list.size() >= 0) {
			store.saveApps(list);
		}
		super.run();
	}
}
