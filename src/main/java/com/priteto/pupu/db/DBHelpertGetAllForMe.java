/*
 * Keeps accounting.db, version 1, with two tables keyed by an autoincrement id and holding module
 * and user ids as text. Callers pass table names, where clauses or whole SQL strings. Each method
 * opens the database, does one step and closes the helper before returning, so no open handle is
 * kept between calls.
 */
package com.priteto.pupu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's local tables: the chosen module per user (selMKTB) and downloaded question banks
 * (downLoadTKTB).
 */
public class DBHelpertGetAllForMe extends SQLiteOpenHelper {

	public DBHelpertGetAllForMe(Context context) {
		super(context, "accounting.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table selMKTB (id integer primary key autoincrement, mkID text, mkName text, userId text)");
		db.execSQL("create table downLoadTKTB (id integer primary key autoincrement, mkID text, userId text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Each row of the query as a list of its column values. */
	public List<List<Object>> getData(String sql) {
		// Every column is read with getString, so an integer id comes back as its decimal text and
		// a NULL as null. A query with no rows gives an empty list.
		List<List<Object>> rows = new ArrayList<List<Object>>();
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			List<Object> row = new ArrayList<Object>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.add(c.getString(i));
			}
			rows.add(row);
		}
		c.close();
		// The cursor is drained into plain lists before the helper closes, so the returned rows
		// stay usable after the database is shut.
		close();
		return rows;
	}

	public void insert(String table, ContentValues values) {
		getWritableDatabase().insert(table, null, values);
		close();
	}

	/**
	 * Deletes only rows matching where with args bound in order; a null where removes every row of
	 * table.
	 */
	public void delAll(String table, String where, String... args) {
		getWritableDatabase().delete(table, where, args);
		close();
	}

	public void delForTJ(String sql) {
		getWritableDatabase().execSQL(sql);
		close();
	}
}
