/*
 * Defines config_table with an integer primary-key id and a text config_state column, creating it
 * only if it is absent. It keeps SchemaHelper's no-op upgrade and downgrade.
 */
package com.sytadex.go.touchhelperex.data;

import android.database.sqlite.SQLiteDatabase;

class ConfigTable extends SchemaHelper {
    static final String tableName = "config_table";
    private static final String ID = "id";
    private static final String CONFIG_STATE = "config_state";

    @Override
    public void create(SQLiteDatabase db) {
        String create_config_Table_sql = "create table if not exists " + tableName + " ("
                + ID + " INTEGER primary key," + CONFIG_STATE
                + " TEXT)";

        db.execSQL(create_config_Table_sql);
    }
}
