/*
 * Builds a mutable ArrayList holding first followed by each vararg in order.
 */
package net.ot24.et.utils;

import java.util.ArrayList;
import java.util.List;

public class Lists {
	public static List of(Object first, Object... rest) {
		List l = new ArrayList();
		l.add(first);		
		for (Object obj : rest)
			l.add(obj);			
		return l;
	}
}
