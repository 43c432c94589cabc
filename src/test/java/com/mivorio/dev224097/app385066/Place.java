/*
 * Describes one screen for the parameterized share tests: how it is reached (from home, or by
 * tapping cell 1 of a grid), whether it is a grid, and which asset its actions apply to. act
 * routes an action through the options menu or a long-press menu, and ways tells a test how many
 * routes to try.
 */
package com.mivorio.dev224097.app385066;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

/** A screen that acts on a photo, opened as the app opens it, and the photo it acts on. */
final class Place {
  /**
   * name is the activity's simple class name and the test's label; title is the home entry that
   * leads there.
   */
  final String name;
  final String title;
  final boolean grid;
  /**
   * fromGrid marks a viewer reached by tapping cell 1 of its grid rather than straight from home.
   */
  final boolean fromGrid;
  final String asset;

  private Place(final String name, final String title, final boolean grid, final boolean fromGrid, final String asset) {
    this.name = name;
    this.title = title;
    this.grid = grid;
    this.fromGrid = fromGrid;
    this.asset = asset;
  }

  /** The five screens; grids and grid viewers act on the photo at position 1. */
  static Collection<Object[]> all() {
    // Each row wraps one Place, since the runner passes a row's elements as constructor arguments.
    return Arrays.asList(new Object[][]{
        {new Place("Gallery65218", "Circles", true, false, "Gallery65218/gallery_385066_224097_65218/orange_circle.jpg")},
        {new Place("Gallery77180", "Triangles", true, false, "Gallery77180/gallery_385066_224097_77180/magenta_triangle.jpg")},
        {new Place("Gallery65218_Content", "Circles", false, true, "Gallery65218/gallery_385066_224097_65218/orange_circle.jpg")},
        {new Place("Gallery65220_Content", "Squares", false, false, "Gallery65220/gallery_385066_224097_65220/green_square.jpg")},
        {new Place("Gallery77180_Content", "Triangles", false, true, "Gallery77180/gallery_385066_224097_77180/magenta_triangle.jpg")},
    });
  }

  Activity open() throws Exception {
    // fromHome returns the grid for a grid, and for Squares the viewer that home opens directly.
    return fromGrid ? Screens.viewer(title, 1).get() : Screens.fromHome(title).get();
  }

  /**
   * Acts through the way numbered: a grid's long-press menu on the cell; a viewer's options menu
   * (0) or the long-press menu of its photo (1).
   */
  boolean act(final Activity screen, final int way, final int group, final int option) {
    if (grid) {
      // A grid offers only the long-press menu on cell 1, so way and option play no part.
      return Screens.pickContextItem(screen, Screens.cell(screen, 1), group);
    }
    // option is a menu item id, group a menu group id.
    return way == 0
        ? Screens.pickOption(screen, option)
        : Screens.pickContextItem(screen, Screens.page(screen).findViewById(R.id.photo), group);
  }

  /** How many ways the screen offers each action. */
  int ways() {
    return grid ? 1 : 2;
  }

  @Override
  public String toString() {
    return name;
  }
}
