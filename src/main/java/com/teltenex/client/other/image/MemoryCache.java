/*
 * Keeps decoded bitmaps in memory keyed by URL, within an estimated byte budget of one tenth of
 * the VM's maximum heap. The map is in access order, so get refreshes an entry and put evicts from
 * the least recently used end until the total fits.
 */
package com.teltenex.client.other.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * The accessOrder flag is true, so iteration runs from the least to the most recently accessed
	 * entry, which trimToSize relies on.
	 */
	private Map<String,Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10,1.5f,true));
	private long currentSize = 0;
	private long maxSize = 1000000;
	
	public MemoryCache()
	{
		// For example, a 256 MB heap limit gives a budget of about 25.6 MB, replacing the field's
		// default of 1000000.
		setMaxSize(Runtime.getRuntime().maxMemory()/10);
	}
	
	public void setMaxSize(long size){
		maxSize = size;
	}
	
	public Bitmap get(String url){
		Bitmap bitmap = null;
		try {
			if (!cache.containsKey(url)){
			    bitmap = null;
			}
			else{
				bitmap = cache.get(url);
			}
		}
		catch (NullPointerException ignored){
			
		}
		return bitmap;
	}
	
	public void put(String url,Bitmap bitmap){
		// The map's own lock also covers currentSize and the iteration in trimToSize.
		synchronized (cache) {
			try{
				if (cache.containsKey(url)){
					// Subtracts the old entry's size first, so replacing a key is not counted
					// twice.
					currentSize -= sizeOf(cache.get(url));
				}
				cache.put(url, bitmap);
				currentSize += sizeOf(bitmap);
				trimToSize();
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	private void trimToSize(){
		if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                currentSize -= sizeOf(entry.getValue());
                iterator.remove();
                // Stops as soon as the total fits. If the new bitmap alone exceeds maxSize, every
                // entry is removed, including that one.
                if (currentSize <= maxSize)
                    break;
            }
        }
	}
	
	private long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else {
            // Size is row bytes times height; for example, a 100x100 ARGB_8888 bitmap has 400 row
            // bytes, giving 40000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }
}
