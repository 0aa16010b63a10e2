package com.sytadex.go.touchhelperex.switcher;

import android.graphics.drawable.Drawable;

public class ToggleState {
	public int index;
	public int id;
	public Drawable icon;
	public String text;
	public Drawable[] drawables;
	public boolean checked;

	/**
	 * The -1 defaults are overwritten right away by the arguments.
	 */
	public ToggleState(int id, int index) {
		this.index = -1;
		this.id = -1;
		this.icon = null;
		this.text = null;
		this.checked = false;
		this.id = id;
		this.index = index;
	}

	/**
	 * Null is ignored, so the icon that was there before is kept.
	 */
	public void setIcon(Drawable icon) {
		if (icon != null)
			this.icon = icon;
	}
}
