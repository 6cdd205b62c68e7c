/*
 * LRU cache of Bitmaps keyed by any object, each weighted by ImageCache.getBitmapSize; removing an
 * entry triggers no cleanup.
 */
package net.ot24.et.cache;

import android.graphics.Bitmap;

class MemoryBitmapCache extends BaseLruCache<Object, Bitmap> {

    final ImageCache owner;

    MemoryBitmapCache(ImageCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
	protected int sizeOf(Object k, Bitmap v) {
        return ImageCache.getBitmapSize(v);
    }

    @Override
    protected void onItemRemoved(boolean evicted,
            Object key, Bitmap oldValue, Bitmap newValue) {

    }

}
