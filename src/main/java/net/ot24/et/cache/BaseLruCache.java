package net.ot24.et.cache;

import android.util.LruCache;

/**
 * An LruCache that tells subclasses of each entry it drops or replaces.
 */
abstract class BaseLruCache<K, V> extends LruCache<K, V> {

	BaseLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
		onItemRemoved(evicted, key, oldValue, newValue);
	}

	/**
	 * @param evicted
	 *            true when the entry was dropped to make room, false when it was removed or
	 *            replaced (newValue then holds the replacement)
	 */
	protected abstract void onItemRemoved(boolean evicted, K key, V oldValue, V newValue);
}
