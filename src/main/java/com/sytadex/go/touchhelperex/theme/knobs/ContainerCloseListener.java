/*
 * Chains one step of a container swap. When the outgoing float container finishes hiding, it is
 * set GONE, the target becomes KnobsContentView's current container, and the target is shown with
 * animation.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.view.View;

import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainerListener;

class ContainerCloseListener implements FloatContainerListener {
	final KnobsContentView owner;
	private final FloatContainer container;

	ContainerCloseListener(KnobsContentView owner, FloatContainer container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void onContainerShown(FloatContainer container) {
	}

	@Override
	public void onContainerHidden(FloatContainer container) {
		container.setVisibility(View.GONE);
		// Assigned even when the target is null, so an unknown id leaves no current container.
		owner.currentContainer = this.container;
		if (this.container != null) {
			this.container.showAnimated(null);
		}
	}
}
