/*
 * Runs as an AsyncTask: doInBackground opens the asset twice, once to read its size and once to
 * decode it scaled down, stores the drawable in ImageCache, and onPostExecute on the main thread
 * sets it on the ImageView. The view's tag is the handshake: the image is shown only while the tag
 * still names this asset, and the tag is cleared once it is.
 */
package com.mivorio.dev224097.app385066;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset at thumbnail size off the main thread, caches it, and shows it in the view if
 * the view still waits for that asset (its tag names it).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
  private final ImageView imageView;
  private final String assetPath;
  private final Resources resources;

  public ImageLoadTask(final ImageView imageView, final String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
    this.resources = imageView.getResources();
  }

  @Override
  protected BitmapDrawable doInBackground(final Void... params) {
    try {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // The bounds pass only fills outWidth and outHeight; it returns no bitmap.
      options.inJustDecodeBounds = true;
      decode(options);
      // Halve the size while it stays at least the thumbnail's width.
      final int width = imageView.getLayoutParams().width;
      options.inSampleSize = 1;
      // For a 1000 px wide asset and a 200 px thumbnail: 500 >= 200 gives 2, 250 >= 200 gives 4,
      // 125 < 200 stops, so the decode is 250 px wide.
      while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      final Bitmap bitmap = decode(options);
      // decodeStream returns null for data it cannot decode; nothing is cached then.
      if (bitmap == null) {
        return null;
      }
      final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
      // Cached here on the background thread, so the result is kept even when the view has moved
      // on to another asset.
      ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
      return drawable;
    } catch (IOException e) {
      // An asset that cannot be opened leaves the view as it was.
      return null;
    }
  }

  /**
   * Opens a new stream on each call because the bounds pass has consumed the first; finally closes
   * it even when decoding throws.
   */
  private Bitmap decode(final BitmapFactory.Options options) throws IOException {
    final InputStream in = resources.getAssets().open(assetPath);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      in.close();
    }
  }

  @Override
  protected void onPostExecute(final BitmapDrawable drawable) {
    // A different tag means the view now waits for another asset, so this result stays in the
    // cache only.
    if (drawable != null && assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      // The cleared tag marks the load as done; GridTest waits for exactly that.
      imageView.setTag(null);
    }
  }
}
