package com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel;

import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;

/**
 * 加载线程。<br>
 *
 */
class LoadThread extends Thread {
	private final SwitchDataManager manager;
	private final ContainerRegistry listener;

	/**
	 * @param manager manager
	 * @param name name
	 * @param listener listener
	 */
	LoadThread(SwitchDataManager manager, String name, ContainerRegistry listener) {
		super(name);
		this.manager = manager;
		this.listener = listener;
	}

	/*(non-Javadoc)
	 * @see java.lang.Thread#run()*/
	@Override
	public void run() {
		// Loads stored switches off the main thread and hands them to the listener, which must
		// post any view work back to its own thread.
		super.run();
		manager.applyStoredSwitches(listener);
	}

}
