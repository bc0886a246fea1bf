package com.teltenex.client.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera, gallery and image-file helpers. Results come back to the activity with request code 1
 * (camera), 0 (picked image) and 10 (picked video).
 */
public class ImageUtil {
    /**
     * Starts the camera writing to a new image file and returns that file's path, or null when no
     * path can be made.
     */
    public static String captureImage(Activity activity) {
        String path = createImagePath();
        if (path != null) {
            FileUtil.ensureParentDirExists(path);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            activity.startActivityForResult(intent, 1);
        }
        return path;
    }

    public static void pickImage(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    public static void pickVideo(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 10);
    }

    /**
     * The bitmap turned clockwise by degree; the same bitmap when degree is a multiple of 360.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as JPEG at the given quality to a new image file; returns its path, or null
     * when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, int quality) {
        String path = createImagePath();
        if (bitmap == null || path == null) {
            return null;
        }
        try {
            FileUtil.ensureParentDirExists(path);
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new .jpg path under the app's Images folder that no file uses yet; null without usable
     * external storage.
     */
    public static String createImagePath() {
        String path = FileUtil.newImageFilePath();
        while (path != null && new File(path).exists()) {
            path = path.replace(".jpg", "_1.jpg");
        }
        return path;
    }
}
