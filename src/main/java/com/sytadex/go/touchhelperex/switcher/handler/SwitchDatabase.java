/*
 * Builds one ToggleList from the context and the init flag, and answers each switch index with the
 * ToggleItem that list returns for it.
 */
package com.sytadex.go.touchhelperex.switcher.handler;

import android.content.Context;

import com.sytadex.go.touchhelperex.switcher.ToggleItem;
import com.sytadex.go.touchhelperex.switcher.ToggleList;

/**
 * The switches' icons and titles, looked up by switch index.
 */
public class SwitchDatabase {
	private ToggleList toggleList;

	public SwitchDatabase(Context context, boolean classHasInited) {
		toggleList = new ToggleList(context, classHasInited);
	}

	public ToggleItem getItem(int switchIndex) {
		return toggleList.getToggle(switchIndex);
	}
}
