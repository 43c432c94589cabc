/*
 * Activity that shows the photos bundled in the app's assets as a thumbnail grid, opens a detail
 * screen on tap, and offers long-press actions to set a photo as wallpaper or share it. The
 * context menu puts the adapter position in the item id and the action in the group id;
 * onContextItemSelected then branches on the group. Setting a wallpaper may need the storage
 * permission first, so the chosen position waits in pendingPosition until
 * onRequestPermissionsResult resumes it. The wallpaper path copies the asset into the public
 * Pictures folder, finds or adds its MediaStore row, and opens a "set as" chooser, with
 * WallpaperManager as the fallback. When the wallpaper is set directly, wallpaperSetPending tells
 * the WALLPAPER_CHANGED receiver to show a success toast; that receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.mivorio.dev224097.app385066;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery65218 extends MivorioActivity implements PhotoClickListener {

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	int permissionRequestCode;

	private int pendingPosition;

	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

	int themeColor = -1;
	private int selectedPosition = -1;
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int spanCount = 0;

	private int layoutType = 1;

	private Uri copyPhotoToGallery(int index, boolean isWallpaper) {
		String assetFile = getPhotoAssetPath(index);
		Uri uri = null;
		if (assetFile != "") {
			uri = Uri.parse(assetFile);

			if (uri != null) {
				String file = uri.getLastPathSegment();
				// The extension keeps its dot: "cat.png" gives ".png".
				String fileType = file.substring(file.lastIndexOf("."));

				if (isWallpaper) {
					// Wallpaper copies keep the extension but get a fixed
					// base name
					if (file != null && !"".equals(file)) {
						fileType = file.substring(file.lastIndexOf("."));
						file = "wallpaper";
					} else {
						file = "wallpaper";
						fileType = ".jpg";
					}
				} else if (file == null || "".equals(file)) {
					file = "image";
					fileType = ".jpg";
				}

				File folder = null;
				String folderPath = null;
				// Must be SDK 8 or greater to use this
				if (Build.VERSION.SDK_INT >= 8) {
					folder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Funny LOL Pictures");
				} else {
					folder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Funny LOL Pictures");
				}

				// The folder must exist before buildUniqueFileUri checks candidate names inside
				// it.
				if (!folder.exists()) {
					folder.mkdirs();
				}

				folderPath = folder.getAbsolutePath();

				if (folderPath != null) {
					folderPath = buildUniqueFileUri(folderPath, file, fileType);
				}

				File photoFile = null;
				if (folderPath != null) {
					uri = Uri.parse(folderPath);
					if (uri != null) {
						photoFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (photoFile != null) {
					try {
						AssetFileDescriptor fd = getResources().getAssets()
								.openFd(assetFile);
						copyAssetToFile(fd, photoFile);
						// Ask the media scanner to index the new file
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// No URI for a failed copy: the caller reports the failure.
						photoFile.delete();
						uri = null;
					}
				}

			}
		}

		return uri;
	}

	private static String buildUniqueFileUri(String directory, String fileName,
			String fileType) {
		int fileCount = 0;
		String candidateName = fileName + fileType;
		File candidateFile = new File(directory, candidateName);
		while (candidateFile.exists()) {
			fileCount++;
			candidateName = fileName + fileCount + fileType;
			candidateFile = new File(directory, candidateName);
		}

		return "file://" + directory + File.separator + candidateName;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// Return the title of this screen for analytics purposes
		return getString(R.string.Gallery65218_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. IOExceptions are printed and rethrown so
	 * copyPhotoToGallery can delete the partial file and return null. Both streams are closed in
	 * the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File file)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			int length = -1;
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to an asset path by prefixing the entry from the photo_files array with
	 * the gallery's two-level asset folder, or returns an empty string for an empty entry. The
	 * adapter takes its thumbnails from photo_index_files, so the two arrays are paired by
	 * position. An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int index) {
		String path = "";
		String[] fileList = getResources().getStringArray(
				R.array.Gallery65218_photo_files);

		if (fileList[index] != "") {
			path = "Gallery65218" + "/" + "gallery_385066_224097_65218" + "/"
					+ fileList[index];
		}

		return path;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The item id is the adapter position set in PhotoViewHolder.onCreateContextMenu; the
		// group id picks the action (1 for wallpaper, 3 for share).
		int pos = item.getItemId();
		if (item.getItemId() == -1) {
			result = super.onContextItemSelected(item);
		} else {
			result = true;
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Both values are saved in fields so the rationale dialog and
					// onRequestPermissionsResult can continue with the same photo; request code 2
					// is the one handled in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingPosition = pos;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When Android says a rationale should be shown, a yes/no dialog comes
						// first; "yes" requests the permission and "no" drops the wallpaper
						// action.
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										DialogInterface dialogInterface, int i) {
									switch (i) {
									case DialogInterface.BUTTON_POSITIVE:
										// Yes button clicked
										ActivityCompat
												.requestPermissions(
														Gallery65218.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// No button clicked
										break;
									}
								}
							};

							new android.support.v7.app.AlertDialog.Builder(Gallery65218.this)
									.setMessage(message).setPositiveButton(android.R.string.yes, listener).setNegativeButton(android.R.string.no, listener).create()
									.show();
						} else {
							ActivityCompat
									.requestPermissions(
											this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											2);
						}
					} else {
						// The permission is already granted, so the wallpaper is set at once.
						setPhotoAsWallpaper(pendingPosition);
					}
				}
				break;

			case 2:
				break;

			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;

					if (shareEnabled) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String assetFile = getPhotoAssetPath(pos);
						if (assetFile != "") {
							sendIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.parse("content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/"
													+ assetFile));
							shareIntent = Intent
									.createChooser(
											sendIntent,
											getString(R.string.share_using));
						}
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired to the
		// same lifecycle.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeColor == -1) {
			themeColor = CategoryResolver.getThemeColor(this);
		}

		setToolbarTitle(R.string.Gallery65218_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// Start from a third of the smaller screen dimension
			int smallerScreenSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);

			// Figure out how many columns we should have based on that
			// size. If there are fractional columns round up to the next
			// whole column and re-calculate the size of the thumbnail based
			// on that.
			spanCount = display.getWidth() / smallerScreenSize;
			// Integer division truncates, so a fractional column count is rounded up here. On a
			// 1000×1920 screen, smallerScreenSize is min(333, 640) = 333 and 1000 / 333 = 3; since
			// 3 < 3.003, spanCount becomes 4 and thumbnailSize = 1000 / 4 = 250. A 1080-wide
			// screen gives exactly 3 columns of 360.
			if (spanCount < (double) display.getWidth() / smallerScreenSize) {
				spanCount++;
			}

			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// layoutType starts at 1 and never changes, so the grid layout is the one in use; the
			// spacing decoration below is added only for the grid.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;

			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);
			// This activity is both the adapter's context and its click listener, so thumbnail
			// taps arrive in onPhotoClick.
			adapter = new GalleryAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,
						4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Looks up the detail activity by name, built from this class's name plus "_Content", and
	 * passes the tapped position as "index_position". CLEAR_TOP reuses an existing instance in the
	 * back stack. If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
		// Open the photo content screen at the tapped position
		try {
			Class<?> cls = Class
					.forName("com.mivorio.dev224097.app385066.Gallery65218"
							+ "_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityNavigator.startActivity(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Code 2 is the wallpaper permission request. An empty grantResults array, as on a
		// cancelled request, leaves the wallpaper unset.
		case 2:
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// Permission was granted, continue setting the wallpaper
				setPhotoAsWallpaper(pendingPosition);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperHelper reports chooser support, the photo is
	 * copied to shared storage and handed to a "set as" chooser through a MediaStore URI.
	 * Otherwise the asset stream is given straight to WallpaperManager.
	 */
	private void setPhotoAsWallpaper(int position) {
		if (wallpaperEnabled) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| (WallpaperHelper.isChooserSupported())) {

				// Hand the photo to a "set as" chooser
				if (wallpaperEnabled) {
					String assetFile = getPhotoAssetPath(position);
					if (assetFile != "") {
						// Copy the asset into the gallery and get the URI to it
						Uri uri = copyPhotoToGallery(position, wallpaperEnabled);
						if (uri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(uri.getPath());
						String fileName = file.getAbsolutePath();

						// Try to query for the file directly in the DB
						String[] projection = new String[] { MediaStore.Images.Media._ID, };
						ContentResolver cr = getContentResolver();
						// Looks up the copy by its absolute path in the DATA column. The
						// media-scan broadcast sent by copyPhotoToGallery is asynchronous, so the
						// row may not exist yet; that is why the insert branch below adds it
						// directly.
						Cursor c = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, // Which columns to return
								MediaStore.Images.Media.DATA + "=? ", // Rows
																		// with
																		// this
																		// path
								new String[] { fileName }, // Selection
																// arguments
								null); // Ordering

						Uri media = null;

						if (c != null && c.moveToFirst()) {
							// If the file is found then get the URI for that
							// file
							int id = c.getInt(c
									.getColumnIndex(MediaStore.MediaColumns._ID));
							// Builds the row's content URI from its _ID, for example id 42 gives
							// EXTERNAL_CONTENT_URI/42.
							media = Uri
									.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else if (file.exists()) {
							// If the file exists but the query can't find it
							// then add it straight to the DB
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, fileName);
							media = cr
									.insert(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (c != null) {
							c.close();
						}

						if (media != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(media, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent
									.createChooser(
											intent,
											getString(R.string.set_as_chooser_title));

							// NEW_TASK starts the chooser in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException exception) {
								// No chooser available, fall back to setting
								// the wallpaper another way
								if (WallpaperHelper.hasWallpaperPicker()) {
									WallpaperHelper.openWallpaperPicker(this);
								} else {
									try {
										if (assetFile != "") {
											try {
												// The flag is raised before setStream so the
												// WALLPAPER_CHANGED broadcast that follows shows the
												// success toast; it is reset if reading the asset
												// fails.
												wallpaperSetPending = true;
												InputStream is = getResources()
														.getAssets().open(
																assetFile);
												try {
													WallpaperManager.getInstance(
															this).setStream(is);
												} finally {
													is.close();
												}

												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperSetPending = false;
												Toast toast = Toast
														.makeText(
																this,
																R.string.failed_to_set_wallpaper,
																Toast.LENGTH_LONG);
												toast.show();
											}
										}
									} catch (NullPointerException npe) {

									}
								}
							}
						}
					}
				}

			} else {
				// Direct path for devices without the chooser: the asset is streamed to
				// WallpaperManager with the same pending-flag handshake as the fallback above.
				String assetFile = null;

				if (wallpaperEnabled) {

					assetFile = getPhotoAssetPath(position);
					if (assetFile != "") {
						try {
							wallpaperSetPending = true;
							InputStream is = getResources().getAssets()
									.open(assetFile);
							try {
								WallpaperManager.getInstance(this).setStream(is);
							} finally {
								is.close();
							}

							getActivityTitleForAnalytics();
						} catch (IOException e) {
							wallpaperSetPending = false;
							Toast toast = Toast.makeText(this,
									R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the success toast only while wallpaperSetPending is set, so wallpaper changes made
	 * outside this screen stay silent, then clears the flag so the toast appears once for each
	 * attempt.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast toast = Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperSetPending = false;
			}
		}

	}

	/**
	 * Supplies one square thumbnail per entry of the photo_index_files array, which is read once
	 * in the constructor. Each holder forwards taps to the PhotoClickListener and builds the
	 * wallpaper/share context menu.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {

		public final static class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener listener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				// The holder class is static and so reads the activity's static flags; the context
				// menu is attached only when at least one action is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail
							.setLayoutParams(new LinearLayout.LayoutParams(
									thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, and groups 1 and 3 match the
				// cases in Gallery65218.onContextItemSelected.
				int id = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, id, 0, R.string.photo_context_menu_share);
				}
			}

		}

		private PhotoClickListener clickListener;

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int photoArrayRes = R.array.Gallery65218_photo_index_files;
		Resources resources;
		String[] photoFiles;

		private int thumbSize;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewholder;

			if (holder != null && holder.thumbnail != null) {
				// Uses the same asset folder as getPhotoAssetPath, but with the file name from
				// photo_index_files.
				String assetFile = "Gallery65218" + "/"
						+ "gallery_385066_224097_65218" + "/"
						+ photoFiles[position];

				// Ask the cache for the thumbnail; the task is handed over
				// so the image can be loaded when it isn't available yet
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail,
						assetFile);
				// The tag holds the asset path while the image is pending and is cleared once a
				// cached drawable is applied here.
				holder.thumbnail.setTag(assetFile);
				BitmapDrawable existingDrawable = imageCache.loadDrawable(
						assetFile, task);

				if (existingDrawable != null) {
					holder.thumbnail.setImageDrawable(existingDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * The thumbnail size comes from the activity's column calculation and is applied to every
		 * holder's ImageView.
		 */
		public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayRes);
			thumbSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int type) {
			// Each grid entry is inflated from index_grid_entry without attaching it to the
			// parent; the RecyclerView attaches it later.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

	}

}
