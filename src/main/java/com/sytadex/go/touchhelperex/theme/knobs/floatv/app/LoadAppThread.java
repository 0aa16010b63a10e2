/*
 * Runs AppCache.fetchApps off the calling thread, so the listener's registerAll is called on this
 * thread.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;

class LoadAppThread extends Thread {

	final AppCache appCache;
	private final ContainerRegistry listener;
	
	LoadAppThread(AppCache appCache, String threadName, ContainerRegistry listener) {
		super(threadName);
		this.appCache = appCache;
		this.listener = listener;
	}
	
	
	public void run() {
		super.run();
		appCache.fetchApps(listener);
	}
	
}
