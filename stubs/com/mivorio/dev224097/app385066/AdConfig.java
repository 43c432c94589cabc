// Stand-in for the ad service's settings: no ad network is built into this app.
package com.mivorio.dev224097.app385066;

/**
 * Where on a screen an ad goes.
 */
public final class AdConfig {
  private AdConfig() {
  }

  public enum Placement {
    CONTENT
  }
}
