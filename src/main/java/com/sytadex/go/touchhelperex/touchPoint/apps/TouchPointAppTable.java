/*
 * Gives DataAccess insert, query and delete over touchhelper_point_apps_item_table. It has the
 * same columns as apps_item_table but its own table and schema helper.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.data.BaseTableDao;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.data.SchemaHelper;

// 应用程序列表
public class TouchPointAppTable extends BaseTableDao implements DataAccess {
	/**
	 * Static, so every instance shares one schema helper, and each call fetches the database from
	 * it with the stored context.
	 */
	public final static SchemaHelper schema = new TouchPointAppTableSchema();

	private Context context;

	public TouchPointAppTable(Context context) {
		this.context = context;
	}

	@Override
	public long insert(ContentValues values) {
		return insertRow(schema.getDatabase(context), "touchhelper_point_apps_item_table", values);
	}

	@Override
	public Cursor query(String[] fields, String selectionClause,
			String[] selectionArgs) {
		return queryRows(schema.getDatabase(context), "touchhelper_point_apps_item_table", 
				fields, selectionClause, selectionArgs);
	}

	@Override
	public int delete(String selectionClause, String[] selectionArgs) {
		return deleteRows(schema.getDatabase(context), "touchhelper_point_apps_item_table", selectionClause, selectionArgs);
	}

}
