/*
 * Shows a swipeable gallery of bundled asset photos and lets the user toggle captions, share the
 * current photo, or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo-files string array and keeps weak references to the live ones. The caption
 * toggle and the page listener use those references to push the shared captionState to each page.
 * Sharing and wallpaper both turn the current pager position into an asset path through
 * getAssetPath. Setting a wallpaper first asks for external-storage write permission, then either
 * streams the asset straight to WallpaperManager or copies it into the public Pictures folder,
 * registers it with MediaStore and offers an attach-data chooser.
 */
package com.mivorio.dev588515.app832545;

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

public class Gallery161542_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {


	/**
	 * Static, so one controller is shared by every instance of this screen; isAdEnabled asks it
	 * with the key "none".
	 */
	final private static MivorioActivity.AdController adController = new MivorioActivity.AdController();
	private boolean viewPagerEnabled = true;

	/**
	 * Listens for system wallpaper-change broadcasts, but only reacts while wallpaperSetPending is
	 * true; applyWallpaper sets that flag just before it streams an asset to WallpaperManager and
	 * clears it again on failure.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperSetPending = false;

	PhotoViewPager viewPager;
	PhotoPagerAdapter adapter;
	int themeId = -1;


	/**
	 * Computed once per instance; when false the wallpaper entries are removed from both menus and
	 * applyWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Caption visibility shared by all pages; it starts from captionsEnabled, is restored from the
	 * "CaptionState" key, and each new fragment is created with its current value.
	 */
	private boolean captionState = captionsEnabled;

