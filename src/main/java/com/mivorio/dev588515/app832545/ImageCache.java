package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One per app: the photos decoded from the assets, by asset path, within an eighth of the memory.
 */
public final class ImageCache {
	private static ImageCache instance;

	final Resources resources;
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					// Counted in bytes to match the capacity; a 240x240 ARGB_8888 bitmap counts
					// 230400.
					return value.getBitmap().getByteCount();
				}
			};

	private ImageCache(Context context) {
		resources = context.getResources();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton holds no activity.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or null after handing the task, if any, the work of loading it.
	 */
	public BitmapDrawable get(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		// With a null task this is a plain lookup.
		if (drawable == null && task != null) {
			task.load(this);
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
