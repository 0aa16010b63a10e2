/*
 * Stores settings as text in config_table, one row per integer id, through the database that the
 * registered ConfigTable schema opens. Integers are written as their decimal string and parsed
 * back on read. Each getter closes its cursor in every path. A missing row, an unreadable value or
 * any exception yields 0 or the empty string.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytadex.go.utils.LogUtils;

public class ConfigDao {
	private Context context;
	/**
	 * SQLiteManager registers this exact instance, and SchemaHelper.getDatabase throws unless the
	 * instance it is called on is in that set.
	 */
	final static SchemaHelper configTable = new ConfigTable();

	public ConfigDao(Context context) {
		this.context = context;
	}

	public int getConfigInt(int id) {
		int intConfig = 0;
		Cursor cursor = null;
		try {
			cursor = configTable.getDatabase(context).query(
					ConfigTable.tableName, new String[] { "config_state" },
					"id=?", new String[] { String.valueOf(id) }, null, null,
					null);
			// readConfigInt closes the cursor itself, and the finally block below then closes it a
			// second time.
			intConfig = readConfigInt(cursor, id);
		} catch (Exception e) {
			LogUtils.logException("ConfigDao", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return intConfig;
	}

	public String getConfigString(int id) {
		String stringConfig = "";
		Cursor cursor = null;
		try {
			cursor = configTable.getDatabase(context).query(
					ConfigTable.tableName, new String[] { "config_state" },
					"id=?", new String[] { String.valueOf(id) }, null, null,
					null);
			stringConfig = readConfigString(cursor, id);
		} catch (Exception e) {
			LogUtils.logException("ConfigDao", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stringConfig;
	}

	/**
	 * Returns "" when the cursor is null or holds no row for the id. Only the first row is read,
	 * since id is the table's primary key.
	 */
	private String readConfigString(Cursor cursor, int id) {
		String stringConfig = "";
		if (null == cursor) {
			return stringConfig;
		}
		try {
			if (cursor.moveToFirst()) {
				stringConfig = cursor.getString(cursor
						.getColumnIndex("config_state"));
			}
		} catch (Exception e) {
			LogUtils.logException("ConfigDao", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stringConfig;
	}

	private int readConfigInt(Cursor cursor, int id) {
		int intConfig = 0;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String stringConfig = cursor.getString(cursor
							.getColumnIndex("config_state"));
					// Text "5" becomes 5. Null or non-numeric text makes parseInt throw, which is
					// logged, and the value falls back to 0.
					intConfig = Integer.parseInt(stringConfig);
				}
			} catch (Exception e) {
				LogUtils.logException("ConfigDao", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return intConfig;
	}

	/**
	 * Stores the decimal text, for example 42 becomes "42", so getConfigInt can parse it back.
	 */
	public void setConfigInt(int id, int state) {
		try {
			setConfigString(id, String.valueOf(state));
		} catch (Exception e) {
			LogUtils.logException("ConfigDao", e);
		}
	}

	/**
	 * The existing row for the id is deleted first because id is the primary key, and a plain
	 * insert over an existing id would be rejected. String.valueOf turns a null state into the
	 * text "null".
	 */
	public void setConfigString(int id, String state) {
		try {
			configTable.getDatabase(context).delete(ConfigTable.tableName,
					"id=?", new String[] { String.valueOf(id) });
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("config_state", String.valueOf(state));
			configTable.getDatabase(context).insert(ConfigTable.tableName, null,
					cv);
		} catch (Exception e) {
			LogUtils.logException("ConfigDao", e);
		}
	}
}
