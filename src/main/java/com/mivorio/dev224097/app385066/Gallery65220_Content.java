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
import android.os.Build;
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

/**
 * Detail screen that pages through the gallery photos and offers caption toggling, sharing and
 * set-as-wallpaper. The caption state survives recreation under the "CaptionState" key, and the
 * wallpaper receiver lives from onCreate to onDestroy.
 */
public class Gallery65220_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    int selectedPosition = -1;
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity object is constructed, so a capability change is only seen
     * by a new instance.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * A single final instance, so the object unregistered in onDestroy is the same one registered
     * in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    /**
     * Java runs field initializers in textual order, so captionsDefault must stay declared above
     * this line; if it moved below, this would read its default of false.
     */
    private boolean captionState = captionsDefault;
    private ImageCache imageCache = null;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Confirm the change only if the wallpaper was set from this screen
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            }
            // Cleared on every wallpaper broadcast, so only the first change after a set from this
            // screen is confirmed with a toast.
            wallpaperPending = false;
        }
    }

    // Adapter for the photo ViewPager
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Keep internal references to fragment items so that it'll be easy
        // to update the captions if requested.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        // Constructor
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Get the total number of photos in the gallery
        @Override
        public final int getCount() {
            // The count comes from the files array alone; the titles and captions arrays need at
            // least as many entries, or getItem throws ArrayIndexOutOfBoundsException at those
            // indexes.
            String[] photo_files = getResources().getStringArray(R.array.Gallery65220_photo_files);
            return photo_files.length;
        }

        // Get an instance of the photo fragment for the specified index
        @Override
        public final Fragment getItem(int index) {
            // Photo files are stored in the assets folder, titles and captions in
            // string arrays. The caption state is how the photo description will be
            // shown when the photo fragment is initially created.

            // Use resources to populate viewer
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photo_files = resources.getStringArray(R.array.Gallery65220_photo_files);
                String[] photo_titles = resources.getStringArray(R.array.Gallery65220_photo_titles);
                String[] photo_captions = resources.getStringArray(R.array.Gallery65220_photo_captions);

                // Ensure we have all parts
                if ((photo_files != null) && (photo_titles != null) && (photo_captions != null)) {
                    String photo_file_path = photo_files[index];

                    String title = photo_titles[index];
                    String caption = photo_captions[index];

                    // Create the fragment to be presented
                    fragment = PhotoViewerFragment.newInstance("Gallery65220/gallery_385066_224097_65220/" + photo_file_path, title, caption, captionState, imageCache);
                }
            }

            // Stays null when resources or any of the three arrays are unavailable.
            return fragment;
        }

        /** Destroy an item from the ViewPager */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clean up the internal reference to the fragment
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            // Only the referent is cleared and the map key stays, so later lookups get null from
            // ref.get() and the caption loop skips that page.
            if (ref != null) {
                ref.clear();
            }
        }

        /** Obtain an instance of a particular ViewPager item */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            // Update the fragment reference
            if (obj != null) {
                // Assumes getItem only ever produces PhotoViewerFragment; any other type would
                // throw ClassCastException here.
                PhotoViewerFragment fragment = ((PhotoViewerFragment) obj);
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Replaces any older reference, so each position always maps to the fragment the
                // pager last handed out.
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }

            return obj;
        }
    }

    // Helper method to obtain parent activity classes
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Identify the activity type. Used for analytics
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Read the application's activity title.
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery65220_activity_title);
    }

    /** Overridden method to disable custom status bar tracking */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Overridden method to return the detail overrides context */
    @Override
    protected int getDetailOverridesResId() {
        // If base returns the "unpinned" version of the
        // custom detail overrides, swap it out with the "pinned" version
        int base_res_id = super.getDetailOverridesResId();
        // Unpinned override styles are swapped for their pinned counterparts; any other style
        // passes through unchanged.
        if (base_res_id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (base_res_id == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return base_res_id;
        }
    }

    /** Overridden method to force displaying app bar */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // Reload the content ad once delayed ad loading is triggered
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    // Overridden method to specify that this activity is a detail view
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    // Overridden method to see if parent should be shown up-navigation
    @Override
    protected boolean isParentReachable() {
        return Gallery65220_Content.navigationHelper.isParentReachable(this, "material");
    }

    // Identify the layout to apply
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    // Handle creation
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply title to app bar
        this.setToolbarTitle(R.string.Gallery65220_activity_title);

        // Restore the caption state
        captionState = captionsDefault;
        if (savedInstanceState != null) {
            // A missing key falls back to true, which matches captionsDefault.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        imageCache = ImageCache.getInstance(this);

        // Set up a listener for the wallpaper changed event
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so both calls must stay together.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        // Create the adapter that will return a fragment for each photo
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the adapter.
        pager = findViewById(R.id.pager);

        // Set the default margin to a standard dp value
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            // Get the index extra to snap to the correct page
            int current_position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 marks the extra as absent, and the check below then leaves the pager on its
                // first page.
                current_position = extras.getInt("index_position", -1);
            }

            // If a valid position, snap to that position
            if (current_position != -1) {
                pager.setCurrentItem(current_position, false);
            }
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        // Load ad if content monetized
        AdLoader.loadAd(this, adContainer, AdConfig.Placement.CONTENT);
    }

    // Support context menus
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Title the menu
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Add "set as wallpaper" if enabled
        if (wallpaperEnabled) {
            // Both items share item id 0, so the group id (1 for wallpaper, 3 for share) is what
            // onContextItemSelected dispatches on; the two places must agree.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // Add "share" if enabled
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the selected index
        int current_index = this.pager.getCurrentItem();

        // If valid then fire contextual action
        if (current_index != -1) {
            // Switches on the group id rather than the item id because every item here uses item
            // id 0.
            switch (item.getGroupId()) {
                case 1:
                    // Handle set as wallpaper request for the currently activated
                    // photo
                    if (wallpaperEnabled) {
                        // Wallpaper requests always pass through the storage permission check,
                        // because both the copy to Pictures and the media store entry need write
                        // access.
                        checkStoragePermission();
                    }
                    break;
                // Group 2 is never added by onCreateContextMenu; it is still reported as handled.
                case 2:
                    break;
                case 3:
                    // Handle share request for the currently activated
                    // photo
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(current_index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    // Create the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Remove the items for disabled features
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code rather than from the menu resource; R.id.share is what
            // onOptionsItemSelected matches.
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

    private int permissionRequestCode;

    private void checkStoragePermission() {
        // Request code 2 must match the case in onRequestPermissionsResult; the branch without a
        // rationale passes the literal 2 as well.
        permissionRequestCode = 2;

        // We first need to check for granted permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // If permission wasn't allowed, request it from the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Read the rationale description
                String rationale = this.getString(R.string.file_save_permission_request);

                // One handler serves both dialog buttons; only the positive button requests the
                // permission, and any other choice does nothing.
                DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request permission from system
                                ActivityCompat.requestPermissions(Gallery65220_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                };

                // Show a dialog with the rationale
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.yes, clickHandler).setNegativeButton(android.R.string.no, clickHandler).create().show();
            } else {
                // Request permission from user without showing a rationale
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // We're good -- apply wallpaper!
            applyWallpaper(pager.getCurrentItem());
        }
    }

    // Handle options menu item click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Handle wallpaper change
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            // Handle captions
            case R.id.captions:
                // Toggle the caption state
                captionState = !captionState;

                // Update the current page at hand, animate
                int current_position = pager.getCurrentItem();
                // The visible page toggles with animation; the loop below updates the other live
                // pages without it.
                updatePageState(current_position, captionState, true);

                // Pages that were never created, or whose reference was cleared, are skipped; they
                // pick up captionState from getItem when they are next created.
                for (int idx = 0; idx < pagerAdapter.getCount(); ++idx) {
                    // Get internal reference to the fragment
                    Fragment pageFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(idx);
                    if (ref != null) {
                        pageFragment = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;

                    // Update the captions for the other pages without animation
                    if (idx != current_position && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }

                // Notify the caller that the option was handled
                return true;
            // Handle share option
            case R.id.share:
                int current_index = this.pager.getCurrentItem();
                startActivity(createShareIntent(current_index));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Create share intent
    private Intent createShareIntent(int current_index) {
        Intent intent = null;
        if (shareEnabled) {
            // Share request. Create the share intent
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            // Get the asset path of the image file
            String asset_path = getPhotoPath(current_index);

            // Construct the URI for the image to share
            if (asset_path != "") {
                // Request a content provider-owned asset file
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/" + asset_path));
            } else {
                intent = null;
            }
        }
        if (intent != null) {
            // The send intent is wrapped in a chooser titled with share_using, so the user always
            // picks the target.
            return Intent.createChooser(intent, this.getString(R.string.share_using));
        } else {
            return null;
        }
    }

    // Get the photo path by index
    private String getPhotoPath(int index) {
        // An empty result means there is no photo for this index; every caller treats it as "do
        // nothing".
        String asset_path = "";
        String[] photo_files = getResources().getStringArray(R.array.Gallery65220_photo_files);
        if (index >= 0 && index < photo_files.length) {
            if (photo_files[index] != "") {
                // Same folder prefix as getItem, so the returned path opens the asset that the
                // page displays.
                asset_path = "Gallery65220/gallery_385066_224097_65220/" + photo_files[index];
            }
        }
        return asset_path;
    }

    // Set the wallpaper of the device to the photo at the specified index.
    private void applyWallpaper(int current_index) {
        if (wallpaperEnabled) {
            Uri imageUri = null;
            boolean flg_favor_old_method = false;

            // On API levels below 9 without helper support, set the wallpaper directly
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.isChooserSupported()) {
                // The direct WallpaperManager route is used up front only when both conditions
                // hold; otherwise the image goes through Pictures and an ACTION_ATTACH_DATA
                // chooser.
                flg_favor_old_method = true;
            }

            if (wallpaperEnabled) {
                // Get the asset path of the photo
                String asset_path = getPhotoPath(current_index);

                // If the path is empty, don't proceed
                if (asset_path != "") {
                    if (flg_favor_old_method) {
                        try {
                            // Flag is reset by the receiver once the change is reported
                            wallpaperPending = true;

                            // Read the wallpaper stream
                            InputStream wallpaperStream = getResources().getAssets().open(asset_path);

                            // Get the current wallpaper manager
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                            // Set the wallpaper stream from the read image stream
                            try {
                                wallpaperManager.setStream(wallpaperStream);
                            } finally {
                                wallpaperStream.close();
                            }

                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            // Reset on failure, so an unrelated later wallpaper change does not
                            // produce a success toast.
                            wallpaperPending = false;
                            Toast.makeText(Gallery65220_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } else if (wallpaperEnabled) {
                        // Copy the asset into the public pictures folder so that
                        // other apps can set it as wallpaper
                        imageUri = copyToPictures(current_index, wallpaperEnabled);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }

                        if (imageUri != null) {
                            File targetFile = new File(imageUri.getPath());
                            String filePath = targetFile.getAbsolutePath();

                            Uri deviceImageUri = null;

                            // Look the file up in the media store
                            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{filePath}, null);

                            // An existing media store row for this path is reused; a new row is
                            // inserted only when the copied file actually exists on disk.
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                deviceImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else if (targetFile.exists()) {
                                // Add an entry to the media store
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, filePath);
                                deviceImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }

                            // If the image is valid, let the user choose how to set it
                            if (deviceImageUri != null) {
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(deviceImageUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                // Grants the receiving app access to the media store URI for the
                                // duration of the request.
                                intent.addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                );
                                Intent promptIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));

                                // The chooser is started as a new task.
                                promptIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                );

                                getActivityTitleForAnalytics();

                                // Fallback order: system chooser, then WallpaperHelper's chooser
                                // if it has one, then setting the stream directly.
                                try {
                                    this.startActivity(promptIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No chooser available: use the helper if it supports the device
                                    if (WallpaperHelper.hasWallpaperPicker()) {
                                        WallpaperHelper.openWallpaperPicker(Gallery65220_Content.this);
                                        // Returns so the direct stream route below is not also
                                        // taken.
                                        return;
                                    }
                                    // Otherwise set the wallpaper directly
                                    try {
                                        if (asset_path != "") {
                                            try {
                                                // Flag is reset by the receiver once the change is reported
                                                wallpaperPending = true;

                                                // Read the wallpaper stream
                                                InputStream wallpaperStream = getResources().getAssets().open(asset_path);

                                                // Get the current wallpaper manager
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                                // Set the wallpaper stream from the read image stream
                                                try {
                                                    wallpaperManager.setStream(wallpaperStream);
                                                } finally {
                                                    wallpaperStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                // Error setting the wallpaper
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                        // Nothing more to try
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyToPictures(int current_index, boolean flg_suggest_wallpaper) {
        Uri imageUri = null;
        File f = null;
        String name = "";
        String extension = ".jpg";

        // Get the file path name for the image
        String file_path_and_name = getPhotoPath(current_index);

        if (file_path_and_name != "") {
            // Form the name of the file to be copied
            Uri uri_source = Uri.parse(file_path_and_name);
            if (uri_source != null) {
                String file_name = uri_source.getLastPathSegment();
                name = file_name;
                // The asset name must contain a dot: lastIndexOf returns -1 otherwise, and
                // substring(-1) throws StringIndexOutOfBoundsException.
                extension = file_name.substring(file_name.lastIndexOf("."));

                // A wallpaper copy is always named "wallpaper", keeping the original extension
                if (flg_suggest_wallpaper) {
                    if (!(file_name == null || "".equals(file_name))) {
                        extension = file_name.substring(file_name.lastIndexOf("."));
                        // Wallpaper copies are always named "wallpaper" with the asset's
                        // extension, so repeated sets produce wallpaper.jpg, wallpaper1.jpg and so
                        // on.
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if ((file_name == null || "".equals(file_name))) {
                    name = "image";
                    extension = ".jpg";
                }

                // Form the destination folder where the file will be saved. Based on the platform, decide where
                // the file should be saved. Below API 8, build the Pictures path by hand.
                File outputDir = null;

                // API 8 added getExternalStoragePublicDirectory; older levels build the same
                // Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Funny LOL Pictures");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny LOL Pictures");
                }
                if (!outputDir.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be created,
                    // opening the output file throws an IOException, which is caught below.
                    outputDir.mkdirs();
                }

                // Uniquify the file name so that an existing file isn't overwritten
                String destination_folder_path = outputDir.getAbsolutePath();
                String abs_file_name = null;
                if (destination_folder_path != null) {
                    // Obtain absolute file uri candidate
                    abs_file_name = buildUniqueFileUri(destination_folder_path, name, extension);
                }

                if (abs_file_name != null) {
                    // Parse absolute file path as uri
                    imageUri = Uri.parse(abs_file_name);

                    if (imageUri != null) {
                        f = new File(imageUri.getPath());
                    }
                }

                // Save the asset file to device pictures and let the media scanner know
                if (f != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws FileNotFoundException and no file is written.
                        copyAsset(getResources().getAssets().openFd(file_path_and_name), f);

                        // Asks the media scanner to index the new file so that gallery apps can
                        // see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        // No URI for a failed copy, and no partial file left behind
                        e.printStackTrace();
                        f.delete();
                        imageUri = null;
                    }
                }
            }
        }
        return imageUri;
    }

    // Build a unique file name
    private static String buildUniqueFileUri(String destination_folder_path,
                                             String name, String extension) {
        int i = 0;

        // Form the name and file path to explore
        String file_name = name + extension;

        // Create file from file path and name
        File f = new File(destination_folder_path, file_name);
        // Counting starts at 1 after the bare name: with "wallpaper" and ".jpg", if wallpaper.jpg
        // and wallpaper1.jpg both exist, the result is wallpaper2.jpg.
        while (f.exists()) {
            // Increment counter
            ++i;

            file_name = name + i + extension;

            // Create file from file path and name
            f = new File(destination_folder_path, file_name);
        }

        // Return the file path name
        return "file://" + destination_folder_path + File.separator + file_name;
    }

    /**
     * Copies the asset's bytes to f in 8 KiB chunks. Errors are logged and rethrown to the caller,
     * and the input stream is closed before the output stream.
     */
    private static void copyAsset(AssetFileDescriptor asset_file, File f) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(asset_file.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(f));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 only at end of stream; a read of 0 bytes simply loops again.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
    }

    // Handle restoration
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Handle saving of instance
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written after super so that the caption flag is stored alongside the base class
            // state.
            outState.putBoolean("CaptionState", captionState);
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // Not used
    }

    // Update the captions across pages while scrolling
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Apply caption state to currently visible page and next
        updatePageState(position, captionState, false);
        // At the last page, position + 1 is out of range and updatePageState ignores it.
        updatePageState(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int index) {
        pager.activeView = null;

        // Apply caption state to the selected page
        updatePageState(index, captionState, false);
    }

    private void updatePageState(int index, boolean enableCaptions, boolean animate) {
        // Indexes outside 0 to count - 1 are silently ignored, so callers may pass neighbours
        // without checking bounds.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // Fetches the page fragment through the adapter, which also refreshes its entry in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(enableCaptions, animate);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the permission result arrives, which may
                    // differ from the page shown when the request was made.
                    applyWallpaper(pager.getCurrentItem());
                }
            }
            break;
            default: {
                // Send up
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
