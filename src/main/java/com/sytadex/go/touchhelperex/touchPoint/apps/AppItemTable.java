/*
 * Gives DataAccess insert, query and delete over apps_item_table by passing each call to the
 * BaseTableDao helpers. The database comes from the static schema on every call, using the context
 * given at construction.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.data.BaseTableDao;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.data.SchemaHelper;

//应用项数据表
public class AppItemTable extends BaseTableDao implements DataAccess {
	
	/**
	 * Static, so every AppItemTable instance shares one schema helper.
	 */
	public final static SchemaHelper schema = new AppItemTableSchema();
	
	private Context context;
	
	public AppItemTable(Context context) {
		this.context = context;
	}
	
	@Override
	public long insert(ContentValues values) {		
		return insertRow(schema.getDatabase(context), "apps_item_table", values);
	}

	@Override
	public Cursor query(String[] fields, String selectionClause, String[] selectionArgs) {
		return queryRows(schema.getDatabase(context), "apps_item_table", 
				fields, selectionClause, selectionArgs);
	}

	@Override
	public int delete(String selectionClause, String[] selectionArgs) {
		return deleteRows(schema.getDatabase(context), "apps_item_table", selectionClause, selectionArgs);
	}

}
