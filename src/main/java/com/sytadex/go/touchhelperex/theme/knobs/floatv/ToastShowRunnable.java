/*
 * Shows the container's shared toast; showToast posts it 100 ms after cancelling the previous one.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

class ToastShowRunnable implements Runnable {
	final FloatMoreContainer container;

	ToastShowRunnable(FloatMoreContainer container) {
		this.container = container;
	}

	public void run() {
		container.toast.show();
	}
}
