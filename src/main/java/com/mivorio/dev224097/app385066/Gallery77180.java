/*
 * Shows a grid of photos bundled in the app's assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to share a photo or set it as wallpaper. The nested adapter reads
 * asset file names from a string array and builds cells whose holders report taps back to the
 * activity through PhotoClickListener; their context-menu items carry the adapter position as the
 * item ID. onContextItemSelected turns that ID into an asset path, asks for storage permission
 * when needed, and then calls setAsWallpaper or opens a share chooser. Setting a wallpaper copies
 * the asset into the public Pictures folder, registers it with MediaStore and offers it through an
 * ATTACH_DATA chooser, with WallpaperManager as a fallback. A receiver registered in onCreate and
 * removed in onDestroy shows a toast when a wallpaper change started here is reported.
 */
package com.mivorio.dev224097.app385066;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery77180 extends MivorioActivity implements PhotoClickListener {
    /**
     * Binds one grid cell per entry of the photo index string array; the cell count is the array
     * length and each cell's image is loaded through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Holds one cell's thumbnail and forwards its tap and long-press events, using the
         * position the holder has in the adapter at the time of the event.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener = null;

            public PhotoViewHolder(View itemView, int thumbWidth, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // Both flags are static fields of the activity, and nothing here reassigns them
                // after the class loads. The context menu is attached only when at least one of
                // its items would be shown.
                if (Gallery77180.canSetWallpaper || Gallery77180.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // The thumbnail is forced to a square of thumbWidth pixels, which the activity
                // sizes so that columnCount cells fill the screen width.
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public void onClick(View itemView) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the data
                    // is being laid out again; the listener receives that value unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item's ID, so onContextItemSelected gets the photo
                // index back from getItemId without any other stored state.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery77180.canSetWallpaper) {
                    // Menu.FIRST is 1, so the wallpaper item is in group 1 and the share item in
                    // group 3; onContextItemSelected switches on these group IDs.
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery77180.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        /**
         * Names the string array whose entries are the asset file names shown in the grid.
         */
        int photoArrayResId = R.array.Gallery77180_photo_index_files;
        String[] photoFiles;
        Resources resources;
        /**
         * Shared cache obtained through ImageCache.getInstance and used to load thumbnails by
         * asset path.
         */
        private ImageCache imageCache = null;
        private int thumbSize;
        private PhotoClickListener clickListener = null;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The array is read once here, so the item count stays fixed for this adapter's
            // lifetime.
            this.photoFiles = this.resources.getStringArray(photoArrayResId);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        /**
         * Gets the number of data items
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) itemHolder;
            if (holder != null && holder.thumbnail != null) {
                // The asset path is the gallery folder inside the app's assets joined with the
                // file name. For example, an entry "a.jpg" gives
                // "Gallery77180/gallery_385066_224097_77180/a.jpg".
                String assetPath = "Gallery77180/gallery_385066_224097_77180/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                    // The tag records which asset path the view was last bound to, because holders
                    // are reused for other positions while the user scrolls.
                    holder.thumbnail.setTag(assetPath);
                    BitmapDrawable d = imageCache.loadDrawable(assetPath, task);
                    // When loadDrawable returns a drawable, it is shown at once and the tag is
                    // cleared. Otherwise the image is left to the task passed in.
                    if (d != null) {
                        // Load image from cache
                        holder.thumbnail.setImageDrawable(d);
                        holder.thumbnail.setTag(null);
                    }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false lets the layout params resolve
            // against the RecyclerView without adding the view to it here.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * -1 marks a theme color that has not been resolved yet; onCreate fills it from
     * CategoryResolver.
     */
    int themeColor = -1;
    private int unusedIndex = -1;

    /**
     * Evaluated once when the class loads and read by every PhotoViewHolder to decide whether to
     * offer the wallpaper item.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean canShare = true;
    /**
     * Raised just before the wallpaper is written directly through WallpaperManager, and cleared
     * by WallpaperReceiver or when the write fails. This ties the success toast to changes made by
     * this activity.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Pixel edge of each square thumbnail and the number of grid columns, both computed in
     * onCreate from the display size.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Chooses the layout manager in onCreate: 1 gives a grid with spacing, while 0 or any other
     * value gives a vertical list.
     */
    private int layoutType = 1;

    private static NavigationHelper navigationHelper = new NavigationHelper();

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED also arrives for changes made elsewhere. The flag limits
            // the toast to the direct-write path in setAsWallpaper, and clearing it keeps a later
            // change from showing the toast again.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onPhotoClick(int adaptorPosition) {
        // The detail activity is loaded by class name at run time; if no such class is found, the
        // tap is ignored.
        String className = "com.mivorio.dev224097.app385066.Gallery77180_Content";
        try {
            Class newClass = Class.forName(className);
            Intent intent = new Intent(this, newClass);
            // The detail activity receives the tapped position as "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", adaptorPosition);
            ActivityNavigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery77180_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity classes come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether parent navigation is reachable is decided by the shared NavigationHelper for the
        // "material" style.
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
        int position = -1;
        int index = item.getItemId();
        // The item ID is the adapter position stored by PhotoViewHolder. When it is -1
        // (NO_POSITION), the item is passed on to the superclass.
        if (index != -1) {
            // Group 1 is the wallpaper item (Menu.FIRST) and group 3 is the share item, matching
            // onCreateContextMenu.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        position = index;
                        // The request code and the position are saved on the activity, so
                        // onRequestPermissionsResult can resume setAsWallpaper for the same photo
                        // after the user answers.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // Writing to external storage is needed because the photo is copied to
                        // Pictures before it is set.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If the user has declined before, a yes/no dialog explains the need
                            // first, and the request is made only when they press yes. The method
                            // returns true either way because the menu event is handled.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Any other button dismisses without asking for
                                                // the permission.
                                                ActivityCompat.requestPermissions(Gallery77180.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                return;
                                            default:
                                                return;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.yes, listener).setNegativeButton(android.R.string.no, listener).create().show();
                                return true;
                            }
                            // The literal 2 matches permissionRequestCode above and the case 2 in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // With the permission already held, the wallpaper flow runs at once.
                        setAsWallpaper(position);
                        break;
                    }
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        String photoPath = "";
                        Intent sendIntent = null;

                        if (canShare) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            photoPath = getPhotoAssetPath(index);
                            if (photoPath != "") {
                                // The stream URI points at the app's file asset provider with the
                                // asset path appended. For example, a file "a.jpg" gives
                                // ".../FileAssetProvider/Gallery77180/gallery_385066_224097_77180/a.jpg".
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/" + photoPath));
                                // Wrapping the intent in a chooser titled share_using lets the
                                // user pick the receiving app each time.
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                sendIntent = null;
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                        return true;
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group ends here and reports the event as consumed.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any wallpaper can be set from this screen and stays
        // registered until onDestroy.
        IntentFilter wpIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wpIntentFilter);

        if (this.themeColor == -1) {
            this.themeColor = CategoryResolver.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery77180_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter display side, then the column count is
            // rounded up to cover the width. For example, 1000x1920 gives min(333, 640) = 333,
            // then 1000/333 = 3, and since 3 < 3.003 the count becomes 4 columns.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // The double division catches a remainder lost by integer division. At 1080x1920 the
            // division is exact (1080/360 = 3), so the count stays 3.
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }
            // Recomputing the size from the rounded count makes the cells fill the width up to an
            // integer remainder. In the 1000-wide case this gives 1000/4 = 250 pixels; in
            // landscape 1920x1080 it gives 6 columns of 320.
            thumbSize = display.getWidth() / columnCount;
            // A fixed size is allowed because the item count does not change after the adapter is
            // built.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps arrive in onPhotoClick.
            photoAdapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                // Spacing is added only to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Ads are loaded into contentAdLayout here on create and again from onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = false;
        switch (requestCode) {
            case 2:
                // An empty result array means the request was cancelled; like a denial, it leaves
                // the wallpaper unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
                if (permissionGranted) {
                    // selectedPosition was saved in onContextItemSelected before the request was
                    // made.
                    setAsWallpaper(selectedPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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

    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Copies the asset at a photo index into a folder under the public Pictures directory and
     * returns its file URI, or null when the copy fails. Its one caller passes canSetWallpaper,
     * which is true there, so the copy is named "wallpaper" plus the asset's extension and made
     * unique, e.g. "wallpaper.jpg", then "wallpaper1.jpg".
     */
    private Uri copyPhotoToPictures(int index, boolean forWallpaper) {
        Uri newUri;
        Uri copiedUri = null;
        String photoPath = getPhotoAssetPath(index);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String extension = null;
                String filename = null;
                String assetFileName = uri.getLastPathSegment();
                // The extension includes the dot; for example, "a.png" gives ".png".
                extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        extension = ".jpg";
                        filename = "wallpaper";
                    } else {
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (assetFileName == null || "".equals(assetFileName)) {
                    extension = ".jpg";
                    filename = "image";
                } else {
                    filename = assetFileName;
                }

                File picturesFolder;
                // getExternalStoragePublicDirectory exists from API 8; older releases build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Funny LOL Pictures");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny LOL Pictures");
                }
                if (!picturesFolder.exists()) {
                    // mkdirs also creates missing parent folders. Its result is not checked, so a
                    // failure surfaces when the file is opened for writing.
                    picturesFolder.mkdirs();
                }
                String path = picturesFolder.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, filename, extension);
                }
                if (path != null) {
                    newUri = Uri.parse(path);
                } else {
                    newUri = copiedUri;
                }
                File newFile = newUri == null ? null : new File(newUri.getPath());
                if (newFile != null) {
                    try {
                        // AssetManager.openFd needs the asset to be stored uncompressed in the
                        // package. Otherwise it throws an IOException, which is handled below like
                        // any failed copy.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFileDescriptor, newFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                        return newUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy gives no URI, and its partial file is removed.
                        newFile.delete();
                        return null;
                    }
                }
                copiedUri = newUri;
            }
        }
        return copiedUri;
    }

    private static String uniqueFilePath(String parentPath, String baseFile, String extension) {
        String fileName = baseFile + extension;
        File candidate = new File(parentPath, fileName);
        boolean exists = candidate.exists();
        for (int i = 1; exists; i++) {
            fileName = baseFile + i + extension;
            candidate = new File(parentPath, fileName);
            exists = candidate.exists();
        }
        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. The return inside the
     * loop still runs the finally block, which closes both streams, and any read, write or close
     * error is printed and rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor input, File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    return;
                }
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException eClose) {
                eClose.printStackTrace();
                throw eClose;
            }
        }
    }

    private int selectedPosition;
    int permissionRequestCode;

    /**
     * Maps a photo index to its asset path by reading the photo files array on each call and
     * prefixing the same gallery folder the adapter uses. An index past the end of the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int index) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery77180_photo_files);
        if (photoFiles[index] != "") {
            assetPath = "Gallery77180/gallery_385066_224097_77180/" + photoFiles[index];
        }
        return assetPath;
    }

    /**
     * Sets the photo at an index as wallpaper. On API 9 and later, or where WallpaperHelper
     * reports chooser support, the asset is copied to Pictures, given a MediaStore content URI and
     * offered through an ATTACH_DATA chooser. If no app handles it, the system wallpaper picker or
     * a direct WallpaperManager write is used instead.
     */
    private void setAsWallpaper(int index) {
        Intent setAsIntent;
        Intent chooser;
        String photoPath;

        if (!canSetWallpaper) {
            return;
        }

        String chooserTitle;
        if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.isChooserSupported()) {
            if (canSetWallpaper) {
                photoPath = getPhotoAssetPath(index);
                if (photoPath != "") {

                    // A real file is needed so the image can get a MediaStore entry. A null result
                    // ends the flow with a failure toast.
                    Uri imageUri = copyPhotoToPictures(index, canSetWallpaper);
                    if (imageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File copiedFile = new File(imageUri.getPath());
                    String copiedPath = copiedFile.getAbsolutePath();

                    // Look up the MediaStore ID of the copied image
                    Cursor cursorExisting = null;
                    // The query matches on the DATA column, which holds the file path, so a file
                    // the scanner has already indexed is reused by its _ID rather than inserted
                    // twice.
                    cursorExisting = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{copiedPath}, null);
                    if (cursorExisting != null && cursorExisting.moveToFirst()) { // image already present in MediaStore, get ID
                        int id = cursorExisting.getInt(cursorExisting.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // If the scanner has not indexed the file yet, a row is inserted with just
                        // its path. If the file is gone, imageUri becomes null and the flow ends
                        // without a message.
                        if (copiedFile.exists()) { // insert in MediaStore
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, copiedPath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            imageUri = null;
                        }
                    }
                    if (cursorExisting != null) {
                        cursorExisting.close();
                    }

                    if (imageUri != null) {
                        // ATTACH_DATA with an image type lists the apps that can use the image,
                        // the "Set as" targets.
                        setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(imageUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // Grants the chosen app access to the content URI.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        chooserTitle = getString(R.string.set_as_chooser_title);

                        chooser = Intent.createChooser(setAsIntent, chooserTitle);
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When no app takes the chooser intent, the device's wallpaper picker
                            // is tried next; only if WallpaperHelper reports none is the asset
                            // written directly.
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    try {
                                        // The flag is raised before setStream so the
                                        // ACTION_WALLPAPER_CHANGED broadcast it triggers is shown
                                        // as a success. It is lowered again if the write fails.
                                        wallpaperPending = true;
                                        InputStream photoStream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(photoStream);
                                        } finally {
                                            // The stream is closed in finally even when setStream
                                            // throws, and the IOException still reaches the catch
                                            // below.
                                            photoStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } catch (NullPointerException nullEx) {
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the copy, the MediaStore step or the path check produces nothing; this
            // branch never goes on to the direct write below.
            return;
        }

        // Releases below API 9 without chooser support write the asset straight to
        // WallpaperManager, with the same pending flag and failure toast as the fallback above.
        photoPath = getPhotoAssetPath(index);
        if (photoPath != "") {
            try {
                wallpaperPending = true;
                InputStream photoStream = getResources().getAssets().open(photoPath);
                try {
                    WallpaperManager.getInstance(this).setStream(photoStream);
                } finally {
                    photoStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e2) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }
}
