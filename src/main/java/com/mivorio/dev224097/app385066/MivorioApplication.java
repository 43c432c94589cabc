/*
 * Keeps the running Application in a static field from onCreate on, so helpers with no context can
 * reach one; getInstance returns null before that.
 */
package com.mivorio.dev224097.app385066;

import android.app.Application;

/**
 * The application object, reachable from code that has no context of its own.
 */
public class MivorioApplication extends Application {
  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
