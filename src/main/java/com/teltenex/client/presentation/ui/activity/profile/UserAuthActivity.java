/*
 * Screen where a member records and submits an identity video. doCreate binds views and builds the
 * image loader and the MemberPresenter, then setupView switches the layout on
 * loginMember.getAuth(): values 1 and 2 show the submitted-video state with its thumbnail, and any
 * other value keeps the take-video layout. Both the record click and the re-record click request
 * audio, camera and storage permissions under code 102; a grant opens VideoRecorderActivity. The
 * returned uri is queried for a file path and duration, postAuthUser saves a frame as a thumbnail
 * and hands both paths to the presenter, and onAuthSuccess closes the screen with RESULT_OK.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.im.activity.VideoRecorderActivity;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.TextStyleUtil;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户认证
 */
public class UserAuthActivity extends BaseAuthActivity implements MemberView.AuthSuccessView {

    /**
     * Request code for the recorder; onActivityResult ignores results under any other code.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 100;
    private ImageLoader imageLoader;

    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_pic)
    ImageView ivVideoPic;
    /**
     * Typed as the MemberView contract but built from MemberPresenter; it takes the upload call,
     * and success comes back through onAuthSuccess.
     */
    private MemberView userAuthPresenter;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_auth);
        // Binding must follow setContentView so the bound ids exist, and must precede setupView,
        // which loads into ivVideoPic.
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(this, 0);
        userAuthPresenter = new MemberPresenter(this, this);
        setupView();
    }


    private void setupView() {
        // Colours the fixed character ranges 20 to 26 and 18 to 22 of the two note texts; changing
        // those texts shifts what gets highlighted.
        TextStyleUtil.highlightText(findViewById(R.id.tv_note_1), 20, 26, getResources().getColor(R.color.colorAccent), 0);
        TextStyleUtil.highlightText(findViewById(R.id.tv_note_2), 18, 22, getResources().getColor(R.color.colorAccent), 0);
        int auth = loginMember.getAuth();
        // Auth 1 shows the in-review state, with no play icon and the review title and icon
        // visible. Auth 2 shows the completed state, with the play icon and a re-take label on the
        // right navigation text. Both hide the not-authenticated panels and relabel the main
        // button.
        if (auth == 1 || auth == 2) {
            View ivPlay = findViewById(R.id.iv_play);
            View ivAuthingInfo = findViewById(R.id.iv_authing_info);
            TextView tvTitle = findViewById(R.id.tv_authing_info);
            TextView tvNote = findViewById(R.id.tv_note_authing);
            tvNote.setVisibility(View.VISIBLE);
            if (auth == 1) {
                ivPlay.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                ivAuthingInfo.setVisibility(View.VISIBLE);
                tvTitle.setText("形象认证中");
                tvNote.setText("您的形象认证视频已提交\n我们会尽快完成审核");
            } else {
                ivPlay.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                ivAuthingInfo.setVisibility(View.GONE);
                tvTitle.setText("形象已认证");
                tvNote.setText("您的形象认证已审核完成");
                setText(R.id.navigation_right_tv, "重拍");
            }
            setText(R.id.btn_take_video, "确定");
            findViewById(R.id.layout_auth_no).setVisibility(View.GONE);
            findViewById(R.id.layout_auth_no_info).setVisibility(View.GONE);
            findViewById(R.id.layout_authing).setVisibility(View.VISIBLE);

            // Load image
            String videoPicUrl = loginMember.getVideoPicUrl();
            // With a blank URL the thumbnail keeps whatever the layout sets.
            if (StringUtils.isNotBlank(videoPicUrl)) {
                imageLoader.displayImage(videoPicUrl, ivVideoPic);
            }
        }
    }


    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_tv)
    void clickReTakeVideo() {
        // Same permissions and request code as a first recording, so onPermissionsResult treats a
        // re-take and a first take alike.
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }

    @OnClick(R.id.btn_take_video)
    void clickTakeVideo() {
        int auth = loginMember.getAuth();
        // Once a video is submitted or approved, the main button reads as confirm and only closes
        // the screen.
        if (auth == 1 || auth == 2) {
            finish();
        } else {
            requestPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    @OnClick(R.id.iv_pic)
    void clickPlayVideo() {
        String videoUrl = loginMember.getVideoUrl();
        // Does nothing when the member has no video URL yet.
        if (StringUtils.isNotBlank(videoUrl)) {
            playVideo(videoUrl);
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean hasPermission) {
        // Only code 102 is handled; other codes fall through with no effect.
        if (requestCode == 102) {
            if (hasPermission) {
                // The recorder's result returns to onActivityResult under REQUEST_CODE_TAKE_VIDEO.
                startActivityForResult(new Intent(this, VideoRecorderActivity.class).putExtra("VideoType", "Post"), REQUEST_CODE_TAKE_VIDEO);
            } else {
                ToastUtil.show("拍照权限已拒绝");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or a missing intent skips everything, so no upload starts.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_TAKE_VIDEO) {
                Cursor cursor = null;
                try {
                    Uri uri = data.getParcelableExtra("uri");
                    // Asks the returned uri for its file path and duration columns; only the first
                    // row is used.
                    String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Audio.Media.DURATION};
                    cursor = getContentResolver().query(uri, cols, null, null, null);
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        postAuthUser(path, duration);
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
    }

    private void postAuthUser(String videoPath, int duration) {
        if (StringUtils.isNotBlank(videoPath)) {
            // The thumbnail name is the current millisecond count, giving a path like <external
            // storage>/doudou/client/images/<millis>.jpg.
            String imagePath = String.format("%s/%s/%s.jpg", Environment.getExternalStorageDirectory(), "doudou/client/images", System.currentTimeMillis());
            Bitmap bitmap = BitmapUtils.extractVideoFrame(videoPath);
            // Frame extraction can return null; the save is then skipped, yet the upload below
            // still runs with the same image path.
            if (null != bitmap) {
                boolean saved = BitmapUtils.saveBitmap(imagePath, bitmap, false);
                LogUtil.logInfo(TAG, "xx--b: " + saved);
            }
            userAuthPresenter.uploadAuthVideo(videoPath, imagePath);
        }
    }

    @Override
    public void onAuthSuccess() {
        // RESULT_OK tells the caller that opened this screen that the upload succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
