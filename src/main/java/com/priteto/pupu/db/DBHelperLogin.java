package com.priteto.pupu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalreza.frameworks.utils.Des3;
import com.priteto.pupu.datas.TempData;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved login: one row of id, userName, tel (the password goes in tel, Des3-encoded under
 * TempData.ysK; getData hands it back decoded).
 */
public class DBHelperLogin extends SQLiteOpenHelper {
	private static final String TABLE = "loginTB";

	public DBHelperLogin(Context context) {
		super(context, "login.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, userName text, tel text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ContentValues values) {
		try {
			Des3.secretKey = TempData.ysK;
			values.put("tel", Des3.encode(values.getAsString("tel")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		getWritableDatabase().insert(TABLE, null, values);
		close();
	}

	public void delAll() {
		getWritableDatabase().delete(TABLE, null, null);
		close();
	}

	/** The columns of the last saved row, in table order; empty when none is saved. */
	public List<Object> getData() {
		List<Object> row = new ArrayList<Object>();
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id desc", "1");
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.add(c.getString(i));
			}
			try {
				Des3.secretKey = TempData.ysK;
				row.set(2, Des3.decode(c.getString(2)));
			} catch (Exception e) {
				e.printStackTrace();// a row saved in plain text before keeps its text
			}
		}
		c.close();
		close();
		return row;
	}
}
