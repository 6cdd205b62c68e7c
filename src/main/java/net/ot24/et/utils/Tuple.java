package net.ot24.et.utils;

/**
 * A fixed list of values of any type.
 */
public class Tuple {

	private final Object[] values;

	public Tuple(Object... values) {
		this.values = values;
	}

	public Object get(int index) {
		return values[index];
	}
}
