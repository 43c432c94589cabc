/*
 * Starts a screen by handing the intent straight to the calling activity's startActivity, with no
 * checks of its own.
 */
package com.mivorio.dev224097.app385066;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityNavigator {
  private ActivityNavigator() {
  }

  public static void startActivity(final Activity activity, final Intent intent) {
    activity.startActivity(intent);
  }
}
