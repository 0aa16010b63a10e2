package com.sytadex.go.touchhelperex.custompanel.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.data.BaseTableDao;
import com.sytadex.go.touchhelperex.data.DataAccess;
import com.sytadex.go.touchhelperex.data.SchemaHelper;

/**
 * 自定义屏table item数据层，用来操作DB
 * 
 */
public class CustomPanelItemStore extends BaseTableDao implements DataAccess {

	/**
	 * Every operation opens the database through this context and the shared schema, so the store
	 * holds no connection of its own.
	 */
	private Context context;
	public static final SchemaHelper schema = new CustomPanelDbHelper();

	public CustomPanelItemStore(Context context) {
		this.context = context;
	}

	/**
	 * 插入数据
	 * 
	 * @param contentValues
	 */
	@Override
	public long insert(ContentValues contentValues) {
		// Returns whatever the base insert yields for the row, normally the new row id.
		return insertRow(schema.getDatabase(context), "custom_panel_item_table", contentValues);
	}

	/**
	 * 查询数据
	 * 
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 */
	@Override
	public Cursor query(String[] projection, String selection, String[] selectionArgs) {
		// The caller owns the returned cursor and must close it; rows come sorted by feature_index.
		return schema.getDatabase(context).query("custom_panel_item_table", projection, selection, selectionArgs, null, null, "feature_index");
	}

	/**
	 * 删除数据
	 * 
	 * @param selection
	 * @param selectionArgs
	 */
	@Override
	public int delete(String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection is passed through unchanged.
		return deleteRows(schema.getDatabase(context), "custom_panel_item_table", selection, selectionArgs);
	}

}
