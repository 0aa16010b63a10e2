/*
 * Mutable state for one toggle: id and index come from the constructor, and the other public
 * fields are set directly.
 */
package com.sytadex.go.touchhelperex.switcher;

import android.graphics.drawable.Drawable;

public class ToggleState {
	public int index;
	public int id;
	public Drawable icon;
	public String text;
	public Drawable[] drawables;
	public boolean checked;

	public ToggleState(int id, int index) {
		this.id = id;
		this.index = index;
	}

	/**
	 * A null icon is ignored, so the previous icon stays.
	 */
	public void setIcon(Drawable icon) {
		if (icon != null)
			this.icon = icon;
	}
}
