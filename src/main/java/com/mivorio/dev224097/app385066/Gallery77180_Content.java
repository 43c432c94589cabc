/*
 * Shows a swipeable gallery of photos packed as assets, with file names, titles and captions taken
 * from three parallel string arrays, and lets the user share a photo or set it as wallpaper. The
 * inner pager adapter builds one PhotoViewerFragment per page and keeps weak references to the
 * fragments it hands out, so the shared captionsVisible flag can be pushed to loaded pages from
 * page-change callbacks and the captions menu item. Setting wallpaper runs
 * ensureStoragePermission, then setAsWallpaper (directly or from the permission result), which
 * copies the asset to public picture storage, registers it with MediaStore and opens a "set as"
 * chooser, or writes the asset to WallpaperManager on older devices. The wallpaper broadcast
 * receiver is registered in onCreate and must be unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery77180_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code for the storage permission; ensureStoragePermission sets it to 2, and
     * onRequestPermissionsResult only reacts to case 2, so the two values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Evaluated once per activity instance; when false, the wallpaper menu and context items are
     * removed and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set just before this screen writes a wallpaper stream, so the receiver shows its toast only
     * for changes started here; cleared after the toast or when the write fails.
     */
    private boolean wallpaperChangePending = false;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle; it is also the starting caption
     * state when there is no saved state.
     */
    private boolean captionsDefault = true;
    /**
     * Live caption state shared by every page; saved under "CaptionState" and passed to each new
     * fragment in getItem.
     */
    private boolean captionsVisible = captionsDefault;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private ImageCache imageCache = null;
    int lastIndex = -1;

    /**
     * Static, so one helper is shared by all instances of this screen; used only by
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    /**
     * Gates reading the "index_position" extra in onCreate.
     */
    private boolean restoreSavedPosition = true;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps also arrive here; the pending flag filters them
            // out.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float pageOffset, final int positionOffsetPixels) {
        // During a drag the current page and the one to its right can both be on screen, so both
        // get the caption state; refreshFragment drops position + 1 when it passes the last page.
        refreshFragment(position, captionsVisible, false);
        refreshFragment((position + 1), captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        // Resets activeView on the pager before the newly selected page gets the caption state.
        viewPager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    final public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page index to the fragment last returned by instantiateItem; weak references so this map
         * never keeps a destroyed fragment alive. The captions toggle walks it to update
         * off-screen pages.
         */
        Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            // After the base class removes the page, its reference is cleared so the captions loop
            // finds null for it; the map entry itself stays.
            super.destroyItem(container, position, object);

            final WeakReference<Fragment> fragmentReference = pageReferences.get(position);

            if (fragmentReference != null) {
                fragmentReference.clear();
            }
        }

        @Override
        public final int getCount() {

            // The count comes from the file-name array only; getItem indexes titles and captions
            // by the same position, so those arrays need at least as many entries.
            return getResources().getStringArray(R.array.Gallery77180_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            final Resources res = getResources();

            if (res != null) {
                final String[] fileAssetNames = res.getStringArray(R.array.Gallery77180_photo_files);
                final String[] titles = res.getStringArray(R.array.Gallery77180_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery77180_photo_captions);

                if (fileAssetNames != null && titles != null && captions != null) {
                    // The asset path is the fixed gallery folder plus the file name, the same
                    // prefix getPhotoPath builds; the current caption flag and the shared image
                    // cache are handed over at creation.
                    return PhotoViewerFragment.newInstance("Gallery77180/gallery_385066_224097_77180/" + fileAssetNames[position], titles[position], captions[position], captionsVisible, imageCache);
                }
            }

            // Reached only when resources or one of the arrays is missing.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // The base adapter returns the fragment it already holds for this position when there
            // is one, so refreshFragment can call this to look a page up.
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Any earlier reference for this slot is cleared before the new one replaces it.
                WeakReference<Fragment> fragmentReference = pageReferences.get(position);

                if (fragmentReference != null) {
                    fragmentReference.clear();
                }
                pageReferences.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Save the photo in a static location in an external folder
     * @param position
     * @param isWallpaper
     * @return saved uri, or null when the copy failed
     */
    private Uri savePhotoFile(int position, boolean isWallpaper) {

        // getPhotoPath gives an empty string for a position outside the file array, which skips
        // the whole save and returns null.
        final String assetPath = getPhotoPath(position);
        File target = null;
        Uri targetUri = null;

        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String assetFileName = uri.getLastPathSegment();
                String fileBaseName = "";
                String fileExtension = "";
                String photoDirectory = "Funny LOL Pictures";
                // The extension is taken from the last dot of the asset name, so "cat.png" gives
                // ".png".
                int lastDotPosition = assetFileName.lastIndexOf(".");
                fileExtension = assetFileName.substring(lastDotPosition);
                fileBaseName = assetFileName;

                //special name for wallpaper
                if (isWallpaper) {
                    // Wallpaper copies use the fixed base name "wallpaper", so repeated saves
                    // become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on through
                    // uniqueFilePath.
                    fileBaseName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else if (assetFileName == null || "".equals(assetFileName)) {
                    fileBaseName = "image";
                    fileExtension = ".jpg";
                }
                File pictureDirectory;
                // API 8 and later use the public Pictures directory; older versions build the same
                // location by hand under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= 8)
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + photoDirectory);
                else
                    pictureDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + photoDirectory);
                // Creates the folder, parents included, on the first save.
                if (!pictureDirectory.exists())
                    pictureDirectory.mkdirs();
                String fullTargetPath = pictureDirectory.getAbsolutePath();

                if (fullTargetPath != null)
                    fullTargetPath = Gallery77180_Content.uniqueFilePath(fullTargetPath, fileBaseName, fileExtension);
                if (fullTargetPath != null) {
                    targetUri = Uri.parse(fullTargetPath);
                    if (targetUri != null)
                        target = new File(targetUri.getPath());
                } else
                    targetUri = null;

                if (target != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        Gallery77180_Content.copyAsset(fd, target);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps and in the MediaStore query of setAsWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        // A failed copy gives no URI, and its partial file is removed.
                        e.printStackTrace();
                        target.delete();
                        targetUri = null;
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Determine a unique file name in the specified directory using the
     * parameters as base
     * @param parentPath
     * @param baseFileName
     * @param extension
     * @return full File location
     */
    private static String uniqueFilePath(String parentPath, String baseFileName, String extension) {
        String fullFileName = baseFileName + extension;
        File checkForFile = new File(parentPath, fullFileName);
        int counter = 0;
        while (checkForFile.exists()) {
            counter++;
            fullFileName = baseFileName + counter + extension;
            checkForFile = new File(parentPath, fullFileName);
        }

        return "file://" + parentPath + File.separator + fullFileName;
    }

    private void ensureStoragePermission() {
        // Must match case 2 in onRequestPermissionsResult, which resumes the wallpaper step after
        // the user answers.
        permissionRequestCode = 2;
        // external storage permissions are needed to save the files
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissionStatus = ContextCompat.checkSelfPermission(this, permission);

        // When the permission is already granted, the wallpaper step runs at once for the current
        // page; otherwise it runs later from onRequestPermissionsResult.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            // request the storage permission to so we can write to external storage
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case (DialogInterface.BUTTON_POSITIVE):
                                // request the permission
                                ActivityCompat.requestPermissions(Gallery77180_Content.this,
                                        new String[]{permission},
                                        permissionRequestCode);

                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, listener)
                        .setNegativeButton(android.R.string.no, listener)
                        .create()
                        .show();
            } else {
                // request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permissionRequestCode);
            }
        } else {
            //permission is granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Refresh the fragment at the specified position
     * @param containerPosition
     * @param visible
     * @param doAnimate
     */
    private final void refreshFragment(final int containerPosition, final boolean visible, final boolean doAnimate) {
        // The bounds check lets callers pass position + 1 at the last page or an unset position
        // without effect.
        if (containerPosition >= 0 && containerPosition < pagerAdapter.getCount()) {
            // Used as a lookup: the adapter returns the held fragment and also records it in
            // pageReferences.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, containerPosition);

            if (fragment != null) {
                fragment.setCaptionVisible(visible, doAnimate);
            }
        }
    }

    /**
     * Copy a file packed as asset into a target file
     * @param source
     * @param destination
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int length = 0;
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
        } catch (IOException e) {
            // Logged and rethrown so savePhotoFile can delete the partial file and return null.
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded; a failed close is also
            // rethrown to the caller.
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

    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        // Returns null when sharing is disabled or the position has no photo path.
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed to image/jpeg whatever the asset's extension.
            shareIntent.setType("image/jpeg");
            final String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                // The stream points at the app's asset provider authority followed by the asset
                // path, so the receiving app reads the photo through that provider without a copy
                // on external storage.
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.parse(
                                "content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/" + assetPath));
            } else
                shareIntent = null;
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoPath(int position) {
        final String[] fileAssetNames = getResources().getStringArray(R.array.Gallery77180_photo_files);
        // Positions outside the file array, or an entry that compares equal to "", give an empty
        // string, which callers treat as no photo.
        if (position >= 0 && position < fileAssetNames.length) {
            if (fileAssetNames[position] != "")
                return "Gallery77180/gallery_385066_224097_77180/" + fileAssetNames[position];
        }
        return "";
    }

    /**
     * Set the current photo as wallpaper
     * @param position
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Direct path: below API 9 and without chooser support, the asset stream goes straight
            // to WallpaperManager and the receiver later confirms with a toast.
            if (android.os.Build.VERSION.SDK_INT < 9 && !WallpaperHelper.isChooserSupported()) {
                final String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperChangePending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // failed to set wall paper stream probably not a valid image
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled){

                final String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    //save wallpaper in gallery to be available as an image using a specific name
                    Uri targetUri = savePhotoFile(position, wallpaperEnabled);
                    if (targetUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File target = new File(targetUri.getPath());
                    String path = target.getAbsolutePath();
                    // Looks up the MediaStore row whose DATA column equals the saved file's path,
                    // to get a content URI for the chooser.
                    Cursor cursor = getContentResolver().query
                            (MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{path},
                                    null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (target.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                        cursor.close();
                    if (uri != null) {
                        Intent choose = new Intent(Intent.ACTION_ATTACH_DATA);
                        choose.setDataAndType(uri, "image/*");
                        choose.putExtra("mimeType", "image/*");
                        // Lets the app chosen in the chooser read and write the image through the
                        // media URI.
                        choose.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = Intent.createChooser(choose, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if(WallpaperHelper.hasWallpaperPicker())
                                WallpaperHelper.openWallpaperPicker(this);
                            else
                            {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperChangePending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            // failed to set wall paper stream probably not a valid image
                                            wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe){
                                    //do nothing we failed miserably
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery77180_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int position = viewPager.getCurrentItem();

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group
        // 2 is consumed without any action.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:     // Request set as wallpaper
                {
                    if (wallpaperEnabled) {
                        // Permission comes first; the wallpaper step runs from
                        // ensureStoragePermission or from the permission result.
                        ensureStoragePermission();
                    }
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3: { // Share

                    if (shareEnabled) {
                        final Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }

            return true;     // The item was processed
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery77180_activity_title);

        // A saved "CaptionState" wins; a bundle without the key gives true, and a fresh start uses
        // captionsDefault.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        imageCache = ImageCache.getInstance(this);
        final IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping the
        // unregister would break that pairing.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // The 16 dp gap between pages is converted to pixels; for example, a density of 2.0 gives
        // 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The launching intent can pick the first page through "index_position"; when it is
        // missing or -1 the pager stays on page 0. The jump is not animated.
        if (restoreSavedPosition) {
            int pos = -1;
            Bundle b = getIntent().getExtras();
            if (b != null)
                pos = b.getInt("index_position", -1);
            if (pos != -1)
                viewPager.setCurrentItem(pos, false);
        }

        // The same placement is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // These group ids are the ones onContextItemSelected switches on.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for features turned off by the flags are removed from the inflated menu.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code under group 0 with the share id that
            // onOptionsItemSelected handles, and is shown in the toolbar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.captions: {
                //toggle caption panel
                captionsVisible = !captionsVisible;
                final int currentItem = viewPager.getCurrentItem();

                refreshFragment(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment pageFragment = null;
                    final WeakReference<Fragment> fragmentReference = pagerAdapter.pageReferences.get(i);
                    if (fragmentReference != null) {
                        pageFragment = fragmentReference.get();
                    }
                    final PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;

                    if (i != currentItem && fragment != null)
                        fragment.setCaptionVisible(captionsVisible, false);
                }
                break;
            }
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                break;
            }
            case R.id.share: {
                // Shares whatever page is current when the toolbar item is tapped.
                Intent i = createShareIntent(viewPager.getCurrentItem());
                startActivity(i);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key restores captions as visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same key.
            outState.putBoolean("CaptionState", captionsVisible);
        }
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
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    /**
     * Indicates whether the activity is a details activity.
     *
     * @return
     */
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens, read from resources.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when its list names this screen.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

}
