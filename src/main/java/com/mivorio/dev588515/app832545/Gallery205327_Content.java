/*
 * A swipeable photo viewer built on a ViewPager. Its adapter makes one PhotoViewerFragment per
 * entry in the photo file array, passing the title, the caption, the shared caption state and the
 * image cache. The context menu and the options menu let the user toggle captions, share the
 * current photo through a chooser, or set it as wallpaper. Setting a wallpaper first checks the
 * storage write permission, then copies the asset to the public Pictures folder and finds or
 * creates its MediaStore row for an attach-data chooser. If no chooser activity exists, it may
 * stream the asset straight into WallpaperManager. A receiver registered in onCreate and
 * unregistered in onDestroy shares wallpaperSetPending with those paths to show a success toast.
 */
package com.mivorio.dev588515.app832545;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery205327_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int lastPageIndex = -1;

	private boolean showIndexOnStart = true;
        /**
         * Fixed when the activity instance is built; gates the wallpaper menu items, the
         * context-menu action and every path through setAsWallpaper.
         */
        private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
		private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before WallpaperManager.setStream so that the next wallpaper-changed broadcast
	 * toasts success; reset when the stream cannot be opened or written.
	 */
	private boolean wallpaperSetPending = false;

	// display photo captions in viewer
	private boolean captionState = captionsEnabled;

    // Photo gallery
    private ImageCache imageCache = null;
	
	// Helper method to write the wallpaper to a file in external storage
	private Uri exportImage(int index, boolean forWallpaper)
	{
		Uri imageUri = null;
		String imageName;
		File saveFile = null;
		
		// Get the image path from the assets
		String assetImagePath = getPhotoPath(index);

		// The path is compared by reference, so this branch is skipped when getPhotoPath returned
		// its own "" literal for an out-of-range index or an empty entry.
		if (assetImagePath != "") 
		{
			Uri uri = Uri.parse(assetImagePath);
			if (uri != null)
			{
				String filename = uri.getLastPathSegment();
				// The extension keeps its dot, so "sea.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				// For a wallpaper the base name is always "wallpaper" with the asset's extension,
				// so "sea.png" is saved as wallpaper.png, then wallpaper1.png on the next export.
				if(forWallpaper)
				{
					imageName = "wallpaper";
					if (filename == null || "".equals(filename))
						extension = ".jpg";
				}
				else if (filename == null || "".equals(filename))
				{
					imageName = "image";
					extension = ".jpg";
				}
				else
				{
					imageName = filename;
				}
				File folder;
				// On API 8 and up the system's public Pictures directory is used; older devices
				// build the same Pictures subfolder by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					folder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES) + File.separator + "Batik Wallpaper");
				else
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + 
							File.separator + "Batik Wallpaper");
				if(!folder.exists()) {
					// The mkdirs result is not checked; if the folder can't be made, the copy
					// below fails with an IOException, which is shown as a failed wallpaper.
					folder.mkdirs();
				}
				
				String path = folder.getAbsolutePath();
				if(path != null) {
					path = uniqueFileName(path, imageName, extension);
				}

				if (path != null)
				{
					imageUri = Uri.parse(path);
					if (imageUri != null) 
					{
						saveFile = new File(imageUri.getPath());
					}
				}
				if (saveFile != null)
				{
					try{
						// AssetManager.openFd throws an IOException for an asset stored compressed
						// in the APK, which lands in the catch below.
						copyAsset(getResources().getAssets().openFd(assetImagePath), saveFile);
						// The scan broadcast adds the new file to MediaStore; setAsWallpaper
						// queries MediaStore right after and inserts a row itself if the scan
						// hasn't finished.
						Intent media = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
						sendBroadcast(media);
					}catch (IOException e) {
						e.printStackTrace();
						// A partial file is not offered; the caller finds no file and stops.
						saveFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
                }
			}
		}
		// The URI is returned even when the copy failed; its partial file is deleted, so callers
		// then get a path to a file that does not exist.
		return imageUri;
	}
	private static String uniqueFileName(String path, String originalFileName, String extension)
	{
		String indexed = originalFileName + extension;
		File f = new File(path, indexed);
		for (int i = 0; f.exists(); i++)
		{
			indexed = originalFileName + (i + 1) + extension;
			f = new File(path, indexed);
		}
		return "file://" + path + File.separator + indexed;
	}

	private void updateFragment(int index, boolean captionOn, boolean setOption)
	{
		// The bounds check lets onPageScrolled pass position + 1 on the last page without asking
		// the adapter for a page that doesn't exist.
		if (index < 0 || index >= pagerAdapter.getCount())
			return;

		// Goes through the adapter's instantiateItem override, so the weak reference in
		// fragmentRefs is refreshed for this position too.
		PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
		if (fragment != null)
		{
			fragment.setCaptionVisible(captionOn, setOption);
		}
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and an
	 * IOException from the copy or from closing is logged and rethrown to exportImage.
	 */
	private static void copyAsset(AssetFileDescriptor inAfd, File outFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;

		try{
			byte buf[] = new byte[8192];
			int len;
		  
			inStream = new BufferedInputStream(inAfd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(outFile));
			
			while ((len = inStream.read(buf)) != -1){
				outStream.write(buf, 0, len);            
			}
			
		}catch (IOException ex) {     
			ex.printStackTrace();
			throw ex;
		}finally {
			try {
				if(inStream != null) {
					inStream.close();
				}
				if(outStream != null) {
					outStream.close();
				}
			}catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}      
	}

	/**
	 * Returns null when sharing is off or the index has no photo; otherwise it returns a chooser
	 * wrapping an image/jpeg send intent.
	 */
	private Intent createShareIntent(int index)
	{
		if (!shareEnabled)
			return null;

		Intent intentShare = null;
		if (shareEnabled)
		{
			intentShare = new Intent(Intent.ACTION_SEND);
			intentShare.setType("image/jpeg");
			String assetImagePath = getPhotoPath(index);
			if (assetImagePath != "") {
				// The stream is a content URI made of the provider authority followed by the
				// asset-relative path from getPhotoPath.
				intentShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + assetImagePath));
			} else {
				intentShare = null;
			}
		}
		if (intentShare != null)
			return Intent.createChooser(intentShare, getString(R.string.share_using));

		return null;
	}

	/**
	 * Runs on every system wallpaper change, but toasts only after this activity set the pending
	 * flag, and clears the flag so that one set gives one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * fragmentRefs maps each position to a weak reference to its last instantiated fragment, so
	 * the caption toggle can reach live pages without keeping them in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res == null)
				return null;
			
			String[] filePaths = res.getStringArray(R.array.Gallery205327_photo_files);
			String[] titles = res.getStringArray(R.array.Gallery205327_photo_titles);
			String[] captions = res.getStringArray(R.array.Gallery205327_photo_captions);
			if (filePaths == null || titles == null || captions == null)
				return null;
			
			// The title and caption arrays must be at least as long as the file array, since
			// getCount counts only the files and the same position indexes all three.
			return PhotoViewerFragment.newInstance("Gallery205327/gallery_832545_588515_205327/" + filePaths[position],
					titles[position], captions[position], captionState, imageCache);
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery205327_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the referent is cleared; the map entry stays, and the caption loop reads a
			// cleared reference as null and skips it.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}
	}

	private void setAsWallpaper(int index)
	{
		Intent setWallpaperIntent;
		// The first branch runs on API 9 and up, when wallpapers are disabled (it returns at
		// once), or when the helper reports chooser support. The else branch is left for older
		// devices without chooser support.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || !wallpaperEnabled || WallpaperHelper.isChooserSupported())
		{
			if(!wallpaperEnabled)
				return;

			String assetImagePath =getPhotoPath(index);
		
			if (assetImagePath != "")
			{
				// wallpaperEnabled is true here, so the export uses the "wallpaper" base name.
				Uri imageFileUri = exportImage(index, wallpaperEnabled);
				
				File imageFile = new File(imageFileUri.getPath());
				String absolutePath = imageFile.getAbsolutePath();

				// Get Content URI from content resolver
				ContentResolver resolver = getContentResolver();
				// Looks up the MediaStore row whose DATA column equals the exported file's
				// absolute path.
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA +"=? ",new String[]{absolutePath}, null);

				Uri contentURI = null;
				// A found row gives its content URI by ID; otherwise a row is inserted if the file
				// exists. When neither holds, for example after a failed copy, contentURI stays
				// null and nothing is launched.
				if(cursor != null && cursor.moveToFirst()){
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					contentURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}else if(imageFile.exists()){
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					contentURI = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
					cursor.close();
			
				if (contentURI != null)
				{
					// Add the URI to the Intent
					setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setWallpaperIntent.setDataAndType(contentURI, "image/*");
					setWallpaperIntent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the MediaStore content URI.
					setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent resolveIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
					resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(resolveIntent); 
					}
					catch (ActivityNotFoundException e)
					{
						// With no activity to handle the chooser, the helper's fallback is shown
						// if it has one; otherwise the asset goes straight to WallpaperManager.
						if(WallpaperHelper.hasFallback())
						{
							WallpaperHelper.showFallback(this);
							return;
						}
						// No chooser available, set the wallpaper directly
						try
						{
							if (assetImagePath != "")
							{
								try
								{
									wallpaperSetPending = true;
									// AssetManager.open streams compressed assets too, unlike the
									// openFd used by exportImage.
									InputStream inputStream = getResources().getAssets().open(assetImagePath);

									WallpaperManager wm = WallpaperManager.getInstance(this);
									try
									{
										wm.setStream(inputStream);
									}
									finally
									{
										inputStream.close();
									}
								}
								catch (IOException ioe)
								{
									wallpaperSetPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (NullPointerException npe)
						{
							// ignored
						}
					}
				}	
			}
			return;
		}
		else if (wallpaperEnabled)
		{
			// Only devices running Android 2.2 or below can execute the following
			String assetImagePath = getPhotoPath(index);

			// No file is exported here; the asset stream is handed to WallpaperManager directly.
			if (assetImagePath != "")
			{
				try
				{
					wallpaperSetPending = true;
					InputStream inputStream = getResources().getAssets().open(assetImagePath);

					WallpaperManager wm = WallpaperManager.getInstance(this);
					try
					{
						wm.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}

				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * With the permission already granted, the current page is set at once. Otherwise a rationale
	 * dialog asks first, and its OK button makes the system request; without a rationale the
	 * system request is made directly. Request code 2 matches the case in
	 * onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper()
	{
		permissionRequestCode = 2;		
		// Check we currently have the required permission
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Check we should display some rationale...
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Show the system dialog
								ActivityCompat.requestPermissions(Gallery205327_Content.this, 
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};
				
				String fileSavePermissionRequestStr = getString(R.string.file_save_permission_request);
				AlertDialog dialog = new AlertDialog.Builder(this).setMessage(fileSavePermissionRequestStr).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
				dialog.show();
				return;
			}
			// If we shouldn't display the rationale, we will display the system dialog directly
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
		}
		else 
		{
			setAsWallpaper(pager.getCurrentItem());
		}
    }

    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) 
    {
        switch (requestCode) {
            case 2:
            {
                // An empty result array comes from an interrupted request and is treated like a
                // denial. The current page is read again at grant time.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	/**
	 * Static, so every instance of this activity shares one controller.
	 */
	private static MivorioActivity.AdController adController = new MivorioActivity.AdController();
	
	//
	// ViewPager.OnPageChangeListener Overrides
	//

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
		// During a swipe both visible pages, the current one and the next, get the current caption
		// state.
		updateFragment(position, captionState, false);
		updateFragment(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's cached currentView before the selected page's caption is updated.
		pager.currentView = null;
		updateFragment(position, captionState, false);
	}

	//
	// MivorioActivity Overrides
	//

	@Override
	protected String getScreenTitle()
	{
		return "Photo";
	}

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery205327_activity_title);
	}

	@Override
	protected boolean isAdEnabled()
	{
		return adController.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isNavigationEnabled()
	{
	    return true;
	}

	// Use the pinned variant of the detail styles
	@Override
	public int getThemeResId()
	{
		int style = super.getThemeResId();
		// Only the two unpinned detail styles are swapped for their pinned twins; any other style
		// passes through unchanged.
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		return style == R.style.DetailOverrides_UnpinnedNoImage
				? R.style.DetailOverrides_PinnedNoImage : style;
	}

	@Override
	public void loadAds()
	{
		super.loadAds();
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	//
	// Activity Overrides
	//

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int selectedIndex = pager.getCurrentItem();
		if (selectedIndex == -1)
			return super.onContextItemSelected(item);

		// The group IDs match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 has no
		// item but is still consumed.
		switch(item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled)
				{
					checkPermissionAndSetWallpaper();
				}
				return true;
			case 2:
				return true;

			case 3:
				if (shareEnabled)
				{
					Intent intentShare = createShareIntent(selectedIndex);
					if (intentShare != null)
					{
						startActivity(intentShare);
					}
				}
				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery205327_activity_title);

		// A saved state without the key falls back to showing captions.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionState = captionsEnabled;

		// Initialize ImageCache for photo gallery
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts a 16 dp page gap to pixels; at density 2.0 that is 32 px.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		if (showIndexOnStart)
		{
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				// The "index_position" extra picks the starting page, and -1 or no extras leaves
				// the pager on its first page.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1)
				pager.setCurrentItem(index, false);
		}
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The group ID is stepped twice so that the share item lands in group 3, and IDs restart
		// at 0 in each group.
		int id = 0;
		int groupId = 1;
		if (wallpaperEnabled)
		{
			menu.add(groupId, id++, 0, R.string.photo_context_menu_wallpaper);
		}
		id = 0;
		groupId++;

		id = 0;
		groupId++;
		if (shareEnabled)
		{
			menu.add(groupId, id++, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
					if (item != null)
					{
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						if (item != null)
						{
							item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
							item.setIcon(R.drawable.ic_share_black_24dp);
						}
					}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
				// The current page is updated with setOption true; every other live page reached
				// through its weak reference gets false.
				captionState = !captionState;
				int currentPage = pager.getCurrentItem();
				updateFragment(currentPage, captionState, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment fragmentToUpdate =
						ref != null ? (PhotoViewerFragment)ref.get() : null;
					if (i != currentPage && fragmentToUpdate != null)
						fragmentToUpdate.setCaptionVisible(captionState, false);
				}
				return true;

			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;

			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Reads the same key as onCreate before the superclass restores the rest of the state.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override 
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (outState != null)
		{
			// The key must match the reads in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionState);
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

	// Get the active photo gallery path	
	
	private String getPhotoPath(int index)
	{
		Resources res = getResources();
		String[] photos = null;
		photos = res.getStringArray(R.array.Gallery205327_photo_files);
		
		// Checks the index and the entry; both give the literal "", which callers check by
		// reference.
		if (index < 0 || index >= photos.length || photos[index].isEmpty())
			return "";
		
		// An entry "a.jpg" becomes "Gallery205327/gallery_832545_588515_205327/a.jpg". That
		// asset-relative path is used for the export, the direct wallpaper stream and the share
		// URI.
		return "Gallery205327/gallery_832545_588515_205327/" + photos[index];
	}
}
