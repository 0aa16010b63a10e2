/*
 * Declares insert, query and delete calls that take no table or database, so each implementation
 * fixes its own target.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.database.Cursor;

public interface DataAccess {
	long insert(ContentValues values);

	Cursor query(String[] projection, String selection,
			String[] selectionArgs);

	int delete(String where, String[] whereArgs);
}
