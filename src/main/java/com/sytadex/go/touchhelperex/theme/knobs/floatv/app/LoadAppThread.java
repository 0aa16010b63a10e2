package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;

/**
 * Background thread that fetches saved apps and reports them to the listener.
 */
class LoadAppThread extends Thread {

	final AppCache owner;
	private final ContainerRegistry listener;
	
	LoadAppThread(AppCache appcache, String threadName, ContainerRegistry appcontainerlistener) {
		super(threadName);
		owner = appcache;
		listener = appcontainerlistener;
	}
	
	
	public void run() {
		super.run();
		owner.fetchApps(listener);
	}
	
}
