/*
 * Talks to the app's asset content provider through a ContentResolver, as another app would. For a
 * bundled JPEG it checks the query's columns and values, the MIME type and a typed open; for a
 * path with no asset it checks the shorter column set and the failed open.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
  /**
   * Provider URIs are this authority followed by the plain asset path.
   */
  private static final String AUTHORITY = "content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/";
  private static final String ASSET = "Gallery77180/gallery_385066_224097_77180/brown_triangle.jpg";

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @Test
  public void anAssetIsDescribedAndServedAsAJpeg() throws Exception {
    final Uri uri = Uri.parse(AUTHORITY + ASSET);
    final long length;
    // The expected size comes from the asset itself; openFd works only for an asset stored
    // uncompressed.
    try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(ASSET)) {
      length = asset.getLength();
    }
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // Column order matters, because the values below are read by index.
      assertArrayEquals(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
      cursor.moveToFirst();
      // Both the display name and the DATA column carry only the file name, not the folders above
      // it.
      assertEquals("brown_triangle.jpg", cursor.getString(0));
      assertEquals(length, cursor.getLong(1));
      assertEquals("image/jpeg", cursor.getString(2));
      assertEquals("brown_triangle.jpg", cursor.getString(3));
    }
    // getType must agree with the MIME_TYPE column.
    assertEquals("image/jpeg", resolver.getType(uri));
    try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
      assertEquals(length, typed.getLength());
    }
  }

  @Test
  public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
    final Uri uri = Uri.parse(AUTHORITY + "Gallery77180/none.jpg");
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // With no asset to measure, the SIZE column is left out and three columns remain.
      assertArrayEquals(new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA},
          cursor.getColumnNames());
    }
    try {
      resolver.openAssetFileDescriptor(uri, "r");
      fail();
    } catch (FileNotFoundException e) {
      // The message must name the whole URI.
      assertEquals("Unable to open " + uri, e.getMessage());
    }
  }
}
