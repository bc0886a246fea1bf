/*
 * Makes an ImageView open PhotoPickerActivity when tapped, then sends the returned choice to the
 * camera or the album after a runtime permission check. Results go to PhotoTaker's
 * onActivityResult first, which decodes, rotates and optionally crops, then calls onPhotoReady
 * here to show the bitmap, keep the path and notify the listener.
 */
package com.teltenex.client.presentation.ui.other.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.teltenex.client.presentation.ui.activity.PhotoPickerActivity;
import com.teltenex.client.util.PermissionUtil;
import com.teltenex.client.util.ToastUtil;

/**
 * Picker for a single image shown in an ImageView. The delivered path is kept in pickedPath,
 * because the base class overwrites and deletes its own photoPath while processing.
 */
public class SinglePhotoPicker extends PhotoTaker {

    private ImageView imageView;
    /**
     * Stays null until onPhotoReady first runs, which lets refreshImage tell a picked image from
     * the layout's own drawable.
     */
    private String pickedPath;

    public SinglePhotoPicker(AppCompatActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    //点击图片时打开选择页面
    public void initClickListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotoPickerActivity.class);
                // Request code 100 links the picker's result to onActivityResult below.
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    public void setCropEnabled(boolean enabled) {
        // processCapturedPhoto reads this flag, so set it before a photo arrives.
        this.cropEnabled = enabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first and handles the camera, album and crop request codes; only
        // code 100 carries the picker's ChoiceType.
        super.onActivityResult(requestCode, resultCode, data);
        if ((Activity.RESULT_OK == resultCode) && (data != null)) {
            switch (requestCode) {
                //此处处理拍摄图片的选择
                case 100:
                    switch (data.getIntExtra("ChoiceType", 0)) {
                        //相机
                        case PhotoPickerActivity.TAKE_FROM_CAMERA:
                            // The camera permission uses request code 21, and only when it is
                            // granted does prepareCameraFile set photoPath through
                            // ImageUtil.captureImage.
                            PermissionUtil.requestPermission(Manifest.permission.CAMERA, 21, activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    if (granted) {
                                        prepareCameraFile();
                                    } else {
                                        ToastUtil.show("请允许相机权限");
                                    }
                                }
                            });
                            break;
                        case PhotoPickerActivity.TAKE_FROM_ALBUM:
                            // Choice 12 opens the album once storage permission is granted.
                            PermissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 22, activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    if (granted) {
                                        openAlbum();
                                    } else {
                                        ToastUtil.show("请允许存储权限");
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPhotoReady(Bitmap bitmap, String path) {
        // Shows the bitmap directly. refreshImage recycles it, so call that only once this image is
        // no longer needed.
        imageView.setImageBitmap(bitmap);
        pickedPath = path;

        // 通知监听者
        if (onTakeListener != null) {
            onTakeListener.onTake(path);
        }
    }

    public String getPhotoPath() {
        // Returns the last delivered path, or null if none has arrived yet; after a video pick
        // this is the video file's path.
        return pickedPath;
    }

    //回收onPhotoReady显示的bitmap；布局自带的图片不回收
    public void refreshImage() {
        if (pickedPath != null) recycleImage(imageView);
    }

    /**
     * Receives the path of each delivered image or video, and PhotoGridPicker uses the same
     * interface.
     */
    public interface OnTakeListener {
        void onTake(String path);
    }

}
