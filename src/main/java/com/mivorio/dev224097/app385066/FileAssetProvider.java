/*
 * A read-only content provider that serves files from the app's bundled assets, taking the asset
 * path from the URI path. Both open methods and query share one lookup: drop the leading slash and
 * ask the AssetManager, which onCreate prepares. Every file is reported as a JPEG, and query
 * returns one metadata row with the name, size when known, type and data column. Insert, update
 * and delete change nothing.
 */
package com.mivorio.dev224097.app385066;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate; every lookup depends on it.
   */
  private AssetManager assetManager;

  /**
   * Builds the FileNotFoundException text from a string resource with the URI filled in.
   */
  private static String errorMessage(final Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(final Uri uri) {
    // The same type is returned whatever the URI points at.
    return "image/jpeg";
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
    final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

    if (null == path) {
      throw new FileNotFoundException(errorMessage(uri));
    }

    try {
      // openFd throws IOException if the asset is missing or cannot be opened as a descriptor;
      // that is turned into FileNotFoundException.
      return assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(errorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
    // Returns null for every URI; the asset descriptor methods handle opening.
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
    // The MIME filter and options are ignored; the lookup matches openAssetFile.
    final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

    if (null == path) {
      throw new FileNotFoundException(errorMessage(uri));
    }

    try {
      return assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(errorMessage(uri));
    }
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
    final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    // Zero means the size is unknown, either because the path is empty or because the lookup
    // failed.
    long length = 0L;
    if (null != path) {
      try {
        final AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
        if (null != assetFileDescriptor) {
          length = assetFileDescriptor.getLength();
          try {
            assetFileDescriptor.close();
          } catch (IOException e) {
            // Ignore close fd failures
          }
        }
      } catch (IOException e) {
        // Ignore read length failures and send 0 back
      }
    }
    // With a zero length the SIZE column is left out; a 2048-byte asset gets four columns.
    final String[] columns =
        0 == length
            ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
            : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    final MatrixCursor cursor = new MatrixCursor(columns);
    // The display name and data value are both the last segment, so "images/a.jpg" gives "a.jpg".
    cursor.addRow(0 == length
        ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
        : new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
    return cursor;
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    // Nothing can be changed, so no rows are ever reported as updated.
    return 0;
  }
}
