/*
 * Creates switch_item_state_table and, on upgrade from a version below 2, drops and recreates it,
 * losing the rows.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.SchemaHelper;

class SwitchItemTableSchema extends SchemaHelper {

	@Override
	public void create(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS switch_item_state_table (id INTEGER PRIMARY KEY autoincrement,widget_id int,switch_side int,switch_id int,in_display_area int)");	
	}
	
	@Override
	public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// After a drop, SwitchDataHandler's flag is still set, so queryItems finds no rows and
		// rewrites the defaults.
		recreateIfOld(database, oldVersion, newVersion);
	}
	
	/**
	 * 当数据库版本小于2时，会重新创建，而且会重置所有用户设定好的配置项目
	 */
	private void recreateIfOld(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			database.execSQL("DROP TABLE IF EXISTS switch_item_state_table");
			create(database);
		}
	}
	
}
