/*
 * Runs the "set as wallpaper" action from every Place, through one or more of its ways, and checks
 * what follows. A content provider that accepts file paths is registered under the media store
 * authority before each test, so the app can insert its copy and get a row uri back. With the
 * storage permission, the asset is copied into Pictures/"Funny LOL Pictures" and offered through a
 * chooser wrapping ACTION_ATTACH_DATA. Without it, the permission is requested with code 2, or a
 * rationale dialog comes first. With no set-as handler, a wallpaper picker opens, or the asset is
 * set directly and confirmed once by a toast.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> places() {
    return Place.all();
  }

  private final Place place;

  public WallpaperTest(final Place place) {
    this.place = place;
  }

  /**
   * The media store of a device on which this app, targeting SDK 28, may still name a file by its
   * path; Robolectric's own media store refuses that, as newer targets must.
   */
  public static class LegacyMediaStore extends ContentProvider {
    /**
     * The position of a path plus one is its row id, so ids follow insertion order and start at 1.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
      final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
      if (paths.contains(selectionArgs[0])) {
        cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
      }
      return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
      paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
      // The size after adding is the new path's position plus one, which is the same id that query
      // reports.
      return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(final Uri uri) {
      return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
      // Deleting and updating change nothing here and report zero rows.
      return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
      return 0;
    }
  }

  @Before
  public void setUp() {
    // A new provider for every test, so the recorded paths start empty each time.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
  }

  @After
  public void tearDown() throws Exception {
    Screens.tearDownGlide();
  }

  private boolean setAsWallpaper(final Activity screen, final int way) {
    // Triggers the set-as-wallpaper item through the given way of this place; the tests expect the
    // result to be true.
    return place.act(screen, way, 1, R.id.set_as_wallpaper);
  }

  private static File copy(final String name) {
    // The file the app is expected to write for a given name.
    return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny LOL Pictures"), name);
  }

  private void assertCopiedAndOffered(final Activity screen, final String name) throws Exception {
    // Takes the extension with its dot, so "x.jpg" gives ".jpg" and the name "wallpaper" is looked
    // up as "wallpaper.jpg".
    final String extension = place.asset.substring(place.asset.lastIndexOf('.'));
    try (InputStream copied = new FileInputStream(copy(name + extension));
         InputStream asset = screen.getAssets().open(place.asset)) {
      // The copy must be byte-for-byte equal to the asset.
      assertArrayEquals(asset.readAllBytes(), copied.readAllBytes());
    }
    final Intent chooser = Screens.started(screen);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // The data must be a row under the images uri, which here comes from the provider's insert.
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
  }

  @Test
  public void withThePermissionTheCopyIsOfferedToSetAs() throws Exception {
    // Granted in advance, so the action copies right away and asks for nothing.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    final Activity screen = place.open();
    assertTrue(setAsWallpaper(screen, 0));
    assertCopiedAndOffered(screen, "wallpaper");
    // A second time the name is taken: the next copy is numbered.
    assertTrue(setAsWallpaper(screen, place.ways() - 1));
    assertCopiedAndOffered(screen, "wallpaper1");
  }

  @Test
  public void withoutThePermissionItIsAskedForAndTheResultDecides() throws Exception {
    final Activity screen = place.open();
    assertTrue(setAsWallpaper(screen, 0));
    final ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
    // The same request code 2 is passed back in the results below.
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    // Nothing is copied while the answer is pending.
    assertFalse(copy("wallpaper.jpg").exists());
    // Clears what opening the screen started, so the null check below sees only what the denied
    // result starts.
    shadowOf(screen).clearNextStartedActivities();

    // A denied result leaves no copy and starts nothing.
    screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
    assertFalse(copy("wallpaper.jpg").exists());
    assertNull(shadowOf(screen).getNextStartedActivity());

    // The permission is also granted on the application, so it agrees with the granted result
    // delivered next.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    assertCopiedAndOffered(screen, "wallpaper");
  }

  @Test
  public void aDueRationaleIsShownAndItsYesAsksForThePermission() throws Exception {
    final Activity screen = place.open();
    // With a rationale due, the app shows a dialog first and requests nothing yet.
    shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    assertTrue(setAsWallpaper(screen, 0));
    assertNull(shadowOf(screen).getLastRequestedPermission());
    final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(screen.getString(R.string.file_save_permission_request),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The request after the positive button may not be made at once, so the test polls for it.
    Screens.await(() -> shadowOf(screen).getLastRequestedPermission() != null);
    assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withNoSetAsHandlerThePickerOrTheAssetSetsTheWallpaper() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // With this on, starting an activity that nothing resolves fails, so only activities
    // registered with the package manager can open.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    final Activity screen = place.open();

    // A wallpaper picker is there: it opens.
    final ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
    // The picker gets a default-category filter for ACTION_SET_WALLPAPER so that an implicit
    // intent for it resolves to this component.
    shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
    final IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
    assertTrue(setAsWallpaper(screen, 0));
    assertEquals(Intent.ACTION_SET_WALLPAPER, Screens.started(screen).getAction());

    // None: the asset itself becomes the wallpaper, and the change is confirmed once.
    shadowOf(screen.getPackageManager()).removeActivity(picker);
    // With the picker removed, nothing takes the intent, so the app sets the system wallpaper
    // itself.
    assertTrue(setAsWallpaper(screen, 0));
    assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    // Setting the wallpaper shows no toast; only the change broadcast does.
    assertEquals(0, ShadowToast.shownToastCount());
    // Two change broadcasts are sent to show that the app confirms only once.
    screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Lets the queued broadcasts be delivered before the toasts are counted.
    Screens.await(() -> true);
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }
}
