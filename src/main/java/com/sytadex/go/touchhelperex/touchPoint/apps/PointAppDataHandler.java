/*
 * Stores the apps chosen for touch-point slots in a table, one row per slot, and rebuilds them as
 * AppItem objects with icons. saveApp deletes whatever row holds the item's slot, inserts the new
 * row and then sets a shared-preferences flag. loadSavedApps reads the table only once that flag
 * is set and otherwise returns null. Icons are not stored; each load resolves them from the
 * installed package through the PackageManager and falls back to a bundled drawable.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.sytadex.go.touchhelperex.data.CursorUtils;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.global.KnobsApplication;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PointAppDataHandler {
	private static final String	SHARED_PREFERENCE_POINT_APPS_IS_MODIFIED_KEY	= "point_apps_is_modified_key";

	private DataAccess			appDataStore									= null;
	private Context				context											= null;
	private SharedPreferences	preferences;

	public PointAppDataHandler(Context context) {
		// With a null context every field stays null, so loadSavedApps returns null and saveApp
		// and deleteApp do nothing.
		if (context == null) {
			return;
		}

		this.context = context;
		appDataStore = new TouchPointAppTable(this.context);
		preferences = this.context.getSharedPreferences("config_file", Context.MODE_PRIVATE);
	}

	/**
	 * Null means no save has ever been recorded, which callers must tell apart from an empty list.
	 * The flag is never cleared here, so deleting every row later yields an empty list rather than
	 * null.
	 */
	public synchronized List loadSavedApps() {
		boolean isModified = preferences != null ? preferences.getBoolean(SHARED_PREFERENCE_POINT_APPS_IS_MODIFIED_KEY, false) : false;

		if (!isModified) {
			return null;
		}

		return queryAllApps();
	}

	public void saveApp(AppItem item) {
		if (item == null || appDataStore == null) {
			return;
		}

		// Clearing the slot first keeps at most one row per app_index from this class, so saving
		// to slot 3 twice replaces the first entry instead of adding a second.
		deleteApp(item);

		ContentValues values = new ContentValues();

		values.put("pkg_name", item.packageName);
		values.put("main_class_name", item.activityName);
		values.put("app_name", item.label);
		values.put("app_index", item.slot);

		appDataStore.insert(values);

		markAppsModified();
	}

	public void deleteApp(AppItem item) {
		if (item == null || appDataStore == null) {
			return;
		}

		// Rows match on slot alone and the item's package and activity are ignored, so this
		// removes whatever app occupies that slot.
		appDataStore.delete("app_index = ?", new String[] { String.valueOf(item.slot) });
	}

	private void markAppsModified() {
		if (preferences != null) {
			preferences.edit().putBoolean(SHARED_PREFERENCE_POINT_APPS_IS_MODIFIED_KEY, true).commit();
		}
	}

	// 获得无格式的图标资源
	private Drawable loadAppIcon(String pkgName, String activityName) {
		if (pkgName == null) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		try {
			// Throws NameNotFoundException when the package is no longer installed, which ends in
			// a null icon.
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(pi.packageName);

			List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
			if (infos != null && infos.size() > 0) {
				for (ResolveInfo info : infos) {
					// Prefers the launcher activity whose class matches the stored one and
					// otherwise takes the package's first launcher entry. A package with no
					// launcher activity gives null.
					if (info.activityInfo.name.equals(activityName)) {
						return info.activityInfo.loadIcon(pm);
					}
				}

				return infos.get(0).activityInfo.loadIcon(pm);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException("SLAPPDataHandler", e);
		} catch (Exception e) {
			LogUtils.logException("SLAPPDataHandler", e);
		} catch (OutOfMemoryError o) {
			LogUtils.logError("SLAPPDataHandler", o);
		}

		return null;
	}

	private List queryAllApps() {
		List appList = new ArrayList();
		List packageNames = new ArrayList();
		if (appDataStore != null) {
			String[] projection = new String[4];
			projection[0] = "app_name";
			projection[1] = "pkg_name";
			projection[2] = "main_class_name";
			projection[3] = "app_index";

			Cursor cursor = appDataStore.query(projection, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				try {
					if (cursor.moveToFirst()) {
						do {
							AppItem item = new AppItem();

							item.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
							item.label = cursor.getString(cursor.getColumnIndex("app_name"));
							item.activityName = cursor.getString(cursor.getColumnIndex("main_class_name"));
							item.icon = loadAppIcon(item.packageName, item.activityName);

							item.slot = cursor.getInt(cursor.getColumnIndex("app_index"));

							// A missing icon is replaced by the generic drawable, so every row
							// read is returned, not just the rows for installed apps.
							if (item.icon != null) {
								appList.add(item);
							} else {
								item.icon = KnobsApplication.getInstance().getResources().getDrawable(R.drawable.ic_launcher_application);
								appList.add(item);
							}

							packageNames.add(item.packageName);

						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					// An exception partway through keeps the items read so far in appList, and the
					// cursor is closed on every path.
					LogUtils.logException("SLAPPDataHandler", e);
				} finally {
					CursorUtils.closeCursor(cursor);
				}
			} else {
				CursorUtils.closeCursor(cursor);
			}
		}

		return appList;
	}

}
