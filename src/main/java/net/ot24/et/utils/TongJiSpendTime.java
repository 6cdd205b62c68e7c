/*
 * Measures named wall-clock intervals. begin records a start time per key, end turns it into
 * elapsed milliseconds, and toString lists one "key:ms" line per key in the order keys were first
 * ended. Re-measuring a key overwrites its value but keeps its place in that order.
 */
package net.ot24.et.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一段代码的执行时间统计
 * 
 * 
 */
public class TongJiSpendTime
{
	Map tagsBegin = new HashMap();
	LinkedHashMap spendTimeMap = new LinkedHashMap();

	String name;

	public TongJiSpendTime(String name)
	{
		this.name = name;
	}

	public void begin(String key)
	{
		tagsBegin.put(key, System.currentTimeMillis());
	}

	/**
	 * An end without a matching begin is ignored. Because the start time is removed, a second end
	 * for the same key is also ignored until begin is called again.
	 */
	public void end(String key)
	{
		long now = System.currentTimeMillis();

		Long beginTime = (Long) tagsBegin.get(key);
		if (beginTime != null)
		{
			spendTimeMap.put(key, now - beginTime);
			tagsBegin.remove(key);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		Iterator<Map.Entry> it = spendTimeMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = it.next();

			sb.append((String) entry.getKey());
			sb.append(":");
			sb.append(entry.getValue());
			sb.append("\n");
		}
		return name + "耗时统计\n" + sb.toString();
	}
}
