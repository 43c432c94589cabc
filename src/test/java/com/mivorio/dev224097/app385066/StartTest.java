/*
 * Checks the launcher and the action bar of the screens it leads to: the three entries, their
 * order, the class each starts and the title it shows; that a grid shows Up and resolves its
 * parent to HomeActivity; and that a viewer reached from a grid has the detail style and no Up.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherListsTheGalleriesAndOpensEach() throws Exception {
    final Activity home = Screens.launcher().get();
    final ListView list = Screens.findList(home);
    // Three entries: two grids and the Squares viewer, which home opens directly.
    assertEquals(3, list.getCount());
    final String[][] entries = {
        {"Circles", Gallery65218.class.getName()},
        {"Squares", Gallery65220_Content.class.getName()},
        {"Triangles", Gallery77180.class.getName()},
    };
    for (int i = 0; i < entries.length; i++) {
      assertEquals(entries[i][0], list.getItemAtPosition(i).toString());
      final Intent intent = Screens.started(Screens.tapHome(home, entries[i][0]));
      assertEquals(entries[i][1], intent.getComponent().getClassName());
      final Activity screen = Screens.start(intent).get();
      // The action bar title is the activity label that HomeActivity also lists.
      assertEquals(entries[i][0], ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
    }
  }

  @Test
  public void upFromAGalleryReturnsHome() throws Exception {
    final AppCompatActivity grid = (AppCompatActivity) Screens.fromHome("Circles").get();
    assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // onMenuItemSelected must report the Up item as handled.
    assertTrue(grid.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
    // The platform carries out the navigation to the parent the manifest names.
    assertEquals(HomeActivity.class.getName(), grid.getSupportParentActivityIntent().getComponent().getClassName());
  }

  @Test
  public void aViewerAppliesTheDetailStyleAndHasNoUpWhenHomeDoesNotListIt() throws Exception {
    final AppCompatActivity viewer = (AppCompatActivity) Screens.viewer("Circles", 0).get();
    assertEquals("Circles", viewer.getSupportActionBar().getTitle().toString());
    // This viewer is not in home's list, so Up stays off.
    assertFalse((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    final TypedValue background = new TypedValue();
    viewer.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
    // Black comes from the detail style MivorioActivity lays over the theme before super.onCreate.
    assertEquals(Color.BLACK, background.data);
    // The viewer's Glide load must not outlive this test.
    Screens.tearDownGlide();
  }
}