	private static final int PERMISSION_TO_WALLPAPER = 2;
	/**
	 * Holds the request code that the rationale dialog passes to requestPermissions; it is only
	 * ever set to PERMISSION_TO_WALLPAPER, the value onRequestPermissionsResult checks.
	 */
	private int permissionRequestCode;


	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery161542_activity_title);

		// A fresh start shows captions; otherwise the saved flag is read, defaulting to true when
		// the key is absent.
		captionState = savedInstanceState == null || savedInstanceState.getBoolean("CaptionState", true);

		imageCache = ImageCache.getInstance(this);

		IntentFilter wallpaperIntentFilter = new IntentFilter();
		wallpaperIntentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Balanced by the unregisterReceiver call in onDestroy, so the receiver stays active for
		// the whole life of the activity, including while it is stopped.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.viewPager = (PhotoViewPager) this.findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current screen density, so on a density of 2.0 the gap
		// between pages is 32 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		this.viewPager.setPageMargin(pageMargin);
		this.viewPager.setAdapter(this.adapter);
		this.viewPager.setOnPageChangeListener(this);
		if (viewPagerEnabled) {
			// -1 means no starting page was passed, in which case the pager stays on its first
			// page.
			int initialSlide = -1;
			final Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				initialSlide = bundle.getInt("index_position", -1);
			}
			if (initialSlide != -1) {
				this.viewPager.setCurrentItem(initialSlide, false);
			}
		}
		AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void loadAds() {
		super.loadAds();
		AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getScreenTitle() {
		return "Photo";
	}

	@Override
	public int getThemeResId() {
		final int themeId = super.getThemeResId();

		// Maps each unpinned detail theme to its pinned counterpart, so this screen always uses a
		// pinned variant; any other theme is returned unchanged.
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key as onCreate, so the restored value replaces whatever onCreate
			// set.
			this.captionState = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected boolean isAdEnabled() {
		return adController.isEnabled(this, "none");
	}

	@Override
	protected boolean isNavigationEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery161542_activity_title);
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items are removed after inflation, so the menu resource can keep every entry and
			// these flags decide what the user sees.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code rather than inflated, with the id that
			// onOptionsItemSelected matches.
			final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final int id = item.getItemId();

		switch (id) {
			case R.id.captions:
				// Flips the shared flag and animates the change on the visible page, then updates
				// every other cached fragment that is still alive without animation; pages created
				// later pick up the flag through getItem.
				this.captionState = !captionState;
				final int currentPage = viewPager.getCurrentItem();
				this.updateFragment(currentPage, captionState, true);
				for (int i = 0; i < this.adapter.getCount(); i++) {
					Fragment cached = null;
					// Entries are weak references, so a fragment that has already been collected
					// reads as null and is skipped.
					final WeakReference<Fragment> reference = this.adapter.fragments.get(i);
					if (reference != null) {
						cached = reference.get();
					}
					final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != currentPage && fragment != null) {
						fragment.setCaptionVisible(captionState, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				this.requestWallpaperPermission();
				return true;
			case R.id.share:
				// createShareIntent returns null when the position has no asset, in which case
				// nothing is started.
				final Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group id is what onContextItemSelected switches on: group 1 sets the wallpaper
			// and group 3 shares; every item id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = this.viewPager.getCurrentItem();
		// Acts on the page currently shown in the pager.
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						this.requestWallpaperPermission();
					}
					break;
				// Group 2 is consumed without doing anything.
				case 2:
					break;
				case 3:
					if (shareEnabled){
					Intent shareIntent = createShareIntent(position);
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Intent createShareIntent(int position) {
		Intent intent = null;
		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);

			if (shareEnabled) {
				intent.setType("image/jpeg");
				final String assetFilename = this.getAssetPath(position);
				if (assetFilename != "") {
					final Uri uri = Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/" + assetFilename);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					// With no asset path the intent is discarded, so the method returns null
					// instead of a chooser with no stream.
					intent = null;
				}
			}

		}
		if (intent != null) {
			// Wrapped in a chooser titled with share_using, so the user picks the target app.
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		this.unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Applies the wallpaper at once when write access to external storage is already granted;
	 * otherwise it asks for that access, showing a rationale dialog first when the system says one
	 * is due, and leaves the rest to onRequestPermissionsResult.
	 */
	private void requestWallpaperPermission() {
		this.permissionRequestCode = PERMISSION_TO_WALLPAPER;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

							case DialogInterface.BUTTON_POSITIVE:

								// Uses the stored request code, so the result arrives in
								// onRequestPermissionsResult as PERMISSION_TO_WALLPAPER.
								ActivityCompat.requestPermissions(Gallery161542_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							// Cancel just closes the dialog; no request is made and no wallpaper
							// is set.
							case DialogInterface.BUTTON_NEGATIVE:

								break;
						}
					}
				};

				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, permissionClickListener)
						.setNegativeButton(android.R.string.cancel, permissionClickListener)
						.create().show();

			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						PERMISSION_TO_WALLPAPER);
			}
		} else {
			this.applyWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_TO_WALLPAPER) {
			// An empty result array is treated like a denial and nothing happens; on a grant the
			// page current at that moment is used, which may differ from the one shown when the
			// request began if the user swiped.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.applyWallpaper(viewPager.getCurrentItem());

			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * On releases before Gingerbread where WallpaperHelper reports no chooser, the asset stream is
	 * written straight to WallpaperManager; otherwise the asset is copied into public storage,
	 * given a MediaStore content URI and handed to an attach-data chooser.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported())) {
			final String assetFilename = this.getAssetPath(position);
			if (assetFilename != "") {
				try {
					// Set before the write so the wallpaper-changed broadcast it triggers shows
					// the success toast, and reset on failure so a later unrelated change shows
					// none.
					wallpaperSetPending = true;
					final InputStream stream = getResources().getAssets().open(assetFilename);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}
				} catch (final IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else if (wallpaperEnabled) {
			final String assetFilename = this.getAssetPath(position);
			if (assetFilename != "") {
				final Uri copiedFile = this.copyPhotoToPictures(position, wallpaperEnabled);
				final File photoFile = new File(copiedFile.getPath());
				final String absolutePath = photoFile.getAbsolutePath();
				final String[] filePathColumn = {MediaStore.Images.Media._ID};
				final ContentResolver cR = this.getContentResolver();
				// Looks up a MediaStore row whose DATA column equals the copied file's absolute
				// path, so a file that is already indexed is reused instead of inserted again.
				final Cursor cursor = cR.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn,
						MediaStore.Images.Media.DATA + "=? ",
						new String[]{absolutePath}, null);
				Uri imageContentUri = null;
				if (cursor != null && cursor.moveToFirst()) {
					final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

				} else if (photoFile.exists()) {
					// No row exists yet, as when the scan broadcast has not been processed, so a
					// row pointing at the file is inserted.
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
					cursor.close();
				if (imageContentUri != null) {
					final Intent photoAttachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					photoAttachIntent.setDataAndType(imageContentUri, "image/*");
					photoAttachIntent.putExtra("mimeType", "image/*");
					// The grants let the receiving app read and write the content URI for this
					// request.
					photoAttachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent chooser = Intent.createChooser(photoAttachIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {

						// If no app handles the attach intent, a fallback from WallpaperHelper is
						// preferred; only without one is the asset streamed directly, as on the
						// older-release path.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {

							if (assetFilename != "") {
								try {
									wallpaperSetPending = true;
									final InputStream stream = getResources().getAssets().open(assetFilename);
									try {
										WallpaperManager.getInstance(this).setStream(stream);
									} finally {
										stream.close();
									}
								} catch (final IOException e2) {
									wallpaperSetPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} catch (final NullPointerException e3) {

								}
							}
						}
					}


				}
			}
		}
	}

	private void updateFragment(final int position, boolean captionState, final boolean animate) {

		// Positions outside 0 to count minus 1 are ignored, which lets onPageScrolled pass
		// position + 1 on the last page without its own check.
		if (position >= 0 && position < this.adapter.getCount()) {
			// Goes through the adapter's instantiateItem, which also refreshes this position's
			// weak reference in fragments.
			final PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionState, animate);
				return;
			}
		}
	}

	/**
	 * Maps a pager position to the asset path under the gallery folder. Returns the literal "" for
	 * an out-of-range position or an empty entry, and callers check for that by reference.
	 */
	private String getAssetPath(final int position) {
		final Resources resources = getResources();
		final String[] photoFilenames = resources.getStringArray(R.array.Gallery161542_photo_files);
		if (position >= 0 && position < photoFilenames.length && !photoFilenames[position].isEmpty()) {
			final String assetPrefix = "Gallery161542/gallery_832545_588515_161542/";
			// For entry "a.jpg" at index 0 the result is
			// "Gallery161542/gallery_832545_588515_161542/a.jpg"; an index equal to the array
			// length returns "".
			return assetPrefix + photoFilenames[position];
		}
		return "";
	}

	/**
	 * Copies the asset at a position into a subfolder of the public Pictures directory under a
	 * name that does not overwrite an earlier copy, asks the media scanner to index it, and
	 * returns its file URI, or null when the position has no asset.
	 */
	private Uri copyPhotoToPictures(final int position, final boolean wallpaper) {
		final String photoFileUri = this.getAssetPath(position);
		if (photoFileUri != "") {
			final Uri uri = Uri.parse(photoFileUri);
			if (uri != null) {
				// The last segment of the asset path is the bare file name, for example "a.jpg",
				// and the extension is cut from its last dot, giving ".jpg".
				String filePath = uri.getLastPathSegment();
				String fileExtension = filePath.substring(filePath.lastIndexOf("."));
				String fileName = filePath;
				// Wallpaper copies are always named "wallpaper" plus the original extension, so
				// repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on through
				// buildUniqueFileUri.
				if (wallpaper) {
					if (filePath == null || "".equals(filePath)) {
						fileExtension = ".jpg";
						fileName = "wallpaper";
					} else {
						fileExtension = filePath.substring(filePath.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (filePath == null || "".equals(filePath)) {
						fileExtension = ".jpg";
						fileName = "image";
					}
				}


				File path = null;
				// From Froyo on, the public Pictures directory comes from the platform; older
				// releases build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Batik Wallpaper"
					);
				} else {
					path = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Batik Wallpaper");
				}

				if (!path.exists())
					path.mkdirs();

				String basePath = path.getAbsolutePath();
				if (basePath != null) {
					basePath = buildUniqueFileUri(basePath, fileName, fileExtension);
				}

				final Uri createdImageUri = basePath != null ? Uri.parse(basePath) : null;

				final File outputFile = createdImageUri == null ? null : new File(
						createdImageUri.getPath());

				if (outputFile != null) {
					try {
						final AssetFileDescriptor photoAsset = getResources().getAssets().openFd(photoFileUri);
						copyAssetToFile(photoAsset, outputFile);
						// The scan broadcast asks the media scanner to index the new file, so
						// gallery apps and the MediaStore query in applyWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, createdImageUri));

					} catch (IOException e) {
						e.printStackTrace();
						// A partial file is not offered; the caller finds no file and stops.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
				return createdImageUri;
			}
		}
		return null;
	}

	/**
	 * Returns a file URI in the given folder whose name does not collide with an existing file,
	 * appending a counter to the name when needed.
	 */
	private static String buildUniqueFileUri(final String basePath,
	                                          final String fileName, final String fileExtension) {
		// Tries the plain name first and appends the next counter on each collision; with
		// wallpaper.jpg and wallpaper1.jpg present, idx reaches 2 and the result ends in
		// wallpaper2.jpg.
		String nameExt = fileName + fileExtension;

		File outFile = new File(basePath, nameExt);

		int idx = 0;
		while (outFile.exists()) {
			idx++;

			nameExt = fileName + String.valueOf(idx) + fileExtension;

			outFile = new File(basePath, nameExt);
		}

		return "file://" + basePath + File.separator + nameExt;

	}

	private static void copyAssetToFile(final AssetFileDescriptor photoAsset, final File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			// Copies in 8 KB chunks; read returns -1 at the end of the stream, and each pass
			// writes only the bytes actually read.
			final byte[] buffer = new byte[8192];
			int read;

			in = new BufferedInputStream(photoAsset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}

		catch (IOException iex) {
			// Rethrown after logging so copyPhotoToPictures can delete the partial file and show
			// its failure toast.
			iex.printStackTrace();
			throw iex;
		} finally {

			try {
				// Closing the buffered output stream flushes its remaining bytes to the file, so a
				// failure here is rethrown as a copy failure.
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
		// While dragging, the current page and the next one are both visible, so both get the
		// caption state; position + 1 past the last page is ignored by updateFragment.
		this.updateFragment(position, captionState, false);
		this.updateFragment(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(final int position) {
		// Clears the pager's currentView on each page selection before updating the caption of the
		// selected page.
		this.viewPager.currentView = null;
		this.updateFragment(position, captionState, false);
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to a weak reference to the fragment last built for it, so the
		 * activity can reach live pages without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<android.support.v4.app.Fragment>> fragments;

		public PhotoPagerAdapter(final FragmentManager fm) {
			super(fm);
			this.fragments = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);
			final WeakReference<Fragment> fref = this.fragments.get(position);
			if (fref != null) {
				// Clears the reference but keeps the map entry; readers then see a null fragment
				// and skip it.
				fref.clear();
			}
		}

		@Override
		public int getCount() {
			final Resources resources = getResources();
			// The page count is the length of the photo-files array, the same array getAssetPath
			// indexes, so pager positions and asset paths line up.
			return resources.getStringArray(R.array.Gallery161542_photo_files).length;
		}

		@Override
		public Fragment getItem(final int position) {
			final Resources resources = getResources();
			if (resources != null) {
				// The three arrays are read in parallel by position, so titles and captions need
				// at least as many entries as there are files.
				final String[] photoFiles = resources.getStringArray(R.array.Gallery161542_photo_files);
				final String[] photoTitles = resources.getStringArray(R.array.Gallery161542_photo_titles);
				final String[] photoCaption = resources.getStringArray(R.array.Gallery161542_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaption != null) {
					// Each new page gets the current captionState, so pages created after a toggle
					// already match it.
					return PhotoViewerFragment.newInstance("Gallery161542/gallery_832545_588515_161542/" + photoFiles[position], photoTitles[position], photoCaption[position], captionState, imageCache);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final Object o = super.instantiateItem(container, position);
			if (o != null) {
				final PhotoViewerFragment f = (PhotoViewerFragment) o;
				// Any older reference for this position is cleared before it is replaced with the
				// fragment now in use.
				final WeakReference<Fragment> fref = this.fragments.get(position);
				if (fref != null) {
					fref.clear();
				}
				this.fragments.put(position, new WeakReference<android.support.v4.app.Fragment>(f));
			}
			return o;
		}

	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		private WallpaperSetReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The system sends this broadcast for any wallpaper change, so the flag limits the
			// toast to sets started here, and clearing it means one toast per set.
			if (Gallery161542_Content.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery161542_Content.this.wallpaperSetPending = false;
			}
		}
	}

}
