/*
 * Keeps one process-wide SQLiteOpenHelper and database for go_touch.db, which all registered
 * schema helpers share. Opening the database lets each registered helper create its table on first
 * creation and run its upgrade or downgrade hook when the version differs. Helpers run in HashSet
 * order, which is unspecified. getDatabase is synchronized and builds the helper again whenever
 * the instance is null or the file at the fixed path is missing.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytadex.go.touchhelperex.custompanel.data.CustomPanelItemStore;
import com.sytadex.go.touchhelperex.touchPoint.apps.AppItemTable;
import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchItemTable;
import com.sytadex.go.touchhelperex.touchPoint.apps.TouchPointAppTable;
import com.sytadex.go.utils.LogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class SQLiteManager extends SQLiteOpenHelper {
	private static volatile SQLiteDatabase database;
	private static volatile SQLiteManager instance;
	/**
	 * Membership in this set is checked by SchemaHelper.getDatabase, so every schema that needs
	 * the database must be added in the static block.
	 */
	final static HashSet registeredTables = new HashSet(1);
	/**
	 * Raising this number makes the next open call onUpgrade on every registered helper with the
	 * old and new versions.
	 */
	private static int version = 3;

	static {
		registeredTables.add(ConfigDao.configTable);
		registeredTables.add(TouchPointAppTable.schema);
		registeredTables.add(AppItemTable.schema);
		registeredTables.add(SwitchItemTable.schema);
        registeredTables.add(CustomPanelItemStore.schema);
	}
	private static String databaseName = "go_touch.db";

	/**
	 * Only the existence of this fixed path decides re-initialisation. While no file exists there,
	 * every getDatabase call creates a new helper.
	 */
	private static final String databasePath = "/data/data/"
			+ "com.sytadex.go.touchhelperex.theme.knobs" + "/databases/"
			+ databaseName;
	private static final File databaseFile = new File(databasePath);

	private SQLiteManager(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Iterator iterator = registeredTables.iterator();
		SchemaHelper helper;
		while (iterator.hasNext()) {
			helper = (SchemaHelper) iterator.next();
			helper.create(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Iterator iterator = registeredTables.iterator();
		SchemaHelper helper;
		while (iterator.hasNext()) {
			helper = (SchemaHelper) iterator.next();
			helper.upgrade(db, oldVersion, newVersion);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Iterator iterator = registeredTables.iterator();
		SchemaHelper helper;
		while (iterator.hasNext()) {
			helper = (SchemaHelper) iterator.next();
			helper.downgrade(db, oldVersion, newVersion);
		}
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		boolean needInit = !databaseFile.exists();
		// needInit is computed first, so a deleted file forces a fresh helper even when one
		// already exists.
		if (needInit || instance == null) {
			initDatabase(context);
		}
		return database;
	}

	/**
	 * Called only from the synchronized getDatabase, so instance and database are assigned under
	 * the class lock.
	 */
	private static void initDatabase(Context context) {
		instance = new SQLiteManager(context, databaseName, version);
		try {
			// If the writable open fails, a read-only open is tried. If that also fails, both
			// exceptions are logged and database keeps its previous value, which may be null.
			database = instance.getWritableDatabase();
		} catch (Exception e) {
			try {
				database = instance.getReadableDatabase();
			} catch (Exception e2) {
				LogUtils.logException("SQLiteManager", e2);
			}
			LogUtils.logException("SQLiteManager", e);
		}
	}
}
