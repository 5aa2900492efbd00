// Stand-in for afinal's FinalDb: keeps plain entity objects in a SQLite database through
// android.database.sqlite. Each entity class gets a table (its @Table name, else its simple name)
// whose columns are its fields: whole numbers and booleans (0/1) as INTEGER, decimals as REAL,
// Date as INTEGER milliseconds, strings as TEXT. The @Id field (else a field named id or _id) is
// the key, autoincrement when it is a whole number; save sets the new key back on the object.
// Where-clauses are passed to SQLite as the caller writes them.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FinalDb {
	private static final HashMap<String, FinalDb> dbs = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final boolean debug;
	private final HashMap<Class<?>, Info> infos = new HashMap<Class<?>, Info>();

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** One open database per file, shared by every call that names it. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb f = dbs.get(path);
		if (f == null || !f.db.isOpen()) {
			f = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), isDebug);
			dbs.put(path, f);
		}
		return f;
	}

	public void save(Object entity) {
		Info t = info(entity.getClass());
		ContentValues cv = values(entity, t);
		if (t.id != null && !t.autoId)
			put(cv, t.idColumn, get(t.id, entity));
		log("insert into " + t.name + " " + cv);
		long row = db.insert(t.name, t.idColumn, cv);
		if (row != -1 && t.autoId)
			set(t.id, entity, Long.valueOf(row));
	}

	public void update(Object entity, String strWhere) {
		Info t = info(entity.getClass());
		ContentValues cv = values(entity, t);
		log("update " + t.name + " set " + cv + " where " + strWhere);
		db.update(t.name, cv, strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		Info t = info(clazz);
		exec("DELETE FROM " + t.name);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		Info t = info(clazz);
		String sql = "SELECT * FROM " + t.name + (strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere);
		log(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				T o = newInstance(clazz);
				if (t.id != null)
					read(c, t.idColumn, t.id, o);
				for (Field f : t.columns)
					read(c, f.getName(), f, o);
				list.add(o);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Table layout of an entity class, worked out and its table created on first use. */
	private static class Info {
		String name, idColumn;
		Field id;
		boolean autoId;
		List<Field> columns = new ArrayList<Field>();
	}

	private Info info(Class<?> clazz) {
		Info t = infos.get(clazz);
		if (t != null)
			return t;
		t = new Info();
		Table tb = clazz.getAnnotation(Table.class);
		// With no @Table name this stub uses the simple class name, unlike afinal, which uses the
		// full class name with dots replaced by underscores.
		t.name = tb != null && tb.name().length() > 0 ? tb.name() : clazz.getSimpleName();
		Field byName = null;
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || type(f) == null)
					continue;
				f.setAccessible(true);
				Id id = f.getAnnotation(Id.class);
				if (id != null && t.id == null) {
					t.id = f;
					t.idColumn = id.column().length() > 0 ? id.column() : f.getName();
				} else {
					if (byName == null && (f.getName().equals("id") || f.getName().equals("_id")))
						byName = f;
					t.columns.add(f);
				}
			}
		}
		if (t.id == null && byName != null) {
			t.id = byName;
			t.idColumn = byName.getName();
			t.columns.remove(byName);
		}
		t.autoId = t.id != null && "INTEGER".equals(type(t.id)) && !isBoolean(t.id.getType());
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t.name + " (");
		if (t.id != null)
			sb.append(t.idColumn).append(t.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + type(t.id) + " PRIMARY KEY");
		for (Field f : t.columns)
			sb.append(sb.charAt(sb.length() - 1) == '(' ? "" : ", ").append(f.getName()).append(' ').append(type(f));
		exec(sb.append(')').toString());
		infos.put(clazz, t);
		return t;
	}

	private static boolean isBoolean(Class<?> c) {
		return c == boolean.class || c == Boolean.class;
	}

	/** SQLite column type for a field, or null for a field FinalDb does not store. */
	private static String type(Field f) {
		Class<?> c = f.getType();
		if (c == String.class)
			return "TEXT";
		if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == short.class
				|| c == Short.class || c == byte.class || c == Byte.class || isBoolean(c) || Date.class.isAssignableFrom(c))
			return "INTEGER";
		if (c == float.class || c == Float.class || c == double.class || c == Double.class)
			return "REAL";
		return null;
	}

	private static ContentValues values(Object entity, Info t) {
		ContentValues cv = new ContentValues();
		for (Field f : t.columns)
			put(cv, f.getName(), get(f, entity));
		return cv;
	}

	private static void put(ContentValues cv, String col, Object v) {
		if (v == null)
			cv.putNull(col);
		else if (v instanceof Boolean)
			cv.put(col, ((Boolean) v) ? 1 : 0);
		else if (v instanceof Date)
			cv.put(col, ((Date) v).getTime());
		else if (v instanceof Double || v instanceof Float)
			cv.put(col, ((Number) v).doubleValue());
		else if (v instanceof Number)
			cv.put(col, ((Number) v).longValue());
		else
			cv.put(col, v.toString());
	}

	private static void read(Cursor c, String col, Field f, Object o) {
		int i = c.getColumnIndex(col);
		if (i < 0 || c.isNull(i)) {
			if (i >= 0 && !f.getType().isPrimitive())
				set(f, o, null);
			return;
		}
		Class<?> k = f.getType();
		Object v;
		if (k == String.class)
			v = c.getString(i);
		else if (isBoolean(k))
			v = Boolean.valueOf(c.getLong(i) != 0);
		else if (Date.class.isAssignableFrom(k))
			v = new Date(c.getLong(i));
		else if (k == float.class || k == Float.class || k == double.class || k == Double.class)
			v = Double.valueOf(c.getDouble(i));
		else
			v = Long.valueOf(c.getLong(i));
		set(f, o, v);
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets a field, narrowing a Long or Double read from SQLite to the field's own type. */
	private static void set(Field f, Object o, Object v) {
		Class<?> k = f.getType();
		if (v instanceof Number && !(k == Long.class || k == long.class || k == Double.class || k == double.class)) {
			Number n = (Number) v;
			if (k == int.class || k == Integer.class)
				v = Integer.valueOf(n.intValue());
			else if (k == short.class || k == Short.class)
				v = Short.valueOf(n.shortValue());
			else if (k == byte.class || k == Byte.class)
				v = Byte.valueOf(n.byteValue());
			else if (k == float.class || k == Float.class)
				v = Float.valueOf(n.floatValue());
			else if (k == String.class)
				v = n.toString();
		}
		try {
			f.set(o, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> k = clazz.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("FinalDb needs a no-argument constructor on " + clazz.getName(), e);
		}
	}

	private void exec(String sql) {
		log(sql);
		db.execSQL(sql);
	}

	private void log(String sql) {
		if (debug)
			Log.d("FinalDb", sql);
	}
}
