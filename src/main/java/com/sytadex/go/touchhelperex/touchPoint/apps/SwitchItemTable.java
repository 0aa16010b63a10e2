/*
 * Gives insert, query, delete and update over switch_item_state_table through the BaseTableDao
 * helpers. Each call gets the database from the static schema with the stored context.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.data.BaseTableDao;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.data.SchemaHelper;

public class SwitchItemTable extends BaseTableDao implements DataAccess {
	
	public final static SchemaHelper schema = new SwitchItemTableSchema();
	
	private Context context;
	
	public SwitchItemTable(Context context) {
		this.context = context;
	}
	
	@Override
	public long insert(ContentValues values) {		
		return insertRow(schema.getDatabase(context), "switch_item_state_table", values);
	}

	@Override
	public Cursor query(String[] fields, String selectionClause, String[] selectionArgs) {
		return queryRows(schema.getDatabase(context), "switch_item_state_table",
				fields, selectionClause, selectionArgs);
	}

	@Override
	public int delete(String selectionClause, String[] selectionArgs) {
		return deleteRows(schema.getDatabase(context), "switch_item_state_table", 
				selectionClause, selectionArgs);
	}
	
	/**
	 * Not part of DataAccess, which is why SwitchDataHandler holds its table as a SwitchItemTable
	 * to call it. selectionClause is passed through as given.
	 */
	public int update(ContentValues values, String selectionClause, String[] selectionArgs) {
		return updateRows(schema.getDatabase(context), "switch_item_state_table", 
				values, selectionClause, selectionArgs);
	}


}
