/*
 * Keeps the user's shortcut apps in apps_item_table and builds AppItem objects from package names
 * through the PackageManager. loadApps chooses the source by the "apps_is_modified_key" flag in
 * the "config_file" preferences. While the flag is unset, it resolves the CommonAPP config
 * packages, writes them to the table and sets the flag. After that, it reads the table and appends
 * any configured packages the table lacks. saveApps replaces the table contents in list order, and
 * loadLauncherApps lists launcher activities for a picker.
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
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.data.CursorUtils;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.data.ScreenshotSettings;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//app数据处理方式
public class AppDataHandler {

	private Context context;
	
	private DataAccess appItemTable;
	
	private SharedPreferences prefs;
	
	public AppDataHandler(Context context) {
		if (context == null) {
			return;
		}
		this.context = context;
		appItemTable = new AppItemTable(this.context);
		prefs = this.context.getSharedPreferences(
				"config_file", Context.MODE_PRIVATE);
	}
	
	/**
	 * Scans linearly, comparing each item's activityName; a null list or name gives false. Every
	 * element is cast, so it must be an AppItem.
	 */
	private boolean containsActivity(List items, String activityName) {
		if (items == null || activityName == null) {
			return false;
		}
		
		for (Object object : items) {
			AppItem appItem = (AppItem) object;
			if (activityName.equals(appItem.activityName)) {
				return true;
			}
		}
		
		return false;
	}
	
	//加载app信息
	public List loadLauncherApps(List selectedPkgNames, boolean readIconLabel) {
		List items = new ArrayList();
		if (context == null) {
			return items;
		}
		
		List pkgNames = new ArrayList();

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			List infos = pm.queryIntentActivities(intent, 0);
			if (infos != null) {
				for (Object object : infos) {
					ResolveInfo info = (ResolveInfo) object;

					AppItem appItem = new AppItem();
					appItem.packageName = info.activityInfo.packageName;
					if (pkgNames.contains(appItem.packageName)) {
						if (containsActivity(items, info.activityInfo.name)) {
							continue;
						}
					}
					appItem.activityName = info.activityInfo.name;
					if (readIconLabel) {
						appItem.icon = info.loadIcon(pm);
						CharSequence label = info.loadLabel(pm);
						if (label != null) {
							appItem.label = label.toString();
						} else {
							// A missing label becomes two spaces, keeping label non-null for
							// AppNameComparator, which compares labels without a null check.
							appItem.label = "  ";
						}
					}

					if (selectedPkgNames.contains(appItem.packageName)) {
						appItem.selected = true;
					}
					pkgNames.add(appItem.packageName);
					items.add(appItem);
				}
			}
		} catch (Exception e) {
			LogUtils.logException("APPDataHandler", e);
		}
		
		return items;
	}
	
	public List getPackageNames() {
		List appItems = loadApps();
		List pkgNames = new ArrayList();
		for (AppItem appItem : (List<AppItem>) appItems) {
			pkgNames.add(appItem.packageName);
		}
		return pkgNames;
	}
	
	//保存app到数据库
	public void saveApps(List appItems) {
		if (appItems == null || appItems.size() < 0 || appItemTable == null) {
			return;
		} 
		
		appItemTable.delete(null, null);
		int count = appItems.size();
		for (int i = 0; i < count; i++) {
			AppItem appItem = (AppItem) appItems.get(i);
			appItem.slot = i;
		}
		writeItems(appItems);
	}
	
	//根据包名创建app
	public List createItemsFromPackages(List pkgNames) {
		List appItems = new ArrayList<AppItem>();
		
		if (context == null || pkgNames == null || pkgNames.size() <= 0) {
			return appItems;
		}
		
		int count = pkgNames.size();
		int slot = 0;
		for (int i = 0; i < count; i++) {
			String pkgName = (String) pkgNames.get(i);
			AppItem item = createAppItem(pkgName);
			if (item != null) {
				item.slot = slot;
				slot++;
				appItems.add(item);
			} 
		}
		return appItems;
	}
	
	//从存储点加载app
	private List loadItemsFromLocations(SparseArray locations) {
		List pkgNames = new ArrayList();
		int count = locations.size();
		for (int i = 0; i < count; i++) {
			pkgNames.add(locations.valueAt(i));
		}
		List appItems = createItemsFromPackages(pkgNames);
		writeItems(appItems);
		markModified();
		return appItems;
	}

	private void markModified() {
		if (prefs != null) {
			prefs.edit().putBoolean("apps_is_modified_key", true).commit();
		}
	}
	
	/**
	 * Appends rows only, so replacing the list needs a delete first, as saveApps does. slot goes
	 * to app_index, which the read path sorts by.
	 */
	private void writeItems(List appitems) {
		if (appitems == null || appitems.size() < 0 || appItemTable == null) {
			return;
		} 
		for (AppItem appitem : (List<AppItem>) appitems) {
			ContentValues values = new ContentValues();
			values.put("pkg_name", appitem.packageName);			
			values.put("main_class_name", appitem.activityName);
			values.put("app_name", appitem.label);
			values.put("app_index", appitem.slot);
			
			appItemTable.insert(values);
		}
	}
	
	//构造item
	private AppItem createAppItem(String pkgName) {
		if (pkgName == null) {
			return null;
		}
		
		PackageManager pm = context.getPackageManager();
		AppItem item = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageInfo.packageName);
			List apps = pm.queryIntentActivities(intent, 0);
			if (apps != null && apps.size() > 0) {
				ResolveInfo app = (ResolveInfo) apps.get(0);
				
				item = new AppItem();
				item.packageName = pkgName;
				item.activityName = app.activityInfo.name;
				item.icon = app.activityInfo.loadIcon(pm);
				item.label = app.activityInfo.loadLabel(pm).toString();
				if (item.label == null) {
					item.label = "  ";
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException("APPDataHandler", e);
		} catch (Exception e) {
			LogUtils.logException("APPDataHandler", e);
		} 
		
		return item;
	}
	
	/**
	 * Does the same lookup as createAppItem but returns the application icon. null marks a gone or
	 * unlaunchable package, and queryAppItems drops such rows.
	 */
	private Drawable loadAppIcon(String pkgName) {
		if (pkgName == null) {
			return null;
		}
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageInfo.packageName);
			List apps = pm.queryIntentActivities(intent, 0);
			if (apps != null && apps.size() > 0) {
				ResolveInfo app = (ResolveInfo) apps.get(0);
				return app.activityInfo.applicationInfo.loadIcon(pm);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException("APPDataHandler", e);
		} catch (Exception e) {
			LogUtils.logException("APPDataHandler", e);
		} 
		
		return null;
	}
	
	//从xml配置或数据库加载app
	public synchronized List loadApps() {
		boolean isModified = false;
		if (prefs != null) {
			isModified = prefs.getBoolean("apps_is_modified_key", false);
		}
		List appItems = null;
		
        // The stored version is the minimum: a file whose versionCode is not above it stops
        // parsing at its root, leaving pkgNames empty, so neither branch adds packages from it.
        CommonAppConfig config = new CommonAppConfig(context);
        ScreenshotSettings settings = ScreenshotSettings.getInstance(context);
        int versionCode = settings.getAppsVersionCode();
        config.load(versionCode);
        if (config.versionCode > versionCode) {
        	settings.setAppsVersionCode(config.versionCode);
        }
		
		if (!isModified) {
			appItems = loadItemsFromLocations(config.pkgNames);
		} else {
			// Configured packages missing from the table are appended after the sorted stored
			// items. They are not written here; a later saveApps stores them.
			appItems = queryAppItems();
			SparseArray locations = config.pkgNames;
			int count = locations.size();
			if (count > 0) {
				List pkgNames = new ArrayList();
				for (AppItem appItem : (List<AppItem>) appItems) {
					pkgNames.add(appItem.packageName);
				}
				for (int i = 0; i < count; i++) {
					if (!pkgNames.contains(locations.valueAt(i))) {
						AppItem appItem = createAppItem((String) 
								locations.valueAt(i));
						if (appItem != null) {
							appItems.add(appItem);
						}
					}
				}				
			}
		}

        return appItems;
	}

	
	/**
	 * Keeps the first row per package, drops rows whose icon cannot load, then sorts by app_index.
	 */
	private List queryAppItems() {
		
		List items = new ArrayList<AppItem>();
		
		List pkgNames = new ArrayList();
		
		if (appItemTable == null) {
			return items;
		}
		
		String[] fields = {"app_name", 
				"pkg_name",
				"main_class_name",
				"app_index"};
		Cursor cursor = appItemTable.query(fields, null, null);

		if (cursor == null || cursor.getCount() <= 0) {
			CursorUtils.closeCursor(cursor);
			return items;
		}
		
		try {
			if (cursor.moveToFirst()) {
				do {					
					AppItem appItem = new AppItem();
					appItem.packageName = cursor.getString(cursor.getColumnIndex(
							"pkg_name"));
					// continue in a do-while jumps to moveToNext(), so a repeated package moves on
					// to the next row.
					if (pkgNames.contains(appItem.packageName)) {
						continue;
					}
					appItem.label = cursor.getString(cursor.getColumnIndex(
							"app_name"));
					appItem.activityName = cursor.getString(cursor.getColumnIndex(
							"main_class_name"));
					appItem.icon = loadAppIcon(appItem.packageName);
					appItem.slot = cursor.getInt(cursor.getColumnIndex(
							"app_index"));
					
					// An uninstalled package has no icon and is left out, but its name is still
					// recorded below, so later rows for it are skipped as well.
					if (appItem.icon != null) {
						items.add(appItem);	
					}
					pkgNames.add(appItem.packageName);
				} while (cursor.moveToNext());
			} 
		} catch (Exception e) {
			LogUtils.logException("APPDataHandler", e);
		} finally {
			CursorUtils.closeCursor(cursor);
		}
		
		Collections.sort(items, new AppIndexComparator());
				
		return items;
	}
	
}
