/*
 * Drives the app through Robolectric the way a user would: resolve and start the launcher, tap a
 * home row or grid cell, read the intent that produced, start that activity, and open menus by
 * building them and dispatching the picked item. started() pops the next intent from the
 * activity's queue of started ones, so each tap is read exactly once. await and tearDownGlide deal
 * with background image loading.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Opens the app's screens the way a person does: from the launcher, by tapping. */
final class Screens {
  private Screens() {
  }

  /** The launcher activity, as the manifest names it. */
  static ActivityController<? extends Activity> launcher() throws Exception {
    // Resolving MAIN and LAUNCHER within the package finds whichever activity the manifest marks
    // as launcher, so no class is hard-coded.
    final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    final String name = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(main, 0).activityInfo.name;
    return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
  }

  @SuppressWarnings("unchecked")
  static ActivityController<? extends Activity> start(final Intent intent) throws Exception {
    // setup() takes the activity through create, start, resume and visible, so its views are laid
    // out before the caller touches them.
    return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
  }

  /** The intent the activity started last. */
  static Intent started(final Activity activity) {
    // getNextStartedActivity removes the intent it returns, so the next call sees the following
    // one or null.
    final Intent intent = shadowOf(activity).getNextStartedActivity();
    assertNotNull("nothing was started", intent);
    return intent;
  }

  /** Taps the home screen's entry with that title and opens the screen it starts. */
  static ActivityController<? extends Activity> fromHome(final String title) throws Exception {
    return start(started(tapHome(launcher().get(), title)));
  }

  static Activity tapHome(final Activity home, final String title) {
    final ListView list = findList(home);
    for (int i = 0; i < list.getCount(); i++) {
      // Rows match by their shown label.
      if (title.equals(list.getItemAtPosition(i).toString())) {
        // getChildAt(i) is the row at position i only while the list sits at the top, as it does
        // right after launch.
        list.performItemClick(list.getChildAt(i), i, i);
        return home;
      }
    }
    throw new AssertionError("no entry " + title);
  }

  static ListView findList(final Activity home) {
    final ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
    // HomeActivity sets its ListView as the whole content view, so it is the content frame's first
    // child.
    return (ListView) content.getChildAt(0);
  }

  /** Opens the grid with that title from home, then its photo at that position. */
  static ActivityController<? extends Activity> viewer(final String gallery, final int position) throws Exception {
    return start(started(tapCell(fromHome(gallery).get(), position)));
  }

  static Activity tapCell(final Activity grid, final int position) {
    cell(grid, position).performClick();
    return grid;
  }

  static View cell(final Activity grid, final int position) {
    // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
    // only cells on screen can be reached.
    return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
  }

  /** The view of the viewer's page at that position. */
  static View page(final Activity viewer, final int position) {
    final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
    // For a page the pager has already created, instantiateItem hands back its existing fragment,
    // whose view is the one shown.
    return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
  }

  /** The view of the viewer's current page. */
  static View page(final Activity viewer) {
    return page(viewer, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
  }

  /** Builds the long-press menu of a view and picks the item of that group. */
  static boolean pickContextItem(final Activity activity, final View view, final int group) {
    // ContextMenuBuilder is the platform's hidden context-menu class; createContextMenu fills it
    // through the view's registered listener.
    final ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    view.createContextMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      // The first item in that group is picked.
      if (menu.getItem(i).getGroupId() == group) {
        // FEATURE_CONTEXT_MENU routes the item to onContextItemSelected, as a real long-press
        // choice would.
        return activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
      }
    }
    throw new AssertionError("no context item of group " + group);
  }

  /** Builds the options menu and picks the item with that id. */
  static boolean pickOption(final Activity activity, final int id) {
    final Menu menu = new RoboMenu(activity);
    // onCreateOptionsMenu fills the fake menu as it would the real one.
    activity.onCreateOptionsMenu(menu);
    assertNotNull("no option " + id, menu.findItem(id));
    // FEATURE_OPTIONS_PANEL sends the item to onOptionsItemSelected.
    return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
  }

  /** Runs the main looper until the condition holds, while background work goes on. */
  static void await(final Callable<Boolean> condition) throws Exception {
    // Gives up 10 seconds after the first poll.
    final long end = System.currentTimeMillis() + 10000;
    while (true) {
      // idle runs what the background thread has posted to the main looper, such as an AsyncTask's
      // onPostExecute.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      // A 10 ms pause between polls lets the background work move on.
      Thread.sleep(10);
    }
  }

  /** Glide's singleton outlives a test; a load left pending would hang the next one. */
  static void tearDownGlide() throws Exception {
    // tearDown is private and static, hence setAccessible and the null receiver.
    final Method tearDown = Glide.class.getDeclaredMethod("tearDown");
    tearDown.setAccessible(true);
    tearDown.invoke(null);
  }
}
