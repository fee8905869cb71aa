/*
 * Byte helpers for images: encoding a Bitmap as PNG, and downloading a URL's body over
 * HttpURLConnection into a byte array through readStreamToBytes. Failures are logged and surface
 * as a null return, not an exception.
 */
package com.braveno.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class  ImageUtils {

	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Once the bitmap is recycled
		// afterwards, the caller must not use it again.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
		}
		return bytes;
	}

	public static byte[] downloadBytes(String imgUrl) {

		InputStream inputStream = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(imgUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Any status other than 200 leaves inputStream null; readStreamToBytes then fails
			// inside its own try and returns null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
		} catch (IOException e) {
			com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
		}

		try {
			return readStreamToBytes(inputStream);
		} finally {
			if (connection != null) {
				// Disconnects in finally, so the connection is released whether reading succeeded
				// or not.
				connection.disconnect();
			}
		}
	}

	public static byte[] readStreamToBytes(InputStream inputStream) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int i = inputStream.read(); i != -1; i = inputStream.read()) {
				bos.write(i);
			}
			byte[] bytes = bos.toByteArray();
			bos.close();
			return bytes;
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
		}
		return null;
	}
}
