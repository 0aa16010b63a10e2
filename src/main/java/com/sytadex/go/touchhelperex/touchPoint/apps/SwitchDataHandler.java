/*
 * Stores which switch fills each of five sides in switch_item_state_table, with every row under
 * widget_id 1. loadSwitchItems uses the "switch_is_modified_key" flag in the shared "config_file"
 * preferences to choose between writing defaults and reading the table. updateSwitchId then
 * rewrites one side's switch in place. Each ToggleState's id is saved as switch_side and its index
 * as switch_id.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;

public class SwitchDataHandler {

	private Context context;
	
	private SharedPreferences prefs;
	
	private SwitchItemTable itemTable;
	
	/**
	 * A null context returns before any field is set, leaving itemTable null so that reads and
	 * writes do nothing.
	 */
	public SwitchDataHandler(Context context) {
		if (context == null) { 
			return;
		}
		this.context = context;
		prefs = this.context.getSharedPreferences(
				"config_file", Context.MODE_PRIVATE);
		itemTable = new SwitchItemTable(this.context);
	}
	
	public ArrayList loadSwitchItems() {
		ArrayList items = null;
		
		boolean isModified = false;
		if (prefs != null) {
			isModified = prefs.getBoolean("switch_is_modified_key", false);
		}
		
		// The first load writes the four defaults and the empty fifth slot and marks them
		// modified, so every later load reads the table.
		if (!isModified) {
			items = createDefaultItems();
		} else {
			items = queryItems();
		}

		return items;
	}
	
	/**
	 * Gives each item's index in load order, including -1 for an empty side. It calls
	 * loadSwitchItems, so the first call also writes the defaults.
	 */
	public ArrayList getSwitchIds() {
		ArrayList ids = new ArrayList();
		
		ArrayList items = loadSwitchItems();
		if (items == null || items.size() == 0) {
			return ids;
		}
		
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ToggleState toggle = (ToggleState) items.get(i);
			if (toggle != null) {
				ids.add(toggle.index);
			}
		}
		
		return ids;
	}
	
	/**
	 * When flagged but the table holds no widget 1 rows, for example after SwitchItemTableSchema
	 * drops the table on upgrade, the defaults are written again.
	 */
	private ArrayList queryItems() {
		ArrayList items = new ArrayList();
		if (itemTable == null) {
			return items;
		}
		
		String[] projection = {"switch_side",
				"switch_id",
				"in_display_area"};
		String selection = "widget_id=1";
		Cursor cursor = itemTable.query(projection, selection, null);
		
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return createDefaultItems();
		}
		
		try {
			if (cursor.moveToFirst()) {
				do {
					// Rows are read in the order the query returns them.
					int side = cursor.getInt(cursor.getColumnIndex("switch_side"));
					int index = cursor.getInt(cursor.getColumnIndex("switch_id"));
					
					ToggleState item = new ToggleState(side, index);
					
					if (items != null) {
						items.add(item);
					}
				} while (cursor.moveToNext());
			} 
		} catch (Exception e) {
			LogUtils.logException("SwitchDataHandler", e);
		} finally {			
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return items;
	}
	
	/**
	 * Only inserts, so calling it again adds a second set of rows. A null item is skipped, and an
	 * exception stops the remaining inserts and is logged.
	 */
	private void saveItems(ArrayList items) {
		if (items == null || items.size() <= 0 || itemTable == null) {
			return;
		}
		
		int count = items.size();
		try {
			for (int i = 0; i < count; i++) {			
				ToggleState item = (ToggleState) items.get(i);
				if (item != null) {
					ContentValues values = new ContentValues();
					values.put("widget_id", 1);
					values.put("switch_side", item.id);
					values.put("switch_id", item.index);
					itemTable.insert(values);
				}
			}
		} catch (Exception e) {
			LogUtils.logException("SwitchDataHandler", e);
		}
	}
	
	public void updateSwitchId(ToggleState item) {
		if (item == null || itemTable == null) {
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put("switch_id", item.index);
		
		// Each side has one row under widget_id 1, written with the defaults.
		String where = "(widget_id=1)AND(switch_side=" + item.id + ")";
		// Matches rows by side and changes their switch_id; if a side has no row, nothing is
		// inserted.
		itemTable.update(values, where, null);
	}
	
	/**
	 * Each call writes a full set of five rows and sets the flag.
	 */
	private ArrayList createDefaultItems() {
		ArrayList items = new ArrayList();
		
		items.add(new ToggleState(0, 21));
		items.add(new ToggleState(1, 14));
		items.add(new ToggleState(2, 5));
		items.add(new ToggleState(3, 18));
		// The fifth slot starts empty (-1); its row is written now so that it can be updated later.
		items.add(new ToggleState(4, -1));
		
		saveItems(items);
		markModified();
		
		return items;
	}
	
	private void markModified() {
		if (prefs != null) {
			// commit() writes synchronously, so the flag is stored before the first load returns.
			prefs.edit().putBoolean("switch_is_modified_key", true).commit();
		}
	}
}
