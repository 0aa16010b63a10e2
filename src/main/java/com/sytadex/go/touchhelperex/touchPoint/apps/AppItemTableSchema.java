/*
 * Creates apps_item_table with an autoincrement id and columns for package, label, activity and
 * app_index, which holds an item's slot.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.SchemaHelper;

class AppItemTableSchema extends SchemaHelper {

	@Override
	public void create(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS apps_item_table (id INTEGER PRIMARY KEY autoincrement,pkg_name TEXT,app_name TEXT,main_class_name TEXT,app_index INTEGER)");	
	}
	
}
