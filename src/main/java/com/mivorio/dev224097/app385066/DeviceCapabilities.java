/*
 * Asks the platform's WallpaperManager, reached through the application object, whether the app
 * may set the wallpaper.
 */
package com.mivorio.dev224097.app385066;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {
  private DeviceCapabilities() {
  }

  /** Whether this device takes no wallpaper from the app. */
  public static boolean isWallpaperDisabled() {
    // MivorioApplication.getInstance is null until the application's onCreate has run, so this
    // needs the app started.
    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
    // Each SDK check comes first so that && never reaches a method the device lacks:
    // isWallpaperSupported needs API 23 and isSetWallpaperAllowed API 24; below 23 the answer is
    // always false.
    return (Build.VERSION.SDK_INT >= 23 && !wallpaperManager.isWallpaperSupported())
        || (Build.VERSION.SDK_INT >= 24 && !wallpaperManager.isSetWallpaperAllowed());
  }
}
