/*
 * Callback through which a grid reports the adapter position of the photo tapped.
 */
package com.mivorio.dev224097.app385066;

/**
 * Told when a photo of a grid is tapped.
 */
public interface PhotoClickListener {
  void onPhotoClick(int position);
}
