package com.sytadex.go.touchhelperex.theme.knobs.floatv;

/**
 * Posted so that showAnimated runs later on the view's thread with the given listener.
 */
class FloatContainerRunnable implements Runnable {
	final FloatContainer container;
	private final FloatContainerListener listener;

	FloatContainerRunnable(FloatContainer floatcontainer,
			FloatContainerListener floatcontainerlistener) {
		container = floatcontainer;
		listener = floatcontainerlistener;
	}

	public void run() {
		container.showAnimated(listener);
	}
}
