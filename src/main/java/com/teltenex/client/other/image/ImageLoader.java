/*
 * Shows images from URLs in ImageViews through three levels: an in-memory cache, a disk file, and
 * then a network download. displayImage records the URL each view currently wants. A memory hit is
 * shown at once; a miss queues a LoadTask on a five-thread pool. The task calls getBitmap, which
 * checks the disk, then a local path, then the network, and saves what it finds to disk. The task
 * then stores the bitmap in memory and posts a BitmapDisplayer to the UI thread through an
 * Activity. At each step, isRequestOutdated compares the request against the view's latest URL, so
 * a reused view never shows an older image.
 */
package com.teltenex.client.other.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.FileUtil;
import com.teltenex.client.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	/**
	 * Keys are weak, so views can be garbage-collected without unregistering. Each value is the
	 * latest URL requested for that view, and tasks compare against it to drop stale results.
	 */
	private Map<ImageView,String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;
	private int placeholderResId;
	private DiskCache diskCache;
	private Context context;
	
	//最多同时下载任务数为5
	public ImageLoader(Context context,int placeholderId) {
		this.context = context;
		diskCache = new DiskCache(context);
		// At most five loads run at once; further LoadTasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
		placeholderResId = placeholderId;
	}
	
	public void displayImage(String url, ImageView imageView){
		displayImage(url, imageView,false,null);
	}
	
	public void displayImage(String url, ImageView imageView,ImageLoadListener listener){
		displayImage(url, imageView, false, listener);
	}
	
	public void displayImage(String url, ImageView imageView,boolean rounded){
		displayImage(url, imageView, rounded,null);
	}
	
	public void displayImage(String url,ImageView imageView, boolean rounded,ImageLoadListener listener){
		// Registered before anything else, so any earlier pending request for this view now
		// counts as outdated, even when this URL only shows the placeholder.
		imageViews.put(imageView, url);
		// Blank URLs, and URLs not starting with "http", only get the placeholder and never reach
		// the caches or the network.
		if (StringUtils.isBlank(url) || !StringUtils.startsWith(url, "http")){
			imageView.setImageResource(placeholderResId);
			return;
		}

	
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		else {
			submitRequest(new LoadRequest(url, imageView,rounded,listener));
			// On a miss the placeholder shows until the task posts its result; with
			// placeholderResId 0 or less, the view keeps its previous image.
			if (placeholderResId > 0){
				imageView.setImageResource(placeholderResId);
			}
		}
	}
	
	private void submitRequest(LoadRequest request){
		executor.submit(new LoadTask(request));
	}
	
	/**
	 * Runs on a pool thread and tries the decoded disk-cache file, then url read as a local file
	 * path through decodeScaled, then a download. Each successful source writes the disk file, so
	 * the next call stops at the first step. Returns null when all fail.
	 */
	private Bitmap getBitmap(String url,boolean rounded){
		
		String filepath = diskCache.getFile(url).getAbsolutePath();
		Bitmap bitmap = BitmapUtils.decodeFile(filepath);
		if (bitmap == null) {
			
			// Any exception from the local-file attempt is printed, and the method falls through
			// to the network attempt.
			if (FileUtil.fileExists(url)) {
				try {
					bitmap = BitmapUtils.decodeScaled(url, null, 200, false, 0);
					if(bitmap != null) {
						BitmapUtils.saveBitmap(filepath, bitmap, false);
						return bitmap;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			try {
				
				LogUtil.logInfo("ImageLoader", "load image url : " + url);
				// isPng goes to compressBitmap and saveBitmap; the test ignores case, so "a/b.PNG"
				// counts as PNG.
				boolean isPng = StringUtils.endsWithIgnoreCase(url, ".png");
				InputStream inputStream = new URL(url).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					// Closing in finally releases the connection stream even when decoding throws.
					inputStream.close();
				}
				bitmap = BitmapUtils.compressBitmap(bitmap,isPng);
				// Cropping happens before saving, so the disk file already holds the circle and a
				// later disk hit needs no rounding.
				if (rounded){
					bitmap = BitmapUtils.cropToCircle(bitmap);
				}
				
				if (bitmap != null) {
					BitmapUtils.saveBitmap(filepath, bitmap,isPng);
					return bitmap;
				}
			}
			catch(IOException e){
				e.printStackTrace();
			}
			
			bitmap = null;
		}
		
		return bitmap;
	}
	
	// true when the view is no longer bound to the request's URL, i.e. the request is outdated
	boolean isRequestOutdated(LoadRequest request){
		String requestUrl = imageViews.get(request.view);
		return (requestUrl == null) || (!requestUrl.equals(request.url));
	}
	
	
	/**
	 * Runs on the UI thread and checks staleness again, because the view may have been rebound
	 * between posting and running. The listener fires only when a bitmap is shown.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		LoadRequest request;
		public BitmapDisplayer(Bitmap bitmap,LoadRequest request){
			this.bitmap = bitmap;
			this.request = request;
		}
		
		public void run(){
			if (isRequestOutdated(request)) { return; }
			if (bitmap != null) {
				request.view.setImageBitmap(bitmap);
				if (request.listener != null) {
					request.listener.onCompleted(bitmap);
				}
			}
			else if (placeholderResId > 0){
				request.view.setImageResource(placeholderResId);
			}
		}
	}
	
	class LoadTask implements Runnable {
		
		LoadRequest request;
		
		LoadTask(LoadRequest req){
			request = req;
		}
		
		public void run(){
			// Staleness is checked three times: here to skip the work, after loading to avoid
			// posting, and in BitmapDisplayer on the UI thread.
			if (isRequestOutdated(request)) { return; }
			try{
				Bitmap bmp = getBitmap(request.url,request.rounded);
				// The result is cached even if the view has moved on, so a later request for the
				// same URL hits memory.
				memoryCache.put(request.url, bmp);
				if (isRequestOutdated(request)) { return; }
				BitmapDisplayer disp = new BitmapDisplayer(bmp,request);

				// Prefers the view's own Context. If neither it nor the loader's context is an
				// Activity, the bitmap is cached but never displayed.
				Context context = request.view.getContext();
				if (context instanceof Activity){
					((Activity)context).runOnUiThread(disp);
				}
				else {
					if (ImageLoader.this.context instanceof Activity){
						((Activity)ImageLoader.this.context).runOnUiThread(disp);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class LoadRequest {
		public String url;
		public boolean rounded;
		public ImageView view;
		public ImageLoadListener listener;
		public LoadRequest(String url,ImageView imageView,boolean rounded,ImageLoadListener listener){
			this.url = url;
			this.view = imageView;
			this.rounded = rounded;
			this.listener = listener;
		}
	}
	/**
	 * Called on the UI thread for bitmaps that LoadTask loads; displayImage's memory-cache hits do
	 * not call it.
	 */
	public interface ImageLoadListener{
		void onCompleted(Bitmap bitmap);
	}
}
