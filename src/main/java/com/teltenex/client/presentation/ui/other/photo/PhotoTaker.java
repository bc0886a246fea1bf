/*
 * Turns camera, album, video and crop results into a bitmap and a path that go to the abstract
 * onPhotoReady. A subclass sets activity and forwards its onActivityResult here, where request
 * code 1 is handled as a camera shot, 0 as an album pick, 10 as a video pick and 2 as the crop
 * result started by processCapturedPhoto. photoPath is shared state: it holds the current image
 * file, and each rewrite deletes the file it replaces.
 */
package com.teltenex.client.presentation.ui.other.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.teltenex.client.presentation.ui.activity.common.ImageCropActivity;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.FileUtil;
import com.teltenex.client.util.ImageUtil;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public abstract class PhotoTaker {

    protected AppCompatActivity activity;
    /**
     * Set by prepareCameraFile or handleAlbumResult, then replaced by the rotated copy in
     * processCapturedPhoto and by the crop result.
     */
    protected String photoPath;
    /**
     * When true, processed photos go to ImageCropActivity first and reach onPhotoReady only after
     * the code 2 result.
     */
    protected boolean cropEnabled = false;

    protected SinglePhotoPicker.OnTakeListener onTakeListener;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //拍照
                case 1:
                    processCapturedPhoto();
                    break;
                // 相册选择图片
                case 0:
                    handleAlbumResult(data);
                    break;
                // 选择视频浏览
                case 10:
                    handleVideoResult(data);
                    break;
                // 图片裁剪
                case 2:
                    //在把裁剪的图片放到imageview之前，把之前的图片删除
                    if (StringUtils.isNotBlank(photoPath)) {
                        FileUtil.deleteRecursively(new File(photoPath));
                    }

                    // The cropped file's path comes from the "path" extra and becomes photoPath;
                    // if it fails to decode, nothing is delivered.
                    photoPath = data.getStringExtra("path");
                    Bitmap bitmap = BitmapUtils.decodeFile(photoPath);
                    if (bitmap != null) {
                        onPhotoReady(bitmap, photoPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void prepareCameraFile() {
        // Keeps the path ImageUtil.captureImage returns, and processCapturedPhoto reads it when
        // request code 1 comes back.
        photoPath = ImageUtil.captureImage(activity);
    }

    public void openAlbum() {
        ImageUtil.pickImage(activity);
    }

    protected void openVideoChooser() {
        ImageUtil.pickVideo(activity);
    }

    /**
     * 处理拍摄图片
     */
    private void processCapturedPhoto() {
        if (photoPath != null) {
            //获取照片旋转角度
            int degree = BitmapUtils.readExifRotation(photoPath);
            LogUtil.logInfo("PhotoTaker", "degree = " + degree);

            // The flag passed is true only when degree is a multiple of 360, e.g. 0 or 360 but not
            // 90.
            Bitmap bitmap = BitmapUtils.decodeScaled(photoPath, null, 500, degree % 360 == 0, 0);

            if (bitmap == null) {
                ToastUtil.show("拍照异常");
            } else {
                //进行旋转
                Bitmap rotateBitmap = ImageUtil.rotateBitmap(degree, bitmap);

                //得到新图
                String oldPath = photoPath;
                // The rotated bitmap is written to a new file, and the old file is deleted only
                // after the new path is known.
                photoPath = ImageUtil.saveBitmap(rotateBitmap, 60);
                LogUtil.logInfo("PhotoTaker", "path=" + photoPath);

                FileUtil.deleteRecursively(new File(oldPath));

                if (cropEnabled) {   //如果进行裁剪，则设置了图片的路径后立即进行裁剪
                    //获取uri
                    Uri uri = Uri.fromFile(new File(photoPath));
                    //去裁剪
                    Intent intent = new Intent(activity, ImageCropActivity.class);
                    intent.putExtra("image_uri", uri.toString());
                    // Request code 2 brings the crop result back into onActivityResult.
                    activity.startActivityForResult(intent, 2);
                } else {
                    onPhotoReady(rotateBitmap, photoPath);
                }
            }
        }
    }

    /**
     * 处理相册图片选择结果
     */
    private void handleAlbumResult(Intent data) {
        if (data != null) {
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = data.getData();
            //获取当前图片
            try {
                // The picked image is copied into a new file so it gets the same rotate, resave
                // and optional crop steps as a camera shot; processCapturedPhoto deletes that copy
                // once it has written its own.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);

                String path = ImageUtil.createImagePath();
                if (null != bitmap && StringUtils.isNotBlank(path)) {

                    //把该图片保存起来
                    BitmapUtils.saveBitmap(path, bitmap, false);

                    photoPath = path;

                    processCapturedPhoto();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.show("图片不存在");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.show("图片读取失败");
            }
        }
    }

    /**
     * 处理视频选择结果
     */
    private void handleVideoResult(Intent data) {
        if (data != null) {
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = null;
            try {
                Uri uri = data.getData();
                // The DATA column gives the video's file path, which MediaMetadataRetriever needs
                // as its data source.
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = resolver.query(uri, proj, null, null, null);
                cursor.moveToFirst();
                String moviePath = cursor.getString(cursor.getColumnIndex(proj[0]));

                if (StringUtils.isNotBlank(moviePath)) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(moviePath);
                    // A frame from the video serves as the preview bitmap, and the video's own
                    // path, not a saved image, is passed to onPhotoReady.
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                    mediaMetadataRetriever.release();

                    onPhotoReady(bitmap, moviePath);
                }
            } catch (Exception e) {
                // Any failure in this lookup is only printed and never reported to the user.
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    //回收bitmap
    public void recycleImage(ImageView imgView) {
        // The view's drawable must be a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
        recycle(bitmap);
    }

    public void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a repeated call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setOnTakeListener(SinglePhotoPicker.OnTakeListener onTakeListener) {
        this.onTakeListener = onTakeListener;
    }

    /**
     * Receives the bitmap and path of each finished image or video, and the subclass decides
     * whether to keep or recycle the bitmap.
     */
    public abstract void onPhotoReady(Bitmap bitmap, String path);
}
