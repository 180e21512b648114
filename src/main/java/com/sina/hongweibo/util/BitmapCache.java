package com.sina.hongweibo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded images keyed by URL or file path, bounded by bytes; the
 * least recently used are dropped first.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024));
		}
		return instance;
	}

	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		cache.put(key, bitmap);
	}

	/** Null when absent; a recycled bitmap is dropped and not returned. */
	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = cache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return bitmap;
	}

	public Bitmap getBitmap(String key) {
		return get(key);
	}
}
