/*
 * A RecyclerView that, after the base class detaches it from its window, swaps in a null adapter
 * and recycles its current item views.
 */
package com.mivorio.dev224097.app385066;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
  public DetachingRecyclerView(final Context context) {
    super(context);
  }

  public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDetachedFromWindow() {
    // The base detach runs first, so the adapter is swapped only afterwards.
    super.onDetachedFromWindow();
    // Drop the adapter once the view leaves the window.
    swapAdapter(null, true);
  }
}
