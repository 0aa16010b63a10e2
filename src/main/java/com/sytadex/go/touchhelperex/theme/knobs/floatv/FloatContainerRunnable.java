/*
 * Wraps a call to container.showAnimated(listener) so it can be posted to a view or handler and
 * run later, for example after a delay.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

class FloatContainerRunnable implements Runnable {
	final FloatContainer container;
	private final FloatContainerListener listener;

	FloatContainerRunnable(FloatContainer container,
			FloatContainerListener listener) {
		this.container = container;
		this.listener = listener;
	}

	public void run() {
		container.showAnimated(listener);
	}
}
