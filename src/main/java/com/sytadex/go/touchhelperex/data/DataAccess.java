package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.database.Cursor;

public interface DataAccess {
	long insertRow(ContentValues values);

	Cursor queryRows(String[] projection, String selection,
			String[] selectionArgs);

	int deleteRows(String where, String[] whereArgs);
}
