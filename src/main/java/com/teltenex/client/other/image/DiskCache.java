/*
 * Chooses one image cache directory at construction and maps each URL to a file inside it.
 */
package com.teltenex.client.other.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
	
	private File cacheDir;
	
	public DiskCache(Context context) {
		// Uses external storage when it is mounted and falls back to the app's cache directory
		// otherwise; the directory is created if it is missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir = new File(String.format("%s/%s/LazyList",Environment.getExternalStorageDirectory(),"doudou/client/images"));
		}
		else {
			cacheDir = context.getCacheDir();
		}
		
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
	
	public File getFile(String url) {
		// The file name is the decimal hash code and may be negative, for example "-1234567".
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir,filename);
	}
}
