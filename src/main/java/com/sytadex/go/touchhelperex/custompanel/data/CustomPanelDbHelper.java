/*
 * Defines the custom panel item table for the shared schema helper. create makes the table if it
 * is absent. Upgrading from any version below 3 drops the table, clears both modified flags in
 * config_file and recreates it empty. With the flags cleared, the next load goes back to the
 * default lists instead of querying the emptied table.
 */
package com.sytadex.go.touchhelperex.custompanel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.SchemaHelper;
import com.sytadex.go.touchhelperex.global.KnobsApplication;

/**
 * 数据创建帮助类
 * 
 */
class CustomPanelDbHelper extends SchemaHelper {

	public CustomPanelDbHelper() {
	}

	@Override
	public void create(SQLiteDatabase db) {
		// id is the autoincrement key. The other three columns are the ones the data handler reads
		// and writes.
		db.execSQL("CREATE TABLE IF NOT EXISTS custom_panel_item_table (id INTEGER PRIMARY KEY autoincrement,feature_id INTEGER,feature_index INTEGER,container_id INTEGER)");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		migrate(db, oldVersion, newVersion);
	}

	private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3) {
			// 1. 删除自定义屏相关的数据表：
			db.execSQL("DROP TABLE IF EXISTS custom_panel_item_table");
			// 2. 重置：
			// 第一次进入主页面时不使用已经存在的自定义屏数据表里的数据；
			SharedPreferences prefs = KnobsApplication.getInstance().getSharedPreferences("config_file", Context.MODE_PRIVATE);
			// Needs KnobsApplication to have finished onCreate, because getInstance is null before
			// that.
			prefs.edit().putBoolean("main_container_feature_is_modified_key", false).commit();
			prefs.edit().putBoolean("setting_container_feature_is_modified_key", false).commit();

			create(db);
		}

	}

}
