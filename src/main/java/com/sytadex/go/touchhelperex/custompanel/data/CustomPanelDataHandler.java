/*
 * Loads and stores the ordered feature lists of custom panels, using a table store and the
 * config_file preferences. For each container, loadFeatures either reads rows from the store or
 * builds a hard-coded default list. A preference flag records that defaults have gone through
 * buildDefaultFeatures. That method saves its list and then sets the flag, so later loads query
 * the store. Container 3 never touches the store or the flags. updateFeature replaces a row by
 * deleting on feature index in container 0 and then inserting the new item.
 */
package com.sytadex.go.touchhelperex.custompanel.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.custompanel.FeatureItem;
import com.sytadex.go.touchhelperex.data.CursorUtils;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义屏数据对象操作类
 * 
 * 该类主要用来加载，存储自定义屏数据。在应用程序首次运行的时候会将默认的配置信息写入到数据表中
 * 
 * 
 */
public class CustomPanelDataHandler {

	/**
	 * When the constructor gets a null context, all three fields stay null. Loads then fall back
	 * to default lists, because saveFeatures, insertFeature and markModified do nothing without a
	 * store or preferences.
	 */
	private Context context;
	private DataAccess store;
	private SharedPreferences prefs;

	public CustomPanelDataHandler(Context context) {
		if (context != null) {
			this.context = context;
			store = new CustomPanelItemStore(this.context);
			// CustomPanelDbHelper resets these same flags in the same file when it drops the
			// table, which keeps the flags and the table contents in step.
			prefs = this.context.getSharedPreferences("config_file", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 根据已经存在的自定义屏（Main Custom Panel || Setting Custom Panel || BackUp Custom Panel）的id拿到该自定义屏下数据
	 * 
	 * @param containerId
	 */
	public ArrayList loadFeatures(int containerId) {
		// Container 3 skips the flag and the store: every call builds a fresh default list and
		// nothing is saved.
		if (containerId == 3) {
			// 获取备份数据
			return buildDefaultFeatures(containerId);
		}

		boolean isFromDb = false;
		if (prefs != null) {
			// Only container 0 has its own flag. Every other container id shares the setting flag,
			// so marking one of them makes all of them read from the store.
			if (containerId == 0) {
				isFromDb = prefs.getBoolean("main_container_feature_is_modified_key", false);
			} else {
				isFromDb = prefs.getBoolean("setting_container_feature_is_modified_key", false);
			}
		}

		// Example: on first run for container 0 the flag is false, so five defaults are inserted
		// and the flag is set. The next call returns those rows, including any later edits.
		if (isFromDb) {
			return queryFeatures(containerId);
		} else {
			return buildDefaultFeatures(containerId);
		}
	}

	/**
	 * Rows come back sorted by feature_index. Returns null when there is no store, and an empty
	 * list when nothing matches or the query fails.
	 */
	private ArrayList queryFeatures(int containerId) {

		ArrayList<FeatureItem> items = null;

		if (store != null) {

			items = new ArrayList<FeatureItem>();
			Cursor cursor = null;
			try {
				// A null projection fetches every column. The store orders rows by feature_index,
				// so the list keeps the panel's display order.
				cursor = store.query(null, "container_id = ?", new String[] { String.valueOf(containerId) });
				// An empty result gives an empty list rather than null, and the finally block
				// still runs on this early return.
				if (cursor == null || cursor.getCount() <= 0) {
					return items;
				}

				if (cursor.moveToFirst()) {

					do {

						FeatureItem item = new FeatureItem();
						item.setFeatureId(cursor.getInt(cursor.getColumnIndex("feature_id")));
						item.setFeatureIndex(cursor.getInt(cursor.getColumnIndex("feature_index")));
						// The container id comes from the argument, not the row; it matches the
						// row because of the selection.
						item.setContainerId(containerId);

						// 将数据s对象添加的集合中
						items.add(item);

					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				// A failure is logged and not rethrown, so the caller gets whatever rows were read
				// before it.
				LogUtils.logException("CustomPanelDataHandler", e);
			} finally {
				CursorUtils.closeCursor(cursor);
			}
		}

		return items;
	}

	/**
	 * 构建包含全部功能项的默认列表
	 * 
	 */
	public ArrayList getDefaultFeatures() {

		// Thirteen items with feature ids 1 to 13, each with index -1 and container 0. None of
		// them is written to the store.
		ArrayList<FeatureItem> items = new ArrayList<FeatureItem>();
		items.add(new FeatureItem(1, -1, 0));
		items.add(new FeatureItem(2, -1, 0));
		items.add(new FeatureItem(3, -1, 0));
		items.add(new FeatureItem(4, -1, 0));
		items.add(new FeatureItem(5, -1, 0));
		items.add(new FeatureItem(6, -1, 0));
		items.add(new FeatureItem(7, -1, 0));
		items.add(new FeatureItem(8, -1, 0));
		items.add(new FeatureItem(9, -1, 0));
		items.add(new FeatureItem(10, -1, 0));
		items.add(new FeatureItem(11, -1, 0));
		items.add(new FeatureItem(12, -1, 0));
		items.add(new FeatureItem(13, -1, 0));

		return items;
	}

	/**
	 * 构造已经存在的自定义屏（Main Custom Panel || Setting Custom Panel || BackUp Custom Panel）下的缺省数据
	 * 
	 * @param containerId
	 */
	private ArrayList buildDefaultFeatures(int containerId) {

		ArrayList<FeatureItem> items = new ArrayList<FeatureItem>();

		// Container 0 gets five items whose indexes 0 to 4 set the display order: feature 2 comes
		// first and feature 1 last.
		if (containerId == 0) {

			items.add(new FeatureItem(2, 0, containerId));
			items.add(new FeatureItem(3, 1, containerId));
			items.add(new FeatureItem(5, 2, containerId));
			items.add(new FeatureItem(4, 3, containerId));
			items.add(new FeatureItem(1, 4, containerId));
		} else if (containerId == 3) {
			items.add(new FeatureItem(5, 0, containerId));
			items.add(new FeatureItem(7, 1, containerId));
			items.add(new FeatureItem(13, 2, containerId));
			items.add(new FeatureItem(6, 3, containerId));
			items.add(new FeatureItem(12, 4, containerId));
			return items;
		}

		// Rows are inserted before the flag is set, so the flag only turns true once the defaults
		// have been handed to the store.
		saveFeatures(items);
		// 更新首选项
		markModified(containerId);

		return items;
	}

	/**
	 * 根据feature index在主自定义屏中删除数据
	 * 
	 * @param featureIndex
	 */
	public void removeByFeatureIndex(int featureIndex) {
		// An index of -1, as getDefaultFeatures uses, has no slot and so no row to delete.
		// Deletion targets container 0 whatever container the item itself names.
		if (featureIndex != -1) {
			store.delete("feature_index = ? AND container_id = ?", new String[] { String.valueOf(featureIndex),
					String.valueOf(0) });
		}
	}

	/**
	 * 更新自定义屏中的数据 注：先删除后插入
	 * 
	 * @param feature
	 */
	public void updateFeature(FeatureItem feature) {
		// Delete then insert keeps a single row per index in container 0. The new row takes its
		// index and container from the feature itself.
		removeByFeatureIndex(feature.getFeatureIndex());
		insertFeature(feature);
	}

	/**
	 * 批量存入数据
	 * 
	 * @param features
	 */
	private void saveFeatures(List features) {
		if (features == null || features.size() < 0) {
			return;
		}
		if (store != null) {
			Iterator iterator = features.iterator();
			while (iterator.hasNext()) {
				// Each item becomes its own row, inserted in list order with no transaction around
				// the loop.
				insertFeature((FeatureItem) iterator.next());
			}
		}
	}

	/**
	 * 存入数据
	 * 
	 * @param feature
	 */
	private void insertFeature(FeatureItem feature) {
		if (feature == null || store == null) {
			return;
		}
		// The id column autoincrements, so only the three feature columns are set.
		ContentValues contentValues = new ContentValues();
		contentValues.put("feature_id", feature.getFeatureId());
		contentValues.put("feature_index", feature.getFeatureIndex());
		contentValues.put("container_id", feature.getContainerId());
		store.insert(contentValues);
	}

	/**
	 * 更新首选项
	 * 
	 * @param containerId
	 */
	private void markModified(int containerId) {
		if (prefs != null) {
			if (containerId == 0) {
				// commit writes synchronously, so a load that follows sees the flag at once.
				prefs.edit().putBoolean("main_container_feature_is_modified_key", true).commit();
			} else {
				prefs.edit().putBoolean("setting_container_feature_is_modified_key", true).commit();
			}
		}
	}

}
