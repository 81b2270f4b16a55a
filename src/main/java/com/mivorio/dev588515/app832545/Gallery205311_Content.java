/*
 * Shows a swipeable gallery of photos that are bundled as assets and listed in string-array
 * resources, with a caption toggle, sharing and set-as-wallpaper actions. PhotoPagerAdapter builds
 * one PhotoViewerFragment per page from the file, title and caption arrays, passing the activity's
 * captionState and a shared ImageCache. It keeps weak references to the fragments it creates so
 * that a caption toggle can also reach live pages that are off screen. The wallpaper request goes
 * through a storage-permission check, then copies the asset to public storage, resolves it to a
 * MediaStore URI and opens a "set as" chooser, or writes the asset straight to WallpaperManager.
 * The wallpaperPending flag, set around direct writes, lets the receiver registered in onCreate
 * and unregistered in onDestroy show a single success toast.
 */
package com.mivorio.dev588515.app832545;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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

public class Gallery205311_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Reacts to wallpaper-changed broadcasts, but only shows the toast while a direct
	 * WallpaperManager write started here is pending. Changes made by other apps arrive with the
	 * flag false and are ignored, and clearing the flag limits each request to one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
  /**
   * The FragmentStatePagerAdapter creates and destroys page fragments itself, so fragments are
   * tracked only through weak references keyed by page position, which avoids keeping them alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Entries are cleared but never removed, so a lookup can return a reference whose get() is
     * null; callers must check both.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Only the reference is cleared here; the map entry stays until instantiateItem replaces
        // it.
        WeakReference<Fragment> reference = fragmentRefs.get(position);
        if (reference != null) {
            reference.clear();
        }
    }

    @Override
    public final int getCount() {
        // The page count comes from the files array alone, while getItem indexes the titles and
        // captions arrays at the same position, so those arrays must be at least as long.
        return getResources().getStringArray(R.array.Gallery205311_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
        Resources resources = getResources();
        if (resources != null) {
            String[] files = resources.getStringArray(R.array.Gallery205311_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery205311_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery205311_photo_captions);
            if (files != null && titles != null && captions != null) {
                // The fragment gets the captionState value current at creation time, so pages
                // built after a toggle start in the new state without needing a refresh.
                return PhotoViewerFragment.newInstance("Gallery205311/gallery_832545_588515_205311/" + files[position],
                        titles[position], captions[position], captionState, imageCache);
            }
        }
        // Only reached when resources or one of the arrays is unavailable.
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The superclass either returns the fragment it already holds for this position or calls
        // getItem. The cast assumes every page is a PhotoViewerFragment, and any older reference
        // is cleared before the newest instance is stored.
        Object obj = super.instantiateItem(container, position);
        if (obj != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        }
        return obj;
    }
}
	
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	private Uri copyImageToStorage(int index, boolean isWallpaper) {
		String			assetPath;
		File			targetFile = null;
		String			targetUri = null;
		Uri				targetFileUri = null;
	  	AssetFileDescriptor		aFD = null;
		
		assetPath = getPhotoAssetPath(index);
		if("" != assetPath) {
			targetFileUri = Uri.parse(assetPath);
			if (targetFileUri != null) {
				String namePart = targetFileUri.getLastPathSegment();
				// The extension is taken from the last dot and includes it, so "a.b.jpg" gives
				// ".jpg".
				String extPart = namePart.substring(namePart.lastIndexOf("."));
				if(isWallpaper) {
					if(namePart == null || "".equals(namePart)) {
						namePart = "wallpaper";
						extPart = ".jpg";
					}
					else {
						extPart = namePart.substring(namePart.lastIndexOf("."));
						namePart = "wallpaper";
					}
				}
				else {
					if(namePart == null || "".equals(namePart)) {
						namePart = "image";
						extPart = ".jpg";
					}
				}
					File dir;
					// On FROYO and later the platform's public pictures directory is used; older
					// builds assemble the same location by hand under the external storage root.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Batik Wallpaper");
					}
					else {
						dir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Batik Wallpaper");
					}
					// The result of mkdirs is not checked; if the folder is missing, opening the
					// target for writing throws an IOException, which the catch below handles.
					if(!dir.exists())
						dir.mkdirs();
					String dirString = dir.getAbsolutePath();
					if(dirString != null) {
						// A unique name keeps the copy from overwriting files saved by earlier
						// requests.
						targetUri = buildUniqueFileUri(dirString, namePart, extPart);
					}
					if(targetUri != null)
						targetFileUri = Uri.parse(targetUri);
					else
						targetFileUri = null;
					if (targetFileUri != null) {
						targetFile = new File(targetFileUri.getPath());
					}
					// If the asset copy fails, the partial file is deleted, so callers find no file
					// behind the returned URI.
					if (targetFile != null) {
						try {
							aFD = getResources().getAssets().openFd(assetPath);
							copyAssetToFile(aFD, targetFile);
							// The scan request is there so the new file can show up in MediaStore,
							// where setWallpaperFromPhoto later looks for it by path.
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						    mediaScanIntent.setData(targetFileUri);
						    this.sendBroadcast(mediaScanIntent);
						}catch (IOException e) {
							e.printStackTrace();
							targetFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
					return targetFileUri;
			}
		}
		return null;
    }
	
	
  	/**
  	 * Simple method that builds a full path. If a file already exists with a matching path a number is
  	 * added at the end of the name.
  	 * @param destPath directory of the file
  	 * @param destName base name of the file
  	 * @param destNameExtension extension of the file, including the dot
  	 * @return file URI string
  	 */
  	private static String buildUniqueFileUri(String destPath, String destName, String destNameExtension) {
  		// The first candidate has no number, and numbering starts at 1. For example, with
  		// "wallpaper.jpg" and "wallpaper1.jpg" present, the loop stops at "wallpaper2.jpg".
  		int suffix = 0;
    	File fullPath;
    	final String sep = File.separator;
    	
    	String fileName = destName+destNameExtension;
    	fullPath = new File(destPath, fileName);
        
        while (fullPath.exists()) {
        	suffix++;
            fileName = destName+suffix+destNameExtension;
            fullPath = new File(destPath, fileName);
        }
        return "file://"+destPath+sep+fileName;
    }	
  	
	/**
	 * Fetches the page fragment through instantiateItem, which returns the existing instance or
	 * creates one. The bounds check lets onPageScrolled pass position + 1 past the last page with
	 * no effect.
	 */
	private void refreshFragment(final int index, final boolean captionState, final boolean newFragment) {
		if(index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment thisFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
			if(thisFragment != null)
				thisFragment.setCaptionVisible(captionState, newFragment);
		}
	}

	private static void copyAssetToFile(AssetFileDescriptor aFD, File dstFile) throws IOException{
    	// Copies in 8 KB chunks until read returns -1, then flushes and closes both streams in the
    	// finally block.
    	final int bufferSize = 8 * 1024;
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[bufferSize];
		try {
			is = new BufferedInputStream(aFD.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dstFile));
			int count;
			
			while((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			// The exception is rethrown so that copyImageToStorage deletes the partial file and
			// shows its failure toast.
			throw ex;
		} finally {
			try {
				if(is != null)
					is.close();
				if(os != null)
					os.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
    }
  	
  	/**
  	 * Builds a chooser around an ACTION_SEND image/jpeg intent that streams the asset through a
  	 * content URI under the app's provider authority. Returns null when sharing is off or the
  	 * index maps to no asset.
  	 */
  	private Intent createShareIntent(int index) {
  		Intent shareIntent = null;
  		if(shareEnabled) {
  			if(shareEnabled) {
	  			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	  			shareIntent.setType("image/jpeg");
	  			String assetPath = getPhotoAssetPath(index);
	  			if("" != assetPath) {
	  				// The asset path is appended to the provider URI; unlike the wallpaper path,
	  				// sharing writes no file and asks for no storage permission.
	  				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app832545.provider.FileAssetProvider/"+assetPath));
	  			}
	  			else {
	  				shareIntent = null;
	  			}
  			}
  			else {
  				shareIntent = null;
  			}
		}
		return shareIntent != null ? Intent.createChooser(shareIntent, 
				getString(R.string.share_using)) : null;
  	}


  	
  	/**
  	 * Maps a pager index to its asset path under the gallery folder. A negative or out-of-range
  	 * index gives "", and so does an empty array entry.
  	 */
  	private String getPhotoAssetPath(int index) {
  		Resources r = getResources();
  		String[] photoFiles = r.getStringArray(R.array.Gallery205311_photo_files);
  		// An empty entry gives the literal "", which the callers check for by reference.
  		if((index < photoFiles.length) && (index >= 0) && !photoFiles[index].isEmpty()) {
  			return ("Gallery205311/gallery_832545_588515_205311/"+photoFiles[index]);
  		}
  		else {
  			return "";
  		}
  	}
  
  	/**
  	 * Sets the photo at the given index as wallpaper, either by handing a MediaStore copy to a
  	 * "set as" chooser or by writing the asset stream directly. Does nothing when wallpaper
  	 * actions are disabled.
  	 */
  	private void setWallpaperFromPhoto(int index) {
		Uri fileUri = null;
		File targetFile = null;
		String filePath = null;
		String assetPath = null;
		
		if(wallpaperEnabled) {
			// On API 9 and up, or when WallpaperHelper.isChooserSupported() allows it, the photo goes
			// through a "set as" chooser; otherwise it is written straight to the WallpaperManager.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
				if(wallpaperEnabled) {
					assetPath = getPhotoAssetPath(index);
					if("" != assetPath) {
						// The copy is turned into a MediaStore content URI below, so that the
						// receiving app can be granted access through the intent flags.
						fileUri = copyImageToStorage(index, wallpaperEnabled);
						targetFile = new File(fileUri.getPath());
						filePath = targetFile.getAbsolutePath();
	
						// Looks for a MediaStore row whose DATA column equals the copied file's
						// path. The scan requested by copyImageToStorage may not have finished
						// yet, so when no row is found but the file exists, a row is inserted
						// directly.
						Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} 
						else if (targetFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} 
						else {
							// The file is missing when the copy failed and was deleted, so no
							// chooser is shown.
							fileUri = null;
						}
						if (cursor != null)
							cursor.close();

						if(fileUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(fileUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// A new-task flag is added to the chooser before it is started.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
							try {
								startActivity(chooserIntent);
							}
							catch(ActivityNotFoundException e) {

								// Reached when no activity can handle the chooser;
								// WallpaperHelper's fallback is used if it has one, otherwise the
								// asset is written directly.
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(Gallery205311_Content.this);
								}
								else {
									// No chooser available, set the wallpaper directly.
									try {
										if(assetPath != "") {
											// The flag is raised before setStream so the resulting
											// wallpaper-changed broadcast finds it set, and it is
											// lowered again on IOException so a later unrelated
											// change shows no toast.
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(assetPath);
											WallpaperManager wallpaperMan = WallpaperManager.getInstance(this);
											try {
												wallpaperMan.setStream(in);
											} finally {
												in.close();
											}
										}
									}
									catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException e2) {
										// Ignored.
									}
								}
								
							}
						}
					}
				}
			}
			else {
				// On this branch the asset stream goes straight to WallpaperManager, with no file
				// copy and no MediaStore entry.
				if(wallpaperEnabled) {
					assetPath = getPhotoAssetPath(index);
					if("" != assetPath) {
						try {
							wallpaperPending = true;
							InputStream in = getResources().getAssets().open(assetPath);
							WallpaperManager wallpaperMan = WallpaperManager.getInstance(this);
							try {
								wallpaperMan.setStream(in);
							} finally {
								in.close();
							}
						}
						catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
  	}
  	
	/**
	 * Holds 2 whenever a request is made, which is the case onRequestPermissionsResult handles.
	 */
	private int permissionRequestCode;
	/**
	 * External storage write permission is checked first because the chooser path copies the asset
	 * into public storage. When the permission is already granted the wallpaper is set at once.
	 * Otherwise a rationale dialog or the system request is shown, and the work continues in
	 * onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper() {
		this.permissionRequestCode = 2;
		if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != 
    		android.content.pm.PackageManager.PERMISSION_GRANTED) {
			if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
	        		this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
				// One listener serves both dialog buttons; only the positive button leads to a
				// permission request.
				final DialogInterface.OnClickListener positiveListener= new DialogInterface.OnClickListener() {
			        @Override
			        public final void onClick(DialogInterface dialog, int which) {
			            switch(which) {
			            	case DialogInterface.BUTTON_POSITIVE:
				            	android.support.v4.app.ActivityCompat.requestPermissions(Gallery205311_Content.this,
					                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                    permissionRequestCode);
			            	case DialogInterface.BUTTON_NEGATIVE:
			            		
			            	default:
			            }
			        }
			    };
		        new android.support.v7.app.AlertDialog.Builder(this).setMessage(fileSavePermissionRequest)
	            .setPositiveButton(android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, positiveListener).create().show();
			}
	    	else {
		    	android.support.v4.app.ActivityCompat.requestPermissions(Gallery205311_Content.this,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    permissionRequestCode);
	    	}
	    }
		else {
			setWallpaperFromPhoto(viewPager.getCurrentItem());
		}
	}
	
	/**
	 * Static, so a single controller is shared by every instance of this activity.
	 */
	private static AdController adController = new AdController();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" extra.
	 */
	private boolean useIndexExtra = true;
	/**
	 * Wallpaper actions are offered only when DeviceCapabilities.isWallpaperRestricted() is false.
	 */
	private boolean wallpaperEnabled = (!DeviceCapabilities.isWallpaperRestricted());
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set only around direct WallpaperManager writes and cleared by the receiver or on failure.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled and is then set again in onCreate from the saved state or the
	 * default.
	 */
	private boolean captionState = captionsEnabled;
	private ImageCache imageCache = null;

	@Override
	protected final boolean isNavigationEnabled() {
		return true;
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery205311_activity_title);
	}

	@Override
	protected final boolean isAdEnabled() {
        return adController.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

  	
	@Override
	public final int getThemeResId() {
		int resource = super.getThemeResId();
		// Swaps each unpinned detail theme for its pinned counterpart; any other theme is returned
		// unchanged.
		if(resource == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resource = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(resource == R.style.DetailOverrides_UnpinnedNoImage)
			resource = R.style.DetailOverrides_PinnedNoImage;
		
		return resource;
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		AdHelper.loadAd(Gallery205311_Content.this, (LinearLayout) findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacement.CONTENT);
	}

  
	@Override
  public void onCreate(Bundle savedInstanceState) {
  	Bundle extras = null;
  	int index = -1;
    super.onCreate(savedInstanceState);
	
	setActivityTitle(R.string.Gallery205311_activity_title);
	
	if(savedInstanceState != null)
	{
		// Falls back to true if the bundle has no "CaptionState" entry.
		captionState = savedInstanceState.getBoolean("CaptionState", true);
	}
	else
		captionState = captionsEnabled;
	
	// Create or configure the ImageCache.
	imageCache = ImageCache.getInstance(this);
	
	// Register receiver to obtain intents about when the wallpaper is changed.
	final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	// Registration here pairs with unregisterReceiver in onDestroy; the two must stay matched,
	// since unregistering a receiver that was never registered throws.
	registerReceiver(wallpaperReceiver, filter);
	
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    
    viewPager = (PhotoViewPager)findViewById(R.id.pager);
    
    
  	// Converts 16 dp to pixels, so at a display density of 2.0 the page gap is 32 px.
  	int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
  	viewPager.setPageMargin(margin);
    // The adapter has to be attached before setCurrentItem below, or there are no pages to move
    // to.
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);
    
    // Obtain the index to the initial photo to display.
    if (useIndexExtra) {
	    extras = getIntent().getExtras();
	    if (extras != null) {
	    	// -1 is the "no extra" sentinel; when it stays -1 the pager keeps its first page.
	    	index = extras.getInt("index_position", -1);
	    }
	    if (index != -1) {
	      viewPager.setCurrentItem(index, false);
	    }
    }
    
    AdHelper.loadAd(Gallery205311_Content.this, (LinearLayout) findViewById(R.id.contentAdLayout),
    		AdConfig.AdPlacement.CONTENT);
  }
  

	@Override
	public final void onPageScrollStateChanged(int state) {
		// No-op.
	}
	
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if(wallpaperEnabled) {
    	// The action is carried by the group id, 1 for wallpaper and 3 for share, while every item
    	// id is 0; onContextItemSelected switches on the group id.
    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if(shareEnabled) {
    	menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
	  	int index = -1; 
	  	index = viewPager.getCurrentItem();
		if (index != -1) {
		   	switch (item.getGroupId()) {
		    	case 1:
		    		if(wallpaperEnabled) {
		    			checkPermissionAndSetWallpaper();
		    		}
		    		return (true);
		    	case 2:
		    		return (true);
		    	case 3:
		    		if(shareEnabled) {
		    			final Intent shareIntent = createShareIntent(index);
			    		if (shareIntent != null) {
			    		  startActivity(shareIntent);
			    		}
		    		}
		    		return (true);
		    	default:
		    		return super.onContextItemSelected(item);
		   	}
		}
	
	return super.onContextItemSelected(item);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
	boolean result;
  	int index = viewPager.getCurrentItem();
  	switch (item.getItemId()) {
      case R.id.captions:
    	  // The shared flag is flipped. The current page is refreshed with newFragment true, while
    	  // other live pages reached through the weak references are updated with false.
    	  captionState = !captionState;
    	  final int curFragmentId = viewPager.getCurrentItem();
    	  refreshFragment(curFragmentId, captionState, true);
    	  for(int i = 0; i < pagerAdapter.getCount(); i++) {
    		  PhotoViewerFragment thisFragment = null;
    		  // A missing entry or a cleared reference means the page has no live fragment; it is
    		  // skipped and picks up captionState from getItem when it is created again.
    		  WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
    		  if(fragmentRef != null) {
    			  thisFragment = (PhotoViewerFragment) fragmentRef.get();
    		  }
    		  if(i != curFragmentId) {
    			  if(thisFragment != null) {
    				  thisFragment.setCaptionVisible(captionState, false);
    			  }
    		  }
    	  }
      	result = true;
      	break;
      case R.id.share:
  		Intent shareIntent = createShareIntent(index);
  		startActivity(shareIntent);
      	result = true;
      	break;
      case R.id.set_as_wallpaper:
    	checkPermissionAndSetWallpaper();
      	result = true;
      	break;
      default:
      	result = super.onOptionsItemSelected(item);
  		break;
    }
	return result;
  }
  
  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

	if(menu != null) {
	   	// The captions and wallpaper items from the inflated menu are removed when those features
	   	// are off. The share item is added in code instead and always shown as an action.
	   	if(!captionsEnabled) {
    		menu.removeItem(R.id.captions);
	   	}
	   	if(!wallpaperEnabled) {
    		menu.removeItem(R.id.set_as_wallpaper);
    	}
	}
	
	if(shareEnabled) {
    	MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    	if(shareItem != null) {
    		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    		if(shareItem != null) {
    			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			shareItem.setIcon(R.drawable.ic_share_black_24dp);
    		}
    	}
	}
	
    return super.onCreateOptionsMenu(menu);
	}
	

	@Override
  public void onSaveInstanceState(Bundle outState) {
	// call superclass to save any view hierarchy
	super.onSaveInstanceState(outState);

	// save the current caption state to the Bundle
	if(outState != null) {
		// The "CaptionState" key must match the key read in onCreate and onRestoreInstanceState.
		outState.putBoolean("CaptionState", captionState);
	}
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	// if there is a savedInstanceState
	if(savedInstanceState != null) {
		// then restore the previous caption setting
		captionState = savedInstanceState.getBoolean("CaptionState", true);
	}
		
	// now call the super-class method so that the view hierachy can be restored
	super.onRestoreInstanceState(savedInstanceState);
}


@Override
public final void onPageSelected(int position) {
	// Clears the pager's currentView before the selected page is refreshed.
	viewPager.currentView = null;
	// Passes false as newFragment, unlike the caption toggle, which passes true for the current
	// page.
	refreshFragment(position, captionState, false);
}

@Override
public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	// During a swipe, position is the left page and position + 1 is the one coming in, so both
	// show the current caption state; refreshFragment ignores position + 1 past the last page.
	refreshFragment(position, captionState, false);
	refreshFragment(position + 1, captionState, false);
}

@Override
public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
   switch (requestCode) {
      case 2: {
         // An empty result array or a denial leaves the wallpaper unchanged, with no message.
         if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
        	 // Uses the page shown when the result arrives, which may differ from the page shown
        	 // when the request was made.
        	 setWallpaperFromPhoto(viewPager.getCurrentItem());
         }
         break;
      }
      default:
    	  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }
}
  
  
	@Override
	protected final String getScreenTitle() {
		return "Photo";
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public final String[] getActivityClasses() {
		// Supplies the activity class list from the shared resource array to the base activity.
		return getResources().getStringArray(R.array.activity_000_classes);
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
  public void onDestroy() {
	  super.onDestroy();
	  // Unregisters the receiver that onCreate registered, so it cannot fire after the activity is
	  // destroyed.
	  unregisterReceiver(wallpaperReceiver);
  }
}
