/*
 * Runs one HTTP GET on a new background thread and hands the result back through a main-looper
 * Handler, so the callback may touch views. lookup reads the URL from resources on the calling
 * thread, and fetch does the blocking network work. A status other than 200 or any IOException
 * becomes null.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the caller's two-letter country code from the geo-lookup server named by
 * R.string.geo_lookup_url.
 */
final class GeoLookup {
	interface CountryCallback {
		/**
		 * Called on the main thread; null when the lookup failed.
		 */
		void onCountryReceived(String country);
	}

	static void lookup(Context context, final CountryCallback callback) {
		final String url = context.getString(R.string.geo_lookup_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String country = fetch(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCountryReceived(country);
					}
				});
			}
		}).start();
	}

	private static String fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read give up after ten seconds with an IOException, which makes
			// the result null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			// The body is decoded in the charset the response declares, falling back to UTF-8;
			// trim drops a trailing newline.
			return body.toString(ContentCharset.resolveCharset(connection, "UTF-8")).trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
