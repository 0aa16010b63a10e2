/*
 * Adapts a list of ToggleState entries to a selectable switch grid. Each cell shows the switch's
 * icon and text, shows a check image when the switch is checked, and carries the ToggleState as
 * its tag. The first time a position is drawn, a background resource picked at random from four is
 * recorded for it. release drops the list, the map and the context, after which getCount returns
 * 0.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

import java.util.List;
import java.util.Random;

/**
 * 开关选择grid view的Adapter
 * 
 */
public class SwitchSelectableGridAdapter extends BaseAdapter {
	private static int[] iconBackgrounds = { R.drawable.iconback_4_def3_1, R.drawable.iconback_4_def3_2,
		R.drawable.iconback_4_def3_3, R.drawable.iconback_4_def3_4};
	private Context context;
	private List items;
	private int pageIndex;
	/**
	 * Maps a position to a background resource id, filled the first time that position is drawn.
	 */
	private SparseArray backgroundIds;
	private Random random;

	/**
	 * @param context
	 *            Context
	 */
	public SwitchSelectableGridAdapter(Context context, List items,int pageIndex) {
		this.context = context;
		this.items = items;
		this.pageIndex = pageIndex;
		backgroundIds = new SparseArray();
		random = new Random(System.currentTimeMillis());
	}

	public void release() {
		if (backgroundIds != null) {
			backgroundIds.clear();
			backgroundIds = null;
		}
		if (items != null) {
			items = null;
		}
		context = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return getSwitchAt(position);
	}

	public ToggleState getSwitchAt(int position) {
		ToggleState item = null;
		// An out-of-range position, or a list that release has cleared, gives null.
		if (items != null && items.size() > position) {
			item = (ToggleState) items.get(position);
		}
		return item;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when the position has no switch, or when inflation failed and there was no
		// recycled view.
		View view = null;
		ToggleState toggle = getSwitchAt(position);
		if (toggle != null) {
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.folder_grid_item, parent, false);
				}
			} catch (InflateException e) {
				// Inflation errors are logged, not rethrown.
				LogUtils.logException("SwitchSelectableGridViewAdapter", e);
			}

			if (convertView != null) {
				TextView name = (TextView) convertView.findViewById(R.id.name);
				ImageView icon = (ImageView) convertView
						.findViewById(R.id.icon);

				ImageView choice = (ImageView) convertView
						.findViewById(R.id.choice);

				// Checked switches show the choice image; INVISIBLE keeps the cell's layout the
				// same in both states.
				if (toggle.checked) {
					choice.setVisibility(View.VISIBLE);
				} else {
					choice.setVisibility(View.INVISIBLE);
				}
				// Example: the first draw of position 0 stores one of the four ids, say
				// iconback_4_def3_1, and later draws of that position keep it.
				if (backgroundIds.get(position) == null) {
					backgroundIds.put(position,
							iconBackgrounds[random
									.nextInt(iconBackgrounds.length)]);
				}
				Drawable drawable = toggle.icon;
				String labelString = toggle.text;

				if (drawable != null) {
					icon.setBackgroundDrawable(drawable);
				}

				if (labelString != null) {
					name.setText(labelString);
				}

				// The tag lets a click read the ToggleState back from the view.
				convertView.setTag(toggle);
				view = convertView;
			}
		}
		return view;
	}
}
