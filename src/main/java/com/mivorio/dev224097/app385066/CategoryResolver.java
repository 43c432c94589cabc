/*
 * Reads the current theme's colorPrimary through a one-entry styled-attribute array and returns
 * it.
 */
package com.mivorio.dev224097.app385066;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Resolves the colour of the screen's theme.
 */
public final class CategoryResolver {
  private CategoryResolver() {
  }

  /** The theme's primary colour. */
  public static int getThemeColor(final Context context) {
    final TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
    try {
      // Index 0 is colorPrimary, the array's only entry; a theme that leaves it unset yields 0.
      return attributes.getColor(0, 0);
    } finally {
      // Recycling in finally returns the TypedArray even when getColor throws.
      attributes.recycle();
    }
  }
}
