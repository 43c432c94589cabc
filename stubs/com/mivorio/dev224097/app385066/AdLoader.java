// Stand-in for the ad service: no ad network is built into this app, so the ad area stays empty.
package com.mivorio.dev224097.app385066;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Fills a screen's ad area; here it loads no ad and leaves the area as it is.
 */
public final class AdLoader {
  private AdLoader() {
  }

  public static void loadAd(final Activity activity, final LinearLayout adLayout) {
    loadAd(activity, adLayout, AdConfig.Placement.CONTENT);
  }

  public static void loadAd(final Activity activity, final LinearLayout adLayout, final AdConfig.Placement placement) {
  }
}
