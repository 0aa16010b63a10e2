/*
 * Closes cursors without failing on null or already closed ones.
 */
package com.sytadex.go.touchhelperex.data;

import android.database.Cursor;

public class CursorUtils {

	// 关闭游标，null或已关闭时不处理
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
