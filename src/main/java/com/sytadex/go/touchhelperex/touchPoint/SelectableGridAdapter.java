/*
 * Adapts a list of AppItem entries to a selectable app grid. Each cell shows the item's icon and
 * label over a background picked at random from four, marks selected items with a check image, and
 * carries the AppItem as its tag so a click can read it back from the view. A position's
 * background is chosen once and kept in backgroundIds, so redrawing that cell does not change it.
 * release drops the list, the background map and the context, after which the adapter reports no
 * items.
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

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

import java.util.List;
import java.util.Random;

/**
 * 可选择的应用grid view的Adapter
 * 
 */
public class SelectableGridAdapter extends BaseAdapter {
	private static int[] iconBackgrounds = {R.drawable.iconback_4_def3_1, R.drawable.iconback_4_def3_2,
		R.drawable.iconback_4_def3_3, R.drawable.iconback_4_def3_4};
	private Context context;
	private List items;
	private int pageIndex;
	/**
	 * Maps a grid position to the background resource drawn there; getView fills it lazily.
	 */
	private SparseArray backgroundIds;
	private Random random;

	/**
	 * @param context
	 *            Context
	 */
	public SelectableGridAdapter(Context context, List items, int pageIndex) {
		this.context = context;
		this.items = items;
		this.pageIndex = pageIndex;
		backgroundIds = new SparseArray();
		// Seeded from the current time; it is used only to pick backgrounds.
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
		return getItemAt(position);
	}

	public AppItem getItemAt(int position) {
		AppItem item = null;
		// A position at or past the end, or a list that release has cleared, gives null instead of
		// throwing.
		if (items != null && items.size() > position) {
			item = (AppItem) items.get(position);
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
		// Returns null when the position has no item or the cell could not be inflated.
		View view = null;
		AppItem appItem = getItemAt(position);
		if (appItem != null) {
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.folder_grid_item, parent, false);
				}
			} catch (InflateException e) {
				LogUtils.logException("SelectableGridViewAdapter", e);
			}

			if (convertView != null) {
				TextView name = (TextView) convertView.findViewById(R.id.name);
				ImageView icon = (ImageView) convertView
						.findViewById(R.id.icon);
				ImageView iconBg = (ImageView) convertView
						.findViewById(R.id.icon_bg);

				ImageView choice = (ImageView) convertView
						.findViewById(R.id.choice);

				if (appItem.selected) {
					choice.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the space of the check image, so selected
					// and unselected cells keep the same layout.
					choice.setVisibility(View.INVISIBLE);
				}
				// Example: if position 5 is drawn first and the random index is 2,
				// iconback_4_def3_3 is stored, and later redraws of position 5 reuse it.
				if (backgroundIds.get(position) == null) {
					backgroundIds.put(position, iconBackgrounds[random
							.nextInt(iconBackgrounds.length)]);
				}
				iconBg.setBackgroundResource((Integer) backgroundIds
						.get(position));
				Drawable drawable = appItem.icon;
				String labelString = appItem.label;

				if (drawable != null) {
					icon.setBackgroundDrawable(drawable);
				}

				if (labelString != null) {
					name.setText(labelString);
				}

				convertView.setTag(appItem);
				view = convertView;
			}
		}
		return view;
	}
}
