/*
 * Switches the shown container by its integer id, and KnobsContentView implements it.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

public interface ContainerSwitcher {

	void switchTo(int id);
}
