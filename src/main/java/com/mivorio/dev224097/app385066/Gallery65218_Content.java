/*
 * Shows a swipeable pager of photos stored as app assets, lets the user toggle captions, and
 * offers sharing or setting the current photo as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of three parallel string arrays (files, titles, captions) and
 * keeps weak references to live fragments, so caption changes can be pushed to pages that already
 * exist. A wallpaper request passes through a storage-permission check and then applyAsWallpaper.
 * That method either streams the asset straight to WallpaperManager, or copies it into the public
 * Pictures folder, registers it with MediaStore and opens a "set as" chooser. Caption state
 * survives recreation through the "CaptionState" bundle key, and a receiver registered in onCreate
 * and unregistered in onDestroy confirms wallpaper changes the activity started itself.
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

public class Gallery65218_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * resume the wallpaper flow once access is granted.
     */
    private static final int STORAGE_PERMISSION_SET_WALLPAPER = 2;

    /**
     * Listens for the system wallpaper-changed broadcast, but toasts only when this activity set
     * the wallpaper directly. It then clears the flag, so a later change made elsewhere stays
     * silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if ( wallpaperSetPending )
            {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Position to live fragment, held weakly so the state adapter can still drop fragments it
         * destroys. The caption toggle in onOptionsItemSelected walks this map to update every
         * page that is still alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter( FragmentManager supportFragmentManager )
        {
            super( supportFragmentManager );
        }

        @Override
        public Fragment getItem( int position )
        {
            Resources res = getResources();
            if ( res != null )
            {
                // The three arrays are parallel: each position indexes all three, so titles and
                // captions need at least as many entries as the files array that getCount uses.
                final String[] photoFiles = res.getStringArray( R.array.Gallery65218_photo_files );
                final String[] photoTitles = res.getStringArray( R.array.Gallery65218_photo_titles );
                final String[] photoCaptions = res.getStringArray( R.array.Gallery65218_photo_captions );

                if ( photoFiles != null && photoTitles != null && photoCaptions != null )
                {
                    // The asset path prefix must match the one in getPhotoPath. Caption visibility
                    // is read when the fragment is created, so a newly built page starts in the
                    // current toggle state.
                    return PhotoViewerFragment.newInstance(
                            "Gallery65218/gallery_385066_224097_65218/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            imageCache );
                }
            }

            // Reached only when resources are unavailable or an array lookup returned null.
            return null;
        }

        @Override
        public int getCount()
        {
            // The page count comes from the files array alone; for example, 12 file entries give
            // positions 0 to 11.
            return getResources().getStringArray( R.array.Gallery65218_photo_files ).length;
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position )
        {
            // The base class returns the fragment already attached for this position, or builds
            // one through getItem. The cast holds because getItem only ever returns
            // PhotoViewerFragment instances.
            Object result = super.instantiateItem( container, position );
            if ( result != null )
            {
                PhotoViewerFragment instance = (PhotoViewerFragment)result;

                // Any earlier reference for this slot is cleared before being replaced, so a stale
                // fragment cannot be reached through the map.
                WeakReference<Fragment> oldFragmentReference = fragmentReferences.get( position );
                if ( oldFragmentReference != null )
                {
                    oldFragmentReference.clear();
                }
                fragmentReferences.put( position, new WeakReference<Fragment>( instance ) );
            }

            return result;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object )
        {
            super.destroyItem( container, position, object );
            // The map entry stays in place but its referent is cleared, so later lookups get a
            // reference whose get() returns null; the caption loop skips those.
            WeakReference<Fragment> reference = fragmentReferences.get( position );
            if ( reference != null )
            {
                reference.clear();
            }
        }
    }

    int lastIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Static, so one helper is shared by every instance of this activity; it is used only for the
     * parent-reachability check.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance at construction; when false, the wallpaper menu items are
     * removed and applyAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    private int storagePermissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperSetPending = false;

    /**
     * Only an initial value: onCreate and onRestoreInstanceState overwrite it from the saved
     * bundle or from the default.
     */
    private boolean captionsVisible = captionsEnabledByDefault;

    /**
     * Obtained in onCreate before the adapter exists, because getItem hands this cache to every
     * fragment it creates.
     */
    private ImageCache imageCache = null;

    @Override
    public void onPageScrollStateChanged( int state )
    {
    }

    /**
     * While dragging, both the page leaving (position) and the page coming in (position + 1) are
     * given the current caption state, so a half-visible neighbour matches. On the last page,
     * position + 1 is rejected by the range check in updateFragmentAt.
     */
    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
        updateFragmentAt( position, captionsVisible, false );
        updateFragmentAt( position + 1, captionsVisible, false );
    }

    @Override
    public void onPageSelected( int position )
    {
        // Resets the pager's activeView field whenever a new page settles.
        pager.activeView = null;
        updateFragmentAt( position, captionsVisible, false );
    }

    /**
     * Gets the fragment through the adapter's instantiateItem, which returns the attached fragment
     * or creates one; as a side effect this refreshes that position's weak reference.
     */
    private void updateFragmentAt( int position, boolean visible, boolean animate )
    {
        // Rejects out-of-range positions; for example, with a count of 5, position 5 returns at
        // once.
        if ( position < 0 || position >= pagerAdapter.getCount() )
        {
            return;
        }

        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem( pager, position );
        if ( fragment != null )
        {
            fragment.setCaptionVisible( visible, animate );
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString( R.string.Gallery65218_activity_title );
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // Context item handling needs a current page; without one the item goes to the superclass.
        int currentImage = pager.getCurrentItem();
        if ( currentImage == -1 )
        {
            return super.onContextItemSelected( item );
        }

        // Group ids match those added in onCreateContextMenu: 1 means wallpaper and 3 means share.
        // Group 2 is consumed with no action.
        switch ( item.getGroupId() )
        {
            case 1:
                if ( wallpaperEnabled )
                {
                    checkStoragePermissionAndSetWallpaper();
                }
                break;

            case 2:
                break;

            case 3:
                if ( shareEnabled )
                {
                    // May be null when the current index maps to no photo path, so the chooser is
                    // started only when an intent exists.
                    Intent share = createShareIntent( currentImage );
                    if ( share != null )
                    {
                        startActivity( share );
                    }
                }
                break;

            default:
                return super.onContextItemSelected( item );
        }

        return true;
    }

    /**
     * Runs applyAsWallpaper immediately when write access is already held. Otherwise it asks for
     * access, showing a rationale dialog first if the platform asks for one, and lets
     * onRequestPermissionsResult finish the job.
     */
    private void checkStoragePermissionAndSetWallpaper()
    {
        // Stored in a field so the dialog listener, which fires later, sends the same code that
        // onRequestPermissionsResult matches.
        storagePermissionRequestCode = STORAGE_PERMISSION_SET_WALLPAPER;

        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
        {
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
            {
                String message = getString( R.string.file_save_permission_request );
                // Both dialog buttons share this listener. Only the positive button sends the
                // request; the negative button falls through the switch and nothing happens.
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        switch ( which )
                        {
                            // Positive button - user pressed OK
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions( Gallery65218_Content.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        storagePermissionRequestCode );
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder( this )
                        .setMessage( message )
                        .setPositiveButton( android.R.string.yes, okListener )
                        .setNegativeButton( android.R.string.no, okListener )
                        .create()
                        .show();
                // The dialog path ends here; if the user accepts, the result arrives in
                // onRequestPermissionsResult.
                return;
            }
            else
            {
                ActivityCompat.requestPermissions( this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        storagePermissionRequestCode );
            }

            // Wait for the permission result before setting the wallpaper
            return;
        }
        else
        {
            // Permission is already granted, so the wallpaper is applied to whatever page is
            // showing now.
            applyAsWallpaper( pager.getCurrentItem() );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setToolbarTitle( R.string.Gallery65218_activity_title );

        // Restore "captionsVisible" variable.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean( "CaptionState", true )
                : captionsEnabledByDefault;

        // Must run before the adapter is created, since fragments receive this cache when getItem
        // builds them.
        imageCache = ImageCache.getInstance( this );

        IntentFilter wallpaperFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registration here is paired with unregisterReceiver in onDestroy. Removing one without
        // the other either leaks the receiver or throws on unregister.
        registerReceiver( wallpaperReceiver, wallpaperFilter );

        pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );
        pager = findViewById( R.id.pager );

        // Add the needed 16dp page margin between the fragments.
        pager.setPageMargin( (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics() ) );
        pager.setAdapter( pagerAdapter );
        // This activity receives scroll and selection events, which drive the caption updates on
        // neighbouring pages.
        pager.setOnPageChangeListener( this );

        if ( useIntentIndex )
        {
            Bundle extras = getIntent().getExtras();
            // The optional "index_position" extra picks the starting page, and -1 means none was
            // given. ViewPager clamps an index past the end to the last page.
            int indexToLoad = extras != null
                    ? extras.getInt( "index_position", -1 )
                    : -1;

            if ( indexToLoad != -1 )
            {
                // Jumps without animation so the chosen page shows first instead of scrolling from
                // page 0.
                pager.setCurrentItem( indexToLoad, false );
            }
        }

        // The same ad call runs again from onDelayedAdLoad.
        AdLoader.loadAd( this, findViewById( R.id.contentAdLayout ), AdConfig.Placement.CONTENT );
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );
        menu.setHeaderTitle( R.string.photo_context_menu_title );
        if ( wallpaperEnabled )
        {
            // Group id 1 is the wallpaper entry that onContextItemSelected dispatches on.
            menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
        }
        if ( shareEnabled )
        {
            // Group id 3 is the share entry; the numbers must stay in step with
            // onContextItemSelected.
            menu.add( 3, 0, 0, R.string.photo_context_menu_share );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflates the full options menu, then removes entries whose feature flags are off.
        getMenuInflater().inflate( R.menu.photo_viewer_options_menu, menu );
        if ( menu != null )
        {
            if ( !captionsEnabledByDefault )
            {
                menu.removeItem( R.id.captions );
            }
            if ( !wallpaperEnabled )
            {
                menu.removeItem( R.id.set_as_wallpaper );
            }
        }

        if ( shareEnabled )
        {
            // Added in code with the R.id.share id, so the R.id.share case in
            // onOptionsItemSelected handles the tap.
            MenuItem item = menu.add( 0, R.id.share, 0, R.string.options_menu_share );
            if ( item != null )
            {
                item.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
                if ( item != null )
                {
                    item.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
                    item.setIcon( R.drawable.ic_share_black_24dp );
                }
            }
        }

        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd( this, findViewById( R.id.contentAdLayout ), AdConfig.Placement.CONTENT );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case R.id.set_as_wallpaper:
                checkStoragePermissionAndSetWallpaper();
                return true;

            case R.id.captions:
                // Flips the shared flag first, so fragments created later by getItem start in the
                // new state.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                // Only the visible page animates its caption change; the others switch without
                // animation.
                updateFragmentAt( currentIndex, captionsVisible, true );

                // Walks every position and updates fragments still reachable through the weak
                // references. It skips the current page, which is already updated, and any slot
                // whose reference is missing or cleared.
                for ( int i = 0; i < pagerAdapter.getCount(); i++ )
                {
                    Fragment referencedFragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentReferences.get( i );
                    if ( reference != null )
                    {
                        referencedFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)referencedFragment;
                    if ( i != currentIndex && fragment != null )
                    {
                        fragment.setCaptionVisible( captionsVisible, false );
                    }
                }

                return true;

            case R.id.share:
                startActivity( createShareIntent( pager.getCurrentItem() ) );
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        switch ( requestCode )
        {
            case STORAGE_PERMISSION_SET_WALLPAPER:
                // An empty result array, as when the request is interrupted, counts as a denial. A
                // denial shows nothing and sets no wallpaper.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    // storage permission granted
                    applyAsWallpaper( pager.getCurrentItem() );
                }
                break;

            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
        if ( savedInstanceState != null )
        {
            // Uses the same key and the same default of true as onCreate, so either restore path
            // gives the same value.
            captionsVisible = savedInstanceState.getBoolean( "CaptionState", true );
        }

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState( savedInstanceState );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        if ( outState != null )
        {
            // Written under the key read back by onCreate and onRestoreInstanceState.
            outState.putBoolean( "CaptionState", captionsVisible );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must supply the R.id.pager and R.id.contentAdLayout views that onCreate looks
        // up.
        setContentView( R.layout.photo_main );
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared helper with "material" as the argument.
        return navigationHelper.isParentReachable( this,"material" );
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart and leaves every other style
        // unchanged.
        int resId = super.getDetailOverridesResId();
        if ( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if ( resId == R.style.DetailOverrides_UnpinnedNoImage )
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else
        {
            return resId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Supplies the class names the base activity uses when resolving a parent screen.
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    /**
     * Copies the asset into the public Pictures subfolder under a name that does not clash with an
     * existing file. Returns null when the index has no photo, or when the copy fails; a partial
     * copy is removed.
     */
    private Uri saveWallpaperImage( int index, boolean forWallpaper )
    {
        String assetPath = getPhotoPath( index );
        String fileExtension = ".jpg";
        String baseName = "image";
        Uri outputFile = null;
        File outputFileToCopyTo = null;

        if ( assetPath != "" )
        {
            Uri assetUri = Uri.parse( assetPath );
            if ( assetUri != null )
            {
                // Takes the asset's file name; for example, "dir/photo.png" gives "photo.png" and
                // the extension ".png", starting at the last dot.
                baseName = assetUri.getLastPathSegment();
                fileExtension = baseName.substring( baseName.lastIndexOf( "." ) );

                // For wallpaper, the copy is named "wallpaper" with the asset's own extension,
                // such as "wallpaper.png"; otherwise the asset's file name is kept.
                if ( forWallpaper )
                {
                    if ( baseName != null && !"".equals( baseName ) )
                    {
                        fileExtension = baseName.substring( baseName.lastIndexOf( "." ) );
                        baseName = "wallpaper";
                    }
                    else
                    {
                        fileExtension = ".jpg";
                        baseName = "wallpaper";
                    }
                }
                else
                {
                    if ( baseName == null || "".equals( baseName ) )
                    {
                        fileExtension = ".jpg";
                        baseName = "image";
                    }
                }
                File outputDirectory;
                // From API level 8 the platform's public Pictures directory is used; older
                // releases build the same path by hand under external storage.
                if ( Build.VERSION.SDK_INT >= 8 )
                {
                    outputDirectory = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Funny LOL Pictures" );
                }
                else
                {
                    outputDirectory = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny LOL Pictures" );
                }
                if ( !outputDirectory.exists() )
                {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // output stream throws, and the catch below turns that into a null result.
                    outputDirectory.mkdirs();
                }
                String outputDirectoryPath = "";
                if ( outputDirectory != null )
                {
                    outputDirectoryPath = outputDirectory.getAbsolutePath();
                }
                
                if ( outputDirectoryPath != null )
                {
                    // Avoid destructive file name clashes
                    String potentialOutputFile = buildUniqueFileUri( outputDirectoryPath, baseName, fileExtension );
                    if ( potentialOutputFile != null )
                    {
                        outputFile = Uri.parse( potentialOutputFile );
                        if ( outputFile != null )
                        {
                            outputFileToCopyTo = new File( outputFile.getPath() );
                        }
                    }
                }
            }
        }

        if ( outputFileToCopyTo != null )
        {
            try
            {
                // openFd works only for assets stored uncompressed in the package. Otherwise it
                // throws an IOException, handled by the same cleanup as a failed copy.
                AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd( assetPath );
                copyAssetToFile( assetDescriptor, outputFileToCopyTo );
                // Asks the media scanner to index the new file, so gallery apps can see it and
                // applyAsWallpaper's MediaStore lookup may find a row for it.
                sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFile ) );
            }
            catch ( IOException ioe )
            {
                ioe.printStackTrace();
                // Removes the partial copy and clears the result so the caller reports failure.
                outputFileToCopyTo.delete();
                outputFile = null;
            }
        }
        
        return outputFile;
    }

    private static String buildUniqueFileUri( String outputDirectoryPath, String baseName, String fileExtension )
    {
        String fileName = baseName + fileExtension;
        File outputFile = new File( outputDirectoryPath, fileName );
        int fileSuffix = 0;

        // Build output urls until we can find one that doesn't conflict
        while ( outputFile.exists() )
        {
            fileName = baseName + ( ++fileSuffix ) + fileExtension;
            outputFile = new File( outputDirectoryPath, fileName );
        }

        return "file://" + outputDirectoryPath + File.separator + fileName;
    }

    private static void copyAssetToFile( AssetFileDescriptor source, File destination ) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            // Copies in 8 KB chunks through buffered streams, and both streams are closed in the
            // finally block.
            byte[] buffer = new byte[8 * 1024];

            in = new BufferedInputStream( source.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream( destination ) );

            int read;
            // read returns -1 at end of stream. Only the bytes actually read are written, so the
            // last, shorter chunk is copied exactly.
            while ( ( read = in.read( buffer ) ) != -1 )
            {
                out.write( buffer, 0, read );
            }
        }
        catch ( IOException ioe )
        {
            ioe.printStackTrace();
            // The exception is logged and rethrown, so saveWallpaperImage can delete the partial
            // file.
            throw ioe;
        }
        finally
        {
            try
            {
                if ( in != null )
                {
                    in.close();
                }
                if ( out != null )
                {
                    out.close();
                }
            }
            catch ( IOException ioe )
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent that points at the photo through the app's own asset content
     * provider, wrapped in a chooser. It returns null when the index has no photo path.
     */
    private Intent createShareIntent( int imageIndex )
    {
        Intent shareIntent = null;

        if ( shareEnabled )
        {
            if ( shareEnabled )
            {
                shareIntent = new Intent( android.content.Intent.ACTION_SEND );
                // The MIME type is fixed to image/jpeg whatever the asset's extension.
                shareIntent.setType( "image/jpeg" );

                String assetPath = getPhotoPath( imageIndex );

                if ( assetPath != "" )
                {
                    // The provider authority is followed by the same asset-relative path that
                    // getPhotoPath builds, so the provider receives the asset path as the URI
                    // path.
                    Uri assetUri = Uri.parse( "content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/" + assetPath );
                    shareIntent.putExtra( android.content.Intent.EXTRA_STREAM, assetUri );
                }
                else
                {
                    shareIntent = null;
                }
            }
        }

        if ( shareIntent != null )
        {
            // Wrapping in a chooser lets the user pick the receiving app each time.
            shareIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
        }

        return shareIntent;
    }

    private String getPhotoPath( int index )
    {
        // The empty string is the "no photo" result, returned for a negative index, an index past
        // the array, or an empty entry; callers compare against it before using the path.
        String assetPath = "";

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray( R.array.Gallery65218_photo_files );
        if ( index >= 0 &&
                index < photoFiles.length &&
                photoFiles[index] != "" )
        {
            assetPath = "Gallery65218/gallery_385066_224097_65218/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Sets the photo at the given index as wallpaper in one of two ways: directly through
     * WallpaperManager, or by saving a copy and offering the system "set as" chooser. It does
     * nothing when wallpaper support is off.
     */
    private void applyAsWallpaper( int imageIndex )
    {
        if ( !wallpaperEnabled )
        {
            return;
        }

        // The direct path is used only below API level 9 and when no chooser is supported; every
        // other case takes the save-and-chooser path.
        if ( Build.VERSION.SDK_INT < 9 &&
                !WallpaperHelper.isChooserSupported() )
        {
            String assetPath = getPhotoPath( imageIndex );
            if ( assetPath != "" )
            {
                try
                {
                    // Set before writing so the wallpaper-changed receiver shows its success
                    // toast, and cleared again if reading the asset fails.
                    wallpaperSetPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open( assetPath );
                    try
                    {
                        WallpaperManager.getInstance( this ).setStream( wallpaperStream );
                    }
                    finally
                    {
                        wallpaperStream.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch ( IOException ioe )
                {
                    wallpaperSetPending = false;
                    Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                }
            }
        }
        else
        {
            if ( wallpaperEnabled )
            {
                String assetPath = getPhotoPath( imageIndex );
                if ( assetPath != "" )
                {
                    // Copies the asset to public storage first, because the chooser target needs a
                    // MediaStore content URI rather than an asset path.
                    Uri outputFile = saveWallpaperImage( imageIndex, true /* forWallpaper */ );
                    if ( outputFile == null )
                    {
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                        return;
                    }
                    File outputFileToCopyTo = new File( outputFile.getPath() );
                    String outputFileToCopyToAbsolutePath = outputFileToCopyTo.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { outputFileToCopyToAbsolutePath }, null );

                    Uri fileUri = null;
                    if ( cursor != null && cursor.moveToFirst() )
                    {
                        // Builds the content URI from the row id; for example, id 42 is appended
                        // as the last segment of the external images URI.
                        int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
                        fileUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
                    }
                    else if ( outputFileToCopyTo.exists() )
                    {
                        // With no row found but the file on disk, a new row is inserted with just
                        // its path, and the insert returns the new content URI.
                        ContentValues values = new ContentValues();
                        values.put( MediaStore.Images.Media.DATA, outputFileToCopyToAbsolutePath );
                        fileUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                    }
                    if ( cursor != null )
                    {
                        cursor.close();
                    }

                    if ( fileUri != null )
                    {
                        Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                        intent.setDataAndType( fileUri, "image/*" );
                        intent.putExtra( "mimeType", "image/*" );

                        // Grants URI access so whichever app the user picks can open the image.
                        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                        String title = getString( R.string.set_as_chooser_title );
                        Intent chooser = Intent.createChooser( intent, title );
                        // Added because the chooser is started as its own task.
                        chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity( chooser );
                            return;
                        }
                        catch ( ActivityNotFoundException e )
                        {
                            // No activity can handle the chooser, so set the wallpaper another way
                            if ( WallpaperHelper.hasWallpaperPicker() )
                            {
                                WallpaperHelper.openWallpaperPicker( this );
                                return;
                            }

                            // As a last resort, the asset is streamed straight to WallpaperManager
                            // as on old releases, with the same pending flag and failure toast.
                            try
                            {
                                if ( assetPath != "" )
                                {
                                    try
                                    {
                                        wallpaperSetPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open( assetPath );
                                        try
                                        {
                                            WallpaperManager.getInstance( this ).setStream( wallpaperStream );
                                        }
                                        finally
                                        {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch ( IOException ioe )
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                                    }
                                }
                            }
                            catch ( NullPointerException npe )
                            {
                            }
                        }
                    }
                }
            }
        }
    }
}
