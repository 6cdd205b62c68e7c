/*
 * LRU cache of ImageCache.ByteEntry values weighted by the byte length of each entry's data, with
 * null data counting as zero; removals trigger no cleanup.
 */
package net.ot24.et.cache;

class ByteArrayCache extends BaseLruCache<Object, ImageCache.ByteEntry> {

	final ImageCache owner;

	ByteArrayCache(ImageCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(Object k, ImageCache.ByteEntry v) {
		return v.data != null ? v.data.length : 0;
	}

	@Override
	protected void onItemRemoved(boolean evicted,
			Object key, ImageCache.ByteEntry oldValue, ImageCache.ByteEntry newValue) {

	}

}
