package com.sytadex.utils.components.scroll;

/**
 * Told when the number of screens or the current screen changes.
 */
public interface ScreenChangeListener {

	/**
	 * In both methods the value before the change comes first, then the value after it.
	 */
	public void onScreenCountChanged(int previous, int current);

	public void onCurrentScreenChanged(int previous, int current);
}
