package com.sytadex.go.touchhelperex.switcher;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one toggle's id, state icons, label resources (which may be null) and title.
 */
public class ToggleItem {

	public int toggleId;
	public Drawable[] icons;
	public int[] labels;
	public int titleRes;
	public int previewIconIndex;

	public ToggleItem(int toggleId, Drawable[] icons,
			int[] labels, int titleRes, int previewIconIndex) {
		super();
		this.toggleId = toggleId;
		this.icons = icons;
		this.labels = labels;
		this.titleRes = titleRes;
		this.previewIconIndex = previewIconIndex;
	}
}
