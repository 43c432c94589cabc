/*
 * Holds decoded thumbnails in one process-wide LruCache keyed by asset path; a miss starts the
 * caller's ImageLoadTask, which decodes the asset in the background and puts the result back here.
 */
package com.mivorio.dev224097.app385066;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The thumbnails decoded so far, by asset path, shared by every screen.
 */
public final class ImageCache {
  private static ImageCache instance;

  /**
   * The budget is an eighth of the heap limit in bytes, the same unit sizeOf counts in: with a 64
   * MB limit about 8 MB of bitmaps stay before the least recently used are dropped.
   */
  private final LruCache<String, BitmapDrawable> drawables =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(final String assetPath, final BitmapDrawable drawable) {
          return drawable.getBitmap().getByteCount();
        }
      };

  private ImageCache() {
  }

  public static synchronized ImageCache getInstance(final Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset, or starts the task that loads it and returns null.
   */
  public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTask task) {
    final BitmapDrawable drawable = drawables.get(assetPath);
    if (drawable == null) {
      // An AsyncTask runs only once, so each call needs a fresh task; the caller shows nothing
      // until that task delivers.
      task.execute();
    }
    return drawable;
  }

  /**
   * Package-private for ImageLoadTask, which calls it from its background thread; LruCache's get
   * and put are synchronized.
   */
  void put(final String assetPath, final BitmapDrawable drawable) {
    drawables.put(assetPath, drawable);
  }
}
