/*
 * Shows packaged asset photos as swipeable pages, one fragment per page, with menu actions to
 * toggle captions, share the current photo and set it as wallpaper. The adapter builds each page
 * from three parallel string arrays (files, titles, captions) and keeps weak references to live
 * fragments, so the caption toggle can reach every page in memory. Setting a wallpaper first
 * passes through ensureStoragePermission, then goes to setWallpaper, either at once or from
 * onRequestPermissionsResult. setWallpaper copies the asset to public storage, finds or adds its
 * MediaStore entry and offers it through a chooser, or writes it straight to WallpaperManager.
 * captionState is shared by the menu, the page listener and new fragments and is kept in the saved
 * bundle; wallpaperPending is shared with the receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev588515.app832545;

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
import android.support.v7.app.AlertDialog;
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
 * Photo Viewer
 */
public class Gallery205304_Content
extends
	MivorioActivity
implements
	ViewPager.OnPageChangeListener
{
	/**
	 * Created in onCreate and used by applyCaptionState and the caption toggle, which reads its
	 * fragmentRefs map directly.
	 */
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Assigned in onCreate; onPageSelected resets its currentView field on every page change.
	 */
	PhotoViewPager viewPager;
	int pendingIndex = -1;

	/////////////////////////////////////////////////////////////////
	@Override
	protected final String getScreenTitle() {
		return "Photo";
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery205304_activity_title);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	protected final boolean isNavigationEnabled() {
		return true;
	}

	/////////////////////////////////////////////////////////////////
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public final int getThemeResId() {
		// Only the two unpinned detail styles are swapped for their pinned counterparts; any other
		// theme from the base class is returned unchanged.
		int theme = super.getThemeResId();

		// Slight modification to use persistent action bar
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else
		if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
			theme = R.style.DetailOverrides_PinnedNoImage;
		}

		return theme;
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public final void loadAds() {
		super.loadAds();
		// Loads a CONTENT placement ad into contentAdLayout after the base class's own ad loading;
		// onCreate makes the same AdHelper call directly.
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	/////////////////////////////////////////////////////////////////
	public final class PhotoPagerAdapter
	extends
		FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position. Entries are replaced but never removed, so a key can hold a
		 * cleared reference, and readers must null-check get().
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The map key stays after clearing, so the caption loop sees an empty reference and
			// skips that position like a page that was never built.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> reference = fragmentRefs.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count is the file array length; getItem indexes the titles and captions
			// arrays with the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery205304_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Stays null only if resources are unavailable or one of the three arrays comes back
			// null.
			Fragment content = null;
			Resources res = getResources();
			if (res != null) {
				String[] files = null;
				String[] titles = null;
				String[] captions = null;

				files = res.getStringArray(R.array.Gallery205304_photo_files);
				titles = res.getStringArray(R.array.Gallery205304_photo_titles);
				captions = res.getStringArray(R.array.Gallery205304_photo_captions);


				if (files != null && titles != null && captions != null) {
					// Uses the same prefix as getPhotoPath, so a page and its share or wallpaper
					// action point at the same asset. The current captionState is handed over so a
					// newly built page matches the toggle.
					String filePrefix = "Gallery205304/gallery_832545_588515_205304/";
					content = PhotoViewerFragment.newInstance(filePrefix + files[position], titles[position], captions[position], captionState, imageCache);
				}
			}
			return content;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base adapter returns the fragment already held for this position, or builds one
			// through getItem, so applyCaptionState can also create pages through this call.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				// The cast relies on getItem only producing PhotoViewerFragment pages.
				PhotoViewerFragment p = (PhotoViewerFragment)result;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null) {
					reference.clear();
				}
				// Keeps one entry per position. For example, after page 3 is destroyed and
				// rebuilt, key 3 points to the new fragment.
				fragmentRefs.put(position, new WeakReference<Fragment>(p));
			}
			return result;
		}
	}

	/////////////////////////////////////////////////////////////////
	private int permissionRequestCode;

	/**
	 * When true, onCreate opens on the page named by the "index_position" extra.
	 */
	private boolean useIntentIndex = true;

	/**
	 * Evaluated once per instance; it hides the wallpaper menu and context items and guards every
	 * branch of setWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver.
	 * This way only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Current caption visibility; it starts from captionsEnabled and can be replaced from saved
	 * state in onCreate and onRestoreInstanceState.
	 */
	private boolean captionState = captionsEnabled;

	private ImageCache imageCache = null;

	/**
	 * Static, so every instance of this activity shares one controller.
	 */
	private static MivorioActivity.AdController adController = new MivorioActivity.AdController();

	/////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery205304_activity_title);

		if (savedInstanceState != null) {
			// Falls back to true when the bundle lacks the key.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsEnabled;
		}

		// Must be obtained before the adapter exists, because getItem passes it to every fragment
		// it builds.
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// Instantiate a PagerAdapter.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Get the ViewPager for paging - but retrieving a reference to the inflated layout and add in our content
		final PhotoViewPager pager = viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels for the device density; at density 2.0 this gives a 32 px gap
		// between pages.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);

		// Set the listener for receiving page changes
		pager.setOnPageChangeListener(this);

		// Check our intent for a page index, if it is valid then jump to it
		if (useIntentIndex) {
			// -1 means no index was supplied, and the pager then stays on page 0.
			int position = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				// False jumps without animation, so the viewer opens directly on the requested
				// photo.
				pager.setCurrentItem(position, false);
			}
		}
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
		final String srcPath = getPhotoPath(position);
		File dest = null;
		Uri destUri = null;
		if (srcPath != "") {
			Uri uri = Uri.parse(srcPath);
			if (uri != null) {
				final String fullSrcFileName = uri.getLastPathSegment();
				String destName = fullSrcFileName;
				// The extension keeps its leading dot, and the source name must contain a dot for
				// this substring to succeed.
				String destExt  = fullSrcFileName.substring(fullSrcFileName.lastIndexOf("."));

				if (isWallpaper) {
					if (destName != null && !"".equals(destName)) {
						destName = "wallpaper";
						destExt  = fullSrcFileName.substring(fullSrcFileName.lastIndexOf("."));
					} else {
						destName = "wallpaper";
						destExt  = ".jpg";
					}
				} else {
					if (destName == null || "".equals(destName)) {
						destName = "image";
						destExt  = ".jpg";
					}
				}

				File destDirDevice;
				// From FROYO on, the platform's public Pictures directory is used; older releases
				// build the same layout by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDirDevice = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Batik Wallpaper");
				}
				else {
					destDirDevice = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batik Wallpaper");
				}

				// Created on demand; if the folder cannot be made, the FileOutputStream in
				// copyAsset throws and the IOException handler below deals with it.
				if (!destDirDevice.exists()) {
					destDirDevice.mkdirs();
				}

				String destBasePath = destDirDevice.getAbsolutePath();
				String destPath = null;
				if (destBasePath != null) {
					destPath = uniqueFileName(destBasePath, destName, destExt);
				}

				if (destPath != null) {
					destUri = Uri.parse(destPath);
					if (destUri != null) {
						dest = new File(destUri.getPath());
					}
				}

				if (dest != null) {
					try {
						// openFd only works for assets stored uncompressed in the package; a
						// compressed asset throws IOException, which the catch below handles.
						final AssetFileDescriptor src = getResources().getAssets().openFd(srcPath);
						copyAsset(src, dest);
						// The scan request lets the MediaStore query in setWallpaper and other
						// gallery apps find the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial file is not offered; the caller finds no file and stops.
						dest.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return destUri;
	}

	private static String uniqueFileName(String destDir, String targetName, String targetExt) {
		File dest;
		String uniqueTargetName = targetName + targetExt;

		dest = new File(destDir, uniqueTargetName);
		for (int i = 1; dest.exists(); i++) {
			uniqueTargetName =  targetName + i + targetExt;
			dest = new File(destDir, uniqueTargetName);
		}

		return "file://" + destDir + File.separator + uniqueTargetName;
	}

	/////////////////////////////////////////////////////////////////
	// Page scrolling: refresh the caption state of the page and its neighbour
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, the pages at position and position+1 are both on screen, so both get the
		// current state; applyCaptionState ignores position+1 beyond the last page.
		applyCaptionState(position, captionState, false);
		applyCaptionState(position + 1, captionState, false);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public final void onPageScrollStateChanged(int state) {
		// N/A
	}

	/////////////////////////////////////////////////////////////////
	// Page selected
	@Override
	public final void onPageSelected(int position) {
		viewPager.currentView = null;
		applyCaptionState(position, captionState, false);
	}

	/////////////////////////////////////////////////////////////////
	private void applyCaptionState(int index, boolean displayCaption, boolean animate) {
		// The bounds check stops out-of-range indexes, such as position+1 on the last page, from
		// reaching instantiateItem.
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// Going through the adapter builds the fragment if needed and records it in
			// fragmentRefs.
			Object instantiated = pagerAdapter.instantiateItem(viewPager, index);
			if (instantiated != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)instantiated;
				if (photoFragment != null) {
					photoFragment.setCaptionVisible(displayCaption, animate);
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Caption and wallpaper items come from the resource and are removed when disabled; the
		// share item is added in code as an always-visible action with an icon.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		// Conditionally hide some options
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (mi != null) {
				mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (mi != null) {
					mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mi.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				// The flipped value is also what getItem hands to pages built later.
				captionState = !captionState;

				// Apply the change to the current screen
				int index = viewPager.getCurrentItem();
				applyCaptionState(index, captionState, true);

				// Now apply it to all other current screens
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
					if (reference != null) {
						fragment = reference.get();
					}
					// Casting null is legal, so missing or cleared entries reach the null check
					// below.
					PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;

					if (i != index) {
						if (viewerFragment != null) {
							viewerFragment.setCaptionVisible(captionState, false);
						}
					}
				}
				return true;

			case R.id.share:
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				return true;

			case R.id.set_as_wallpaper:
				// The wallpaper is only set after the storage permission check, either immediately
				// or from onRequestPermissionsResult.
				ensureStoragePermission();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// Items are told apart by group id, 1 for wallpaper and 3 for share, and all share
			// item id 0, so onContextItemSelected switches on the group.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int groupId = item.getGroupId();
		int currentPosition = viewPager.getCurrentItem();

		if (currentPosition != -1) {
			switch (groupId) {
				case 1: // Set as wallpaper
					if (wallpaperEnabled) {
							ensureStoragePermission();
					}
					result = true;
					break;
				// Group 2 is consumed without action; the context menu above never adds an item in
				// that group.
				case 2:
					result = true;
					break;
				case 3: // Share
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(currentPosition);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);

				}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Builds an image/jpeg ACTION_SEND whose stream is a content Uri made of the provider
	 * authority followed by the asset path, wrapped in a chooser. It returns null when sharing is
	 * disabled or the position has no path.
	 */
	private Intent createShareIntent(int currentPosition) {
		Intent shareIntent = null;
		if (shareEnabled) {
			// Create an intent to send the content off device
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String path = getPhotoPath(currentPosition);
				if (path != "") {
					Uri uri = Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + path);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					shareIntent = null;
				}
			}
			// Create an intent chooser to allow selecting the client to use
			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	/////////////////////////////////////////////////////////////////
	// Utility
	/////////////////////////////////////////////////////////////////

	/**
	 * Return the packaged asset file path for the supplied photo index position.
	 * Returns a empty string "" if the path could not be found.
	 *
	 * @param position photo position in the data set
	 * @return a asset path
	 */
	private String getPhotoPath(int position) {
		// Positions outside the file array and empty entries both produce "".
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery205304_photo_files);
		if (position >= 0 && position < fileNames.length) {
			String fileName = fileNames[position];
			// An empty entry gives the literal "", which the callers check for by reference.
			if (!fileName.isEmpty()) {
				return "Gallery205304/gallery_832545_588515_205304/" + fileName;
			}
		}
		return "";
	}

	/**
	 * A chooser-based "set as" flow is used from GINGERBREAD on or when WallpaperHelper reports
	 * chooser support; otherwise the asset is written straight to WallpaperManager.
	 */
	private void setWallpaper(int currentPosition) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
				if (wallpaperEnabled) {
					String path = getPhotoPath(currentPosition);
					if (path != "") {
						// wallpaperEnabled is true inside this branch, so the copy gets the
						// "wallpaper" base name.
						Uri fileUri = copyPhotoToStorage(currentPosition, wallpaperEnabled);

						File file = new File(fileUri.getPath());
						String fullName = file.getAbsolutePath();
						// Matching on the DATA column reuses an existing MediaStore row for the
						// same absolute path instead of inserting another.
						String where = android.provider.MediaStore.Images.Media.DATA + "=? ";
						String[] args = new String[] {fullName};

						Uri destImageUri = null;
						Cursor cursor = getContentResolver().query(
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] {android.provider.MediaStore.Images.Media._ID}, where, args,
								null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
							destImageUri = Uri.withAppendedPath(
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, fullName);
							destImageUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (destImageUri != null) {
							// ATTACH_DATA offers the image to any app handling "set as". The grant
							// flags let the chosen app open the MediaStore Uri.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(destImageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException anfe) {
								// When no app can handle the chooser, the helper's own fallback UI
								// is shown if it has one; otherwise the asset is written directly.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												wallpaperPending = true;
												// Reads the packaged asset itself rather than the
												// copy made above.
												InputStream in = getResources().getAssets().open(path);
												try {
													WallpaperManager.getInstance(this).setStream(in);
												} finally {
													in.close();
												}
											} catch (IOException e) {
												wallpaperPending = false;
												Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
												if (t != null) {
													t.show();
												}
											}
										}
									} catch (NullPointerException npe) {
										// Ignored
									}
								}

							}
						}
					}
				}
			} else {
				// Devices without chooser support always take this direct write.
				if (wallpaperEnabled) {
					String path = getPhotoPath(currentPosition);
					if (path != "") {
						try {
							wallpaperPending = true;
							InputStream in = getResources().getAssets().open(path);
							try {
								// When setStream completes, the system broadcasts
								// ACTION_WALLPAPER_CHANGED, which the receiver turns into the
								// success toast.
								WallpaperManager.getInstance(this).setStream(in);
							} finally {
								in.close();
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
							if (t != null) {
								t.show();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If the permission is already granted, the wallpaper is set at once. Otherwise it is
	 * requested, after a rationale dialog when the platform asks for one; choosing cancel there
	 * ends the flow silently.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
	    int permissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    if (permissionState != PackageManager.PERMISSION_GRANTED) {
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery205304_Content.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							break;

						default:
							break;
						}
					}
	
				};
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(message);
				alert.setPositiveButton(android.R.string.ok, listener);
				alert.setNegativeButton(android.R.string.cancel, listener);
				alert.create().show();
	        }
	        else {
	            // Uses the same request code, 2, that onRequestPermissionsResult expects.
	            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
	        }
	    }
	    else {
	    	setWallpaper(viewPager.getCurrentItem());
	    }
	}

	/**
	 * Permission request handler
	 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only one permission is requested, so only the first grant result is checked.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	// Uses the page showing when the result arrives, not the page showing when the
                	// user asked.
                	setWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	/**
	 * Copy the compressed asset to the new location. This is a blocking
	 * operation.
	 *
	 * @param src source asset descriptor from packaged assets
	 * @param dest target file path on the external filesystem
	 */
	private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks; read returns -1 at end of stream, and each write covers only
			// the len bytes actually read.
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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

	/////////////////////////////////////////////////////////////////
	@Override
	protected final boolean isAdEnabled() {
		// The shared static controller decides with the key "none".
		return adController.isEnabled(this, "none");
	}

	/////////////////////////////////////////////////////////////////
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Same key and default as onCreate.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Written under "CaptionState", the key read back in onCreate and
			// onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionState);
		}
	}


	/////////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/////////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/////////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/////////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/////////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private final class WallpaperChangedReceiver
	extends
		BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started by a direct write here are ignored; clearing the flag
			// limits it to one toast per write.
			if (wallpaperPending) {
				Toast t = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				if (t != null) {
					t.show();
				}
				wallpaperPending = false;
			}
		}

	}

}
