/*
 * Builds the launcher screen from a string array of activity class names: each name's manifest
 * label becomes a row of a plain ListView, and a tap starts the activity at the same index. The
 * titles array is filled in the same order as classNames, so one list position indexes both.
 */
package com.mivorio.dev224097.app385066;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens of R.array.activity_000_classes under their titles and opens
 * the one tapped.
 */
public class HomeActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
  private String[] classNames;

  @Override
  protected void setContentView() {
    // Runs from MivorioActivity.onCreate after super.onCreate, so resources and the package
    // manager are ready.
    classNames = getResources().getStringArray(R.array.activity_000_classes);
    final PackageManager packageManager = getPackageManager();
    final CharSequence[] titles = new CharSequence[classNames.length];
    for (int i = 0; i < classNames.length; i++) {
      try {
        // The ComponentName pairs this app's package with the name as listed; loadLabel gives the
        // activity's label, or the application's when the activity has none.
        titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0).loadLabel(packageManager);
      } catch (PackageManager.NameNotFoundException e) {
        // A name the manifest does not declare shows as the raw class name instead of failing the
        // screen.
        titles[i] = classNames[i];
      }
    }
    final ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener(this);
    setContentView(list);
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // An explicit intent within this package; a name the manifest lacks makes startActivity throw
    // ActivityNotFoundException.
    ActivityNavigator.startActivity(this, new Intent().setClassName(this, classNames[position]));
  }
}
