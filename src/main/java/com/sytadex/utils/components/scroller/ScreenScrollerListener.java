package com.sytadex.utils.components.scroller;

/**
 * The view a ScreenScroller scrolls, told how the scroll goes.
 */
public interface ScreenScrollerListener {

	/**
	 * Comes on every touch down, so it can follow an earlier onScrollStart without an
	 * onScrollFinish between them.
	 */
	public void onScrollStart();

	/**
	 * Sent once a settle animation has ended and the owner sits on the current screen.
	 */
	public void onScrollFinish();

	/**
	 * Sent on release, before the animation to the target screen starts.
	 */
	public void onFlingStart();

	/**
	 * @param scroll the owner's scroll offset along the scroll axis
	 * @param size the size of one screen along that axis
	 */
	public void onScrollChanged(int scroll, int size);

	/**
	 * @param newScreen the screen now selected
	 * @param oldScreen the screen selected before
	 */
	public void onScreenChanged(int newScreen, int oldScreen);

	/**
	 * @param direction 1 towards the next screen, -1 towards the previous one
	 */
	public void onScrollDirection(int direction);
}
