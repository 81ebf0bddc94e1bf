package app.apptimer;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache, sized by the bytes of the bitmaps.
 */
public final class BitmapCache extends LruCache<String, Bitmap> {


	/**
	 * Construct the cache and set the size.
	 */
	public BitmapCache() {
		// Capacity is 5 × 1024 × 1024 = 5,242,880 bytes, because sizeOf reports bytes.
		super(1024 * 1024 * 5);
	}

	@Override
	public final int sizeOf(String key, Bitmap object) {

		return object.getRowBytes() * object.getHeight();
	}
}
