package com.sytadex.utils.components;

import java.util.List;

/**
 * Receives the data a ComponentBase publishes.
 */
public interface ComponentListener {
	/**
	 * Runs on the thread that called setData and gets the same list object.
	 */
	void onDataChanged(List data);
}
