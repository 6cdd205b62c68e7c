/*
 * Maps plain objects to SQLite rows by reflection and implements DbOperations over one open
 * database per file name. tableOf works out each class's TableInfo (table name, key field,
 * parallel field and column lists) once per process, and prepare then runs CREATE TABLE IF NOT
 * EXISTS once per instance before the first statement on that table. Writes turn field values into
 * Long, Double, String or null through columnValue and bind them to compiled statements. Reads go
 * through load, which builds each object with its no-argument constructor and fills it through
 * setField. Every public operation is synchronized on the instance, so statements on one database
 * run one at a time.
 */
package net.ot24.et.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.core.DbOperations;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.db.annotation.sqlite.Transient;

/**
 * Stores entity objects in SQLite, one table per class, made on first use. Every field that is not
 * static, transient or marked Transient is a column; the Id field (or one named id or _id) is the
 * key. Booleans are stored as the text "true"/"false", dates as milliseconds, enums by name.
 * Where-clauses are passed through as SQL text.
 */
public class DB implements DbOperations {

	/**
	 * Called when the version given to getInstance is higher than the stored one. Without a
	 * listener all tables are dropped and made again on next use.
	 */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String DEFAULT_NAME = "et.db";

	/**
	 * Keyed by database name; a later getInstance for a name already open returns that instance
	 * and ignores the version and listener it was given.
	 */
	private static final Map instances = new HashMap();

	/**
	 * Class to TableInfo cache shared by every DB instance; only tableOf touches it, under the
	 * class lock.
	 */
	private static final Map tables = new HashMap();

	private final SQLiteDatabase database;

	/**
	 * Table names this instance has already created or confirmed, so CREATE TABLE IF NOT EXISTS
	 * runs at most once per table per instance.
	 */
	private final Set checkedTables = new HashSet();

	public static DB getInstance(Context context, int version, DbUpdateListener listener) {
		return getInstance(context, DEFAULT_NAME, version, listener);
	}

	/**
	 * One instance per database name.
	 */
	public static synchronized DB getInstance(Context context, String name, int version,
			DbUpdateListener listener) {
		DB db = (DB) instances.get(name);
		if (db == null) {
			db = new DB(context.getApplicationContext(), name, version, listener);
			instances.put(name, db);
		}
		return db;
	}

	private DB(Context context, String name, int version, DbUpdateListener listener) {
		// getWritableDatabase opens or creates the file here, so any onUpgrade runs inside the
		// first getInstance call for that name.
		database = new OpenHelper(context, name, version, listener).getWritableDatabase();
	}

	static class OpenHelper extends SQLiteOpenHelper {
		private final DbUpdateListener listener;

		OpenHelper(Context context, String name, int version, DbUpdateListener listener) {
			super(context, name, null, version);
			this.listener = listener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tables are made on first use
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (listener != null) {
				listener.onUpgrade(db, oldVersion, newVersion);
				return;
			}
			// Every user table is listed from sqlite_master, leaving out SQLite's internal tables
			// and android_metadata, and dropped; prepare makes each one again, with the class's
			// current columns, on its next use.
			List names = new ArrayList();
			Cursor cursor = db.rawQuery(
					"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'",
					null);
			try {
				while (cursor.moveToNext()) {
					names.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			// Names are collected first and dropped only after the cursor over sqlite_master is
			// closed.
			for (Object table : names) {
				db.execSQL("DROP TABLE IF EXISTS " + quote((String) table));
			}
		}
	}

	/**
	 * The mapping of one entity class.
	 */
	static class TableInfo {
		String name;
		Field id;
		String idColumn;
		boolean autoId;
		List fields = new ArrayList();
		List columns = new ArrayList();
	}

	static String quote(String name) {
		// A quote inside the name is doubled, so a"b becomes "a""b"; names holding dots or
		// keywords are then still valid identifiers.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	static synchronized TableInfo tableOf(Class type) {
		TableInfo info = (TableInfo) tables.get(type);
		if (info != null) {
			return info;
		}
		info = new TableInfo();
		Table table = (Table) type.getAnnotation(Table.class);
		info.name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
		Field fallbackId = null;
		// Walks up from the class through its superclasses, so subclass fields come first in the
		// column list and a subclass Id wins over one declared higher up.
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| field.isAnnotationPresent(Transient.class) || !isStorable(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				Id id = field.getAnnotation(Id.class);
				// Only the first Id-annotated field becomes the key and stays out of fields; any
				// later Id field is stored as an ordinary column.
				if (id != null && info.id == null) {
					info.id = field;
					info.idColumn = id.column().length() > 0 ? id.column() : field.getName();
					continue;
				}
				// A field named id or _id is remembered but still added as a column; it is taken
				// out below only when no Id annotation turns up.
				if (fallbackId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
					fallbackId = field;
				}
				Property property = field.getAnnotation(Property.class);
				info.fields.add(field);
				info.columns.add(property != null && property.column().length() > 0 ? property.column() : field
						.getName());
			}
		}
		if (info.id == null) {
			if (fallbackId == null) {
				throw new IllegalArgumentException(type.getName() + " has no id field");
			}
			// fields and columns are parallel lists, so the same index is removed from both to
			// keep them aligned.
			int index = info.fields.indexOf(fallbackId);
			info.fields.remove(index);
			info.columns.remove(index);
			info.id = fallbackId;
			info.idColumn = fallbackId.getName();
		}
		Class idType = info.id.getType();
		// int and long keys become INTEGER PRIMARY KEY AUTOINCREMENT and may be left to the
		// database on save; any other key type becomes a TEXT primary key the caller has to fill.
		info.autoId = idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class;
		tables.put(type, info);
		return info;
	}

