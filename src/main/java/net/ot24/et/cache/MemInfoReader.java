/*
 * Reads up to 1024 bytes of /proc/meminfo in a single call and pulls the MemTotal, MemFree and
 * Cached lines out of them. The values are converted from kilobytes to bytes. readMemInfo resets
 * all three fields to 0 first, so a missing line or a failed read leaves 0.
 */
package net.ot24.et.cache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Helper for reading and interpreting the system's meminfo data.
 */
public class MemInfoReader {

	private long totalMem;

	private long freeMem;

	private long cachedMem;

	byte[] buffer = new byte[1024];

	/**
	 * Skips non-digit bytes until the first digit run, then parses that run and multiplies it by
	 * 1024. For example, "MemTotal:   2048 kB" gives 2097152; reaching a newline or the buffer end
	 * first yields 0.
	 */
	private long parseKbValue(byte[] buffer, int offset) {
		int i = offset;
		long n;
		while (true) {
			if ((i >= buffer.length) || (buffer[i] == '\n')) {
				n = 0;
				break;
			}
			if ((buffer[i] >= '0') && (buffer[i] <= '9')) {
				int start = i;
				for (i++; (i < buffer.length) && (buffer[i] >= '0')
						&& (buffer[i] <= '9'); i++)
					;
				String digits = new String(buffer, 0, start, i - start);
				n = Integer.parseInt(digits) * 1024L;
				break;
			}
			i++;
		}
		return n;
	}

	/**
	 * Compares byte by byte with the string's characters, so it only works for ASCII. It also
	 * requires the match to end strictly before the buffer end.
	 */
	private boolean matchesAt(byte[] buffer, int offset, String what) {
		int len = what.length();
		if (offset + len < buffer.length) {
			for (int i = 0; i < len; i++) {
				if (buffer[(i + offset)] != what.charAt(i)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public void readMemInfo() {
		this.totalMem = 0L;
		this.freeMem = 0L;
		this.cachedMem = 0L;
		try {
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			final int BUFLEN = buffer.length;
			int count = 0;
			// The inner while moves i to the newline, and the for's i++ steps past it, so labels
			// are matched only at line starts. This means "SwapCached" never matches "Cached";
			// scanning stops once three labels are found.
			for (int i = 0; (i < len) && (count < 3); i++) {
				if (matchesAt(buffer, i, "MemTotal")) {
					i += 8;
					this.totalMem = parseKbValue(buffer, i);
					count++;
				} else if (matchesAt(buffer, i, "MemFree")) {
					i += 7;
					this.freeMem = parseKbValue(buffer, i);
					count++;
				} else if (matchesAt(buffer, i, "Cached")) {
					i += 6;
					this.cachedMem = parseKbValue(buffer, i);
					count++;
				}
				while ((i < BUFLEN) && (buffer[i] != '\n'))
					i++;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public long getTotal() {
		return totalMem;
	}
}
