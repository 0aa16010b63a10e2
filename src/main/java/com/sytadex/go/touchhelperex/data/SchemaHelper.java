/*
 * Base class for one table's schema. Subclasses must supply create, while upgrade and downgrade
 * default to doing nothing. getDatabase passes through to SQLiteManager only for instances present
 * in its registered set, and throws a RuntimeException for any other instance.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class SchemaHelper {
	public abstract void create(SQLiteDatabase db);

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase(Context context) {
		checkRegistered();
		return SQLiteManager.getDatabase(context);
	}

	private void checkRegistered() {
		if (!SQLiteManager.registeredTables.contains(this)) {
			throw new RuntimeException("Client is not registed!");
		}
	}
}
