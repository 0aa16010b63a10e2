package com.sytadex.go.touchhelperex.theme.knobs.floatv;

/**
 * Callbacks for when a FloatContainer finishes showing or hiding.
 */
public interface FloatContainerListener {
	public abstract void onContainerShown(FloatContainer floatcontainer);
	public abstract void onContainerHidden(FloatContainer floatcontainer);
}
