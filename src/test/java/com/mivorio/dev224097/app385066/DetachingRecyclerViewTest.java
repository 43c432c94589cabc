/*
 * Checks that a grid's RecyclerView lets go of its adapter once it is removed from its parent and
 * so leaves the window.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {

  @Test
  public void theGridDropsItsAdapterWhenItLeavesTheWindow() throws Exception {
    // Opened from the launcher as a person would, so the grid is fully set up and laid out.
    final Activity grid = Screens.fromHome("Circles").get();
    final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
    assertNotNull(recycler.getAdapter());
    ((ViewGroup) recycler.getParent()).removeView(recycler);
    // The adapter is gone right after removeView returns, with no looper run in between.
    assertNull(recycler.getAdapter());
  }
}
