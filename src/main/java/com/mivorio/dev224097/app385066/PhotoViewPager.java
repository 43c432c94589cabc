/*
 * A ViewPager with one public field for the page view taking the touch; the two-argument
 * constructor lets layouts inflate it from XML.
 */
package com.mivorio.dev224097.app385066;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewers' pager, one page per photo.
 */
public class PhotoViewPager extends ViewPager {
  /** The page view that takes the touch; the viewers clear it when another page is selected. */
  public View activeView;

  public PhotoViewPager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
}
