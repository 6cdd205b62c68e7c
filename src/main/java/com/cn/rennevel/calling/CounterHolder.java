package com.cn.rennevel.calling;

public class CounterHolder {
	private int count;
	/**
	 * @return the count
	 */
	public int getCount() {
		// Returns 0 until count is assigned.
		return count;
	}
}
