package net.ot24.et.cache;

import android.graphics.Bitmap;

/**
 * Sizes and entries of the image caches.
 */
class ImageCache {

	/**
	 * Encoded image bytes as cached.
	 */
	static class ByteEntry {
		byte[] data;
	}

	/**
	 * The bytes the bitmap's pixels take.
	 */
	static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
