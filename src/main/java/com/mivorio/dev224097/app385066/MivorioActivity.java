/*
 * Every screen extends it and supplies its layout through the abstract setContentView(); onCreate
 * lays the detail style over the theme, creates the activity, calls that hook, then sets up the
 * support action bar from the screen's flags. The other methods are defaults a screen may
 * override; left unchanged, no detail style is applied, the toolbar shows and Up stays off.
 */
package com.mivorio.dev224097.app385066;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;

/**
 * Base of every screen: applies the detail style, calls the screen's setContentView() hook before
 * the screen looks up its views, and shows Up when the screen's parent lists it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Tells whether a screen's parent lists it, so that Up can lead back there. The style names the
   * screen's theme family; every screen here is "material", so it doesn't change the answer.
   */
  public static class NavigationHelper {
    public boolean isParentReachable(final MivorioActivity activity, final String style) {
      // With the default empty getParentClassNamesArray() this is always false.
      return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    if (isDetailActivity()) {
      // The style goes on before super.onCreate builds the window from the theme; force true lets
      // the overrides replace values the theme already sets, which is where StartTest's black
      // window background comes from.
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    // The hook runs after super.onCreate, so the content view is in place before the action bar is
    // set up.
    setContentView();

    final ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar is null when the theme has no action bar, so nothing is configured then.
    if (actionBar != null) {
      if (!isToolbarEnabled()) {
        actionBar.hide();
      }
      // Up goes to the parent activity that the manifest names.
      actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  /** Sets the screen's layout. */
  protected abstract void setContentView();

  protected void setToolbarTitle(final int titleResId) {
    setTitle(titleResId);
  }

  protected String getActivityTitleForAnalytics() {
    return getTitle().toString();
  }

  protected String getActivityTypeForAnalytics() {
    return "";
  }

  /** Class names of the screens that the parent screen lists. */
  public String[] getParentClassNamesArray() {
    // A new empty array by default, which makes NavigationHelper answer false.
    return new String[0];
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isParentReachable() {
    return false;
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  /** The style a detail screen lays over the theme. */
  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  public void onDelayedAdLoad() {
  }
}