	private static boolean isStorable(Class type) {
		// && binds tighter than ||: primitives other than char and byte, the listed wrappers,
		// String, Date and enums are storable, and fields of any other type are skipped without
		// error.
		return type.isPrimitive() && type != char.class && type != byte.class || type == String.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class
				|| type == Double.class || type == Float.class || type == Date.class || type.isEnum();
	}

	private static String sqlType(Class type) {
		if (type == String.class || type == boolean.class || type == Boolean.class || type.isEnum()) {
			return "TEXT";
		}
		if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private TableInfo prepare(Class type) {
		TableInfo info = tableOf(type);
		// IF NOT EXISTS leaves an existing table as it is, so a field added to a class later gets
		// no column until the table is dropped, for example by onUpgrade.
		if (!checkedTables.contains(info.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			sql.append(quote(info.name)).append(" (").append(quote(info.idColumn));
			sql.append(info.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (int i = 0; i < info.fields.size(); i++) {
				sql.append(", ").append(quote((String) info.columns.get(i))).append(' ')
						.append(sqlType(((Field) info.fields.get(i)).getType()));
			}
			sql.append(')');
			database.execSQL(sql.toString());
			checkedTables.add(info.name);
		}
		return info;
	}

	/**
	 * The value a field is stored as: null, Long, Double or String.
	 */
	private static Object columnValue(Field field, Object object) {
		Object value;
		try {
			value = field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean || value instanceof String) {
			return value.toString();
		}
		if (value instanceof Date) {
			return Long.valueOf(((Date) value).getTime());
		}
		if (value instanceof Enum) {
			return ((Enum) value).name();
		}
		// Float is widened to Double and every other Number to Long, which is why save can cast an
		// auto id to Long.
		if (value instanceof Double || value instanceof Float) {
			return Double.valueOf(((Number) value).doubleValue());
		}
		return Long.valueOf(((Number) value).longValue());
	}

	private static void bind(SQLiteStatement statement, int index, Object value) {
		if (value == null) {
			statement.bindNull(index);
		} else if (value instanceof Long) {
			statement.bindLong(index, ((Long) value).longValue());
		} else if (value instanceof Double) {
			statement.bindDouble(index, ((Double) value).doubleValue());
		} else {
			statement.bindString(index, value.toString());
		}
	}

	private static void setField(Field field, Object object, Cursor cursor, int index) throws IllegalAccessException {
		Class type = field.getType();
		// A NULL column sets String, wrapper, Date and enum fields to null but leaves primitive
		// fields at the value the constructor gave them.
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(object, null);
			}
			return;
		}
		if (type == String.class) {
			field.set(object, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(object, Integer.valueOf(cursor.getInt(index)));
		} else if (type == long.class || type == Long.class) {
			field.set(object, Long.valueOf(cursor.getLong(index)));
		} else if (type == short.class || type == Short.class) {
			field.set(object, Short.valueOf(cursor.getShort(index)));
		} else if (type == boolean.class || type == Boolean.class) {
			// Only the text true, in any letter case, reads as true; any other text reads as
			// false.
			field.set(object, Boolean.valueOf("true".equalsIgnoreCase(cursor.getString(index))));
		} else if (type == double.class || type == Double.class) {
			field.set(object, Double.valueOf(cursor.getDouble(index)));
		} else if (type == float.class || type == Float.class) {
			field.set(object, Float.valueOf(cursor.getFloat(index)));
		} else if (type == Date.class) {
			field.set(object, new Date(cursor.getLong(index)));
		} else if (type.isEnum()) {
			// Enum.valueOf throws IllegalArgumentException when the stored name is not a constant
			// of the enum.
			field.set(object, Enum.valueOf(type, cursor.getString(index)));
		}
	}

	private List load(Class type, TableInfo info, Cursor cursor) {
		List list = new ArrayList();
		try {
			// getColumnIndex gives -1 for a column the table lacks; such fields are skipped below
			// and keep their constructor value.
			int idIndex = cursor.getColumnIndex(info.idColumn);
			int[] indexes = new int[info.fields.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = cursor.getColumnIndex((String) info.columns.get(i));
			}
			while (cursor.moveToNext()) {
				Object object = type.newInstance();
				setField(info.id, object, cursor, idIndex);
				for (int i = 0; i < indexes.length; i++) {
					if (indexes[i] >= 0) {
						setField((Field) info.fields.get(i), object, cursor, indexes[i]);
					}
				}
				list.add(object);
			}
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed in every case, so each call needs a fresh cursor that is not
			// used afterwards.
			cursor.close();
		}
		return list;
	}

	/**
	 * Inserts the object. An int or long id of 0 is left to the database and the new id is set on
	 * the object.
	 */
	@Override
	public synchronized void save(Object object) {
		TableInfo info = prepare(object.getClass());
		Object id = columnValue(info.id, object);
		// An auto id of null or 0 leaves the key column out of the INSERT: for an int id of 0,
		// SQLite picks a row id such as 7, which is written back as Integer 7. Any other id is
		// inserted as given.
		boolean withId = !(info.autoId && (id == null || ((Long) id).longValue() == 0));
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List values = new ArrayList();
		if (withId) {
			names.append(quote(info.idColumn));
			marks.append('?');
			values.add(id);
		}
		for (int i = 0; i < info.fields.size(); i++) {
			// names is empty here only for the first column when the key was left out, which keeps
			// a leading comma out of both lists.
			if (names.length() > 0) {
				names.append(',');
				marks.append(',');
			}
			names.append(quote((String) info.columns.get(i)));
			marks.append('?');
			values.add(columnValue((Field) info.fields.get(i), object));
		}
		SQLiteStatement statement = database.compileStatement("INSERT INTO " + quote(info.name) + " (" + names
				+ ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(statement, i + 1, values.get(i));
			}
			long rowId = statement.executeInsert();
			// executeInsert returns -1 when no row was inserted, and the object's id is then left
			// as it was.
			if (!withId && rowId != -1) {
				Class idType = info.id.getType();
				info.id.set(object, idType == int.class || idType == Integer.class ? (Object) Integer
						.valueOf((int) rowId) : (Object) Long.valueOf(rowId));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			statement.close();
		}
	}

	/**
	 * Writes every column of the row with the object's id.
	 */
	@Override
	public synchronized void update(Object object) {
		TableInfo info = prepare(object.getClass());
		if (info.fields.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(info.name)).append(" SET ");
		for (int i = 0; i < info.columns.size(); i++) {
			if (i > 0) {
				sql.append(',');
			}
			sql.append(quote((String) info.columns.get(i))).append("=?");
		}
		sql.append(" WHERE ").append(quote(info.idColumn)).append("=?");
		SQLiteStatement statement = database.compileStatement(sql.toString());
		try {
			int i = 0;
			for (; i < info.fields.size(); i++) {
				bind(statement, i + 1, columnValue((Field) info.fields.get(i), object));
			}
			// The id is bound last, to the WHERE placeholder after the fields.size() SET values;
			// when no row has that id, nothing changes and no error is raised.
			bind(statement, i + 1, columnValue(info.id, object));
			statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/**
	 * Deletes the row with the object's id.
	 */
	@Override
	public synchronized void delete(Object object) {
		TableInfo info = prepare(object.getClass());
		Object id = columnValue(info.id, object);
		database.execSQL("DELETE FROM " + quote(info.name) + " WHERE " + quote(info.idColumn) + "=?",
				new Object[] { id });
	}

	/**
	 * An empty or null where deletes every row.
	 */
	@Override
	public synchronized void deleteByWhere(Class type, String where) {
		TableInfo info = prepare(type);
		database.delete(quote(info.name), where == null || where.trim().length() == 0 ? null : where, null);
	}

	@Override
	public synchronized List findAll(Class type) {
		return findAllByWhere(type, null, null, null);
	}

	/**
	 * The object whose id equals the given one, or null.
	 */
	@Override
	public synchronized <T> T findById(Object id, Class<T> type) {
		if (id == null) {
			return null;
		}
		TableInfo info = prepare(type);
		// The id is bound as text, and SQLite converts it to the INTEGER key's affinity before
		// comparing, so 7L and "7" find the same row.
		Cursor cursor = database.rawQuery("SELECT * FROM " + quote(info.name) + " WHERE " + quote(info.idColumn)
				+ "=?", new String[] { id.toString() });
		List list = load(type, info, cursor);
		return list.isEmpty() ? null : type.cast(list.get(0));
	}

	@Override
	public synchronized List findAllByWhere(Class type, String where) {
		return findAllByWhere(type, where, null, null);
	}

	@Override
	public synchronized List findAllByWhere(Class type, String where, String orderBy, String limit) {
		TableInfo info = prepare(type);
		// orderBy and limit go in as SQL text, and a blank where, like a null one, becomes null
		// and selects every row.
		Cursor cursor = database.query(quote(info.name), null, where == null || where.trim().length() == 0 ? null
				: where, null, null, null, orderBy, limit);
		return load(type, info, cursor);
	}
}
