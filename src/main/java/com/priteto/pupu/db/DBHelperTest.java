/*
 * Opens or creates test.db, version 1, holding one table, testTB. insert writes a row and then
 * closes the helper, so each call opens the database afresh.
 */
package com.priteto.pupu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Made at start to create the local database. */
public class DBHelperTest extends SQLiteOpenHelper {

	public DBHelperTest(Context context) {
		super(context, "test.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table testTB (id integer primary key autoincrement, test text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ContentValues values) {
		// The null nullColumnHack means an empty ContentValues makes insert return -1, and that
		// result is not checked.
		getWritableDatabase().insert("testTB", null, values);
		close();
	}
}
