package com.teltenex.client.other.cropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saving helper for the crop screen.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as JPEG with the given quality (0-100) to uri, a file or content Uri.
     * Returns false when there is no bitmap or the write fails.
     */
    public static boolean saveBitmap(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null || uri == null) {
            return false;
        }
        OutputStream out = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                file.getParentFile().mkdirs();
                out = new FileOutputStream(file);
            } else {
                out = context.getContentResolver().openOutputStream(uri);
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
