/*
 * Reads total memory through MemInfoReader on the first call and returns the stored value
 * afterwards; a failed read stores 0.
 */
package net.ot24.et.cache;

public final class SystemMemory {

	private static long cachedTotal = -1;

	public SystemMemory() {
	}

	public static long getTotalMemory() {
		if (cachedTotal < 0) {
			MemInfoReader memReader = new MemInfoReader();
			memReader.readMemInfo();
			cachedTotal = memReader.getTotal();
		}
		return cachedTotal;
	}

}
