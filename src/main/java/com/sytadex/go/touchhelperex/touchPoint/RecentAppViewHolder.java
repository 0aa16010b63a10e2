/*
 * Caches a grid cell's icon and name views; it is stored as the cell's tag so a recycled cell can
 * skip findViewById.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.widget.ImageView;
import android.widget.TextView;

class RecentAppViewHolder {
	public ImageView icon;
	public TextView name;
	final RecentAppsDialog dialog;

	RecentAppViewHolder(RecentAppsDialog dialog) {
		this.dialog=dialog;
	}
}
