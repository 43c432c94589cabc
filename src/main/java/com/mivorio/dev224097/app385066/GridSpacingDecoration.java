/*
 * Spaces a RecyclerView grid evenly by giving every cell the same inset on all four sides, so the
 * insets of two neighbours add up to the full gap.
 */
package com.mivorio.dev224097.app385066;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing between the cells of a grid: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpacing;

  public GridSpacingDecoration(final Context context, final float spacingDp) {
    // Converts dp to pixels for this display, then halves and truncates: 4 dp at density 1 gives 4
    // px and a 2 px inset; 5 dp gives 2 px too (2.5 cut), so that gap is 4 px.
    halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
        context.getResources().getDisplayMetrics()) / 2);
  }

  @Override
  public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
    // The outer edge of the grid gets only the half inset.
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
