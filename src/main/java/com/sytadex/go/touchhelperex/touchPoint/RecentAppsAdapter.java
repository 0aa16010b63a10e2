/*
 * Feeds RecentAppInfo entries to the recent-apps grid, inflating each cell once and reusing its
 * views through a RecentAppViewHolder kept in the cell's tag.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.theme.knobs.R;

import java.util.ArrayList;
import java.util.List;

class RecentAppsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final RecentAppsDialog dialog;

	public RecentAppsAdapter(RecentAppsDialog dialog, List items,
			Context context) {
		super();
		this.dialog=dialog;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Field initializers run before the constructor body, so the list starts empty and the
	 * constructor's items argument is not kept; only setItems replaces it.
	 */
	private List items = new ArrayList();

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentAppInfo appInfo = (RecentAppInfo) items.get(position);
		RecentAppViewHolder holder;

		// Only a fresh cell is inflated and searched for its views; a recycled cell returns its
		// cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_app_grid_item, null);
			holder = new RecentAppViewHolder(dialog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (RecentAppViewHolder) convertView.getTag();
		}

		if (appInfo != null) {
			holder.icon.setImageDrawable(appInfo.icon);
			holder.name.setText(appInfo.label);
		}
		return convertView;
	}

}
