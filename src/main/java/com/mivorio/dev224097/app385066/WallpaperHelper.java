/*
 * Checks, through the application's package manager, which wallpaper intents some installed
 * activity handles, and opens the system wallpaper picker.
 */
package com.mivorio.dev224097.app385066;

import android.app.Activity;
import android.content.Intent;

/**
 * Other ways to set the wallpaper, for devices where the "set as" chooser can't.
 */
public final class WallpaperHelper {
  private WallpaperHelper() {
  }

  /** Whether a "set as" chooser can set the wallpaper on a device older than API 9. */
  public static boolean isChooserSupported() {
    final Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
    return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(attach, 0).isEmpty();
  }

  /** Whether an activity handles ACTION_SET_WALLPAPER. */
  public static boolean hasWallpaperPicker() {
    // resolveActivity gives null when nothing handles the action.
    return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
  }

  public static void openWallpaperPicker(final Activity activity) {
    // startActivity throws ActivityNotFoundException when no picker exists, so hasWallpaperPicker
    // comes first.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
