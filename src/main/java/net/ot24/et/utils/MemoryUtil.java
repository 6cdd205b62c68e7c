/*
 * Reports the total and available bytes of the /data filesystem through StatFs, and flags when
 * free space falls below 100K.
 */
package net.ot24.et.utils;

import android.os.StatFs;

public class MemoryUtil {
	private static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		stat.restat(path);
		// Casting to long before multiplying stops the block count times the block size from
		// overflowing int on large partitions.
		return ((long) stat.getAvailableBlocks() * stat.getBlockSize());
	}
	
	public static long getSysTotalSize() {
		return getTotalSize("/data");
	}
	
	public static long getSystemAvailableSize() {
		return getAvailableSize("/data");
	}

	private static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		stat.restat(path);
		return ((long) stat.getBlockCount() * stat.getBlockSize());
	}

	/**
	 * 检查可用空间是否低于 100K
	 * 
	 * @return 大于等于 100K 返回false否则true
	 */
	public static boolean isLowOnSpace() {
		// 102400 bytes is 100K.
		return getSystemAvailableSize() < 102400L;
	}
}
