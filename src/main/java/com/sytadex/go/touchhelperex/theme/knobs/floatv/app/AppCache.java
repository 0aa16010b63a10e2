/*
 * Process-wide cache of saved apps keyed by slot, backed by a PointAppDataHandler for storage.
 * loadApps reads them either inline or on a LoadAppThread and hands the resulting map to a
 * ContainerRegistry. saveApp and deleteApp update both the map and storage.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.content.Context;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.touchhelperex.touchPoint.apps.PointAppDataHandler;
import com.sytadex.utils.components.ComponentBase;

import java.util.Iterator;
import java.util.List;

public class AppCache extends ComponentBase {
	
	private static AppCache instance;
	
	private SparseArray appsBySlot; // in sorted order
	private PointAppDataHandler loader;
	
	private AppCache(Context context) {
		loader = new PointAppDataHandler(context);
	}
	
	/**
	 * The first caller's context builds the loader; contexts passed later are ignored.
	 */
	public static synchronized AppCache getInstance(Context context) {
		if (instance == null) {
			instance = new AppCache(context);
		}
		return instance;
	}
	
	public SparseArray loadApps(boolean async, ContainerRegistry listener) {
		if (async) {
			if (loader != null) {
				new LoadAppThread(this, "load_app_thread", listener).start();
			}
		} else {
			fetchApps(listener);
		}
		// In async mode this returns the map as it stands, which may be null or stale; the fresh
		// map arrives through the listener.
		return appsBySlot;
	}
	
	public void deleteApp(AppItem appItem) {
		if (appItem != null) {
			if (appsBySlot != null) {
				appsBySlot.remove(appItem.slot);
			}
			if (loader != null) {
				loader.deleteApp(appItem);
			}
		}
	}
	
	public void saveApp(AppItem appItem, ContainerRegistry listener) {
		// Nothing is saved until a load has built the map, and after clear the call does nothing.
		if (appItem != null && appsBySlot != null && loader != null) {
			appsBySlot.put(appItem.slot, appItem);
			loader.saveApp(appItem);
			if (listener != null) {
				listener.register(appItem);
			}
		}
	}
	
	void fetchApps(ContainerRegistry listener) {
		// Runs on the loader thread when async, writing appsBySlot without synchronisation.
		appsBySlot = toSparseArray(loader.loadSavedApps());
		if (listener != null) {
			listener.registerAll(appsBySlot);
		}
	}
	
	private SparseArray toSparseArray(List appList) {
		SparseArray sparseArray = new SparseArray();
		if (appList != null) {
			for (Iterator iterator = appList.iterator(); iterator.hasNext(); ) {
				AppItem appItem = (AppItem) iterator.next();
				// Apps sharing a slot overwrite each other, so the last one in the list wins; a
				// null list yields an empty map.
				sparseArray.put(appItem.slot, appItem);
			}
		}
		return sparseArray;
	}
	
	public void clear() {
		if (appsBySlot != null) {
			appsBySlot.clear();
			appsBySlot = null;
		}
	}

}
