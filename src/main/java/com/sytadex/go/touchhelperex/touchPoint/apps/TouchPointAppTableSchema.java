/*
 * Creates touchhelper_point_apps_item_table with the same columns as apps_item_table.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.SchemaHelper;

class TouchPointAppTableSchema extends SchemaHelper {

	@Override
	public void create(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS touchhelper_point_apps_item_table (id INTEGER PRIMARY KEY autoincrement,pkg_name TEXT,app_name TEXT,main_class_name TEXT,app_index INTEGER)");	
	}
	
	@Override
	public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}
	
}
