/*
 * Posted by showDelayed to make the view visible and start its enter animation. It stamps the
 * start time and sets animState to 1, and invalidate triggers the first frame of
 * drawEnterAnimation.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.view.View;

class ShowContainerTask implements Runnable {
	final KnobsContentView view;
	ShowContainerTask(KnobsContentView view) {
		this.view = view;
	}
	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
		view.animStartTime = System.currentTimeMillis();
		view.animState = 1;
		view.invalidate();
	}
}
