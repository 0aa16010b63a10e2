/*
 * Receives a FloatContainer when it is shown and when it is hidden.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

public interface FloatContainerListener {
	void onContainerShown(FloatContainer container);
	void onContainerHidden(FloatContainer container);
}
