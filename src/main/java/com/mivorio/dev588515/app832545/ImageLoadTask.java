package com.mivorio.dev588515.app832545;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the cache, then shows it on the view only while the
 * view's tag still names that asset, so a recycled view keeps the photo it was bound to since.
 */
public final class ImageLoadTask implements Runnable {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Weak, so a pending load does not keep a closed screen's view alive.
	 */
	private final WeakReference<ImageView> viewRef;
	private final String assetPath;
	private ImageCache cache;

	public ImageLoadTask(ImageView view, String assetPath) {
		viewRef = new WeakReference<ImageView>(view);
		this.assetPath = assetPath;
	}

	void load(ImageCache imageCache) {
		cache = imageCache;
		// Runs on the shared AsyncTask pool, off the main thread.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			InputStream in = cache.resources.getAssets().open(assetPath);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing asset or undecodable data leaves both the cache and the view untouched.
		if (bitmap == null) {
			return;
		}
		final BitmapDrawable drawable = new BitmapDrawable(cache.resources, bitmap);
		cache.put(assetPath, drawable);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageView view = viewRef.get();
				// A recycled view carries another path as its tag and is skipped.
				if (view != null && assetPath.equals(view.getTag())) {
					view.setImageDrawable(drawable);
					// The cleared tag marks the view as loaded.
					view.setTag(null);
				}
			}
		});
	}
}
