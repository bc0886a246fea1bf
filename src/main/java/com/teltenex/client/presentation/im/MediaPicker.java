package com.teltenex.client.presentation.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the camera, gallery and file pickers for the chat screen, which handles their results
 * as request codes 11 (photo), 12 (gallery image) and 13 (file), and turns the picked Uri into a
 * local path.
 */
public class MediaPicker {

    public static final int REQUEST_TAKE_PHOTO = 11;
    public static final int REQUEST_PICK_IMAGE = 12;
    public static final int REQUEST_PICK_FILE = 13;

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /** Returns the file the camera is asked to write the photo to. */
    public static File takePhoto(Activity activity) {
        File file = new File(PathUtil.getInstance().getImagePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        return file;
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPath(context, uri, PathUtil.getInstance().getImagePath());
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri, PathUtil.getInstance().getFilePath());
    }

    /**
     * A file Uri gives its path, a media Uri its _data column. Content without a path is copied
     * into copyDir under its display name. Null when the content cannot be read.
     */
    private static String getPath(Context context, Uri uri, File copyDir) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File target = new File(copyDir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
    }
}
