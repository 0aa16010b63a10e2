/*
 * Wraps SQLiteDatabase insert, query, delete and update for subclasses so that exceptions are
 * logged instead of thrown. Each wrapper returns a neutral value on failure: 0 from insert, delete
 * and update, and null from query.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sytadex.go.utils.LogUtils;

public abstract class BaseTableDao {
    /**
     * SQLiteDatabase.insert returns -1 when it fails without throwing, and this method returns 0
     * when it throws, so either value means no row was written.
     */
    protected long insertRow(SQLiteDatabase db, String table_name, ContentValues value) {
        long result = 0;
        try {
            result = db.insert(table_name, null, value);
        } catch (Exception e) {
            LogUtils.logException("BaseDBHelper", e);
        }
        return result;
    }

    public BaseTableDao() {
        mQueryBuilder = new SQLiteQueryBuilder();
    }

    /**
     * One builder is shared by every query on this instance, so queryRows resets its table on each
     * call before querying.
     */
    private SQLiteQueryBuilder mQueryBuilder;

    protected Cursor queryRows(SQLiteDatabase db, String tableName, String[] projection,
            String selections, String[] selectionArgs) {
        // Stays null when db is null or the query throws. Any cursor returned is owned by the
        // caller, who must close it.
        Cursor cursor = null;
        mQueryBuilder.setTables(tableName);
        if (db != null) {
            try {
                cursor = mQueryBuilder.query(db, projection, selections, selectionArgs, null, null,
                        null, null);
            } catch (SQLException e) {
                LogUtils.logException("BaseDBHelper", e);
            } catch (Exception e) {
                LogUtils.logException("BaseDBHelper", e);
            }
        }
        return cursor;
    }

    /**
     * Returns the number of rows removed. An exception also yields 0, which looks the same as a
     * where clause that matched nothing.
     */
    protected int deleteRows(SQLiteDatabase db, String tableName, String where, String[] args) {
        int result = 0;
        try {
            result = db.delete(tableName, where, args);
        } catch (Exception e) {
            LogUtils.logException("BaseDBHelper", e);
        }
        return result;
    }

    protected int updateRows(SQLiteDatabase db, String tableName, ContentValues cv, String where,
            String[] args) {
        // As with deleteRows, 0 is returned both for no matching row and for a logged exception.
        int result = 0;
        try {
            result = db.update(tableName, cv, where, args);
        } catch (Exception e) {
            LogUtils.logException("BaseDBHelper", e);
        }
        return result;
    }
}
