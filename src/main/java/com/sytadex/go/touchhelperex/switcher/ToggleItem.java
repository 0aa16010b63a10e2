package com.sytadex.go.touchhelperex.switcher;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one toggle's id, state icons, label resources (which may be null) and title,
 * together with the list it belongs to.
 */
public class ToggleItem {

	public int toggleId;
	public Drawable[] icons;
	public int[] labels;
	public int titleRes;
	public int type;

	final ToggleList owner;

	public ToggleItem(ToggleList owner, int toggleId, Drawable[] icons,
			int[] labels, int titleRes, int type) {
		super();
		this.owner = owner;
		this.toggleId = toggleId;
		this.icons = icons;
		this.labels = labels;
		this.titleRes = titleRes;
		this.type = type;
	}
}
