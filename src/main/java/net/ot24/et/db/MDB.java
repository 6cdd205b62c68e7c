/*
 * Eagerly created singleton storing objects by string key in a plain HashMap; put overwrites, and
 * get returns null for absent keys.
 */
package net.ot24.et.db;

import java.util.HashMap;
import java.util.Map;

//模拟数据库,以key /value方式存储
public class MDB {

	private MDB() {
	}

	private static MDB mDB = new MDB();

	Map map = new HashMap();

	public static MDB getInstance() {
		return mDB;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}
}
