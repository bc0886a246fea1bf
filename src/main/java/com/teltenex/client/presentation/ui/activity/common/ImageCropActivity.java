/*
 * Lets the user crop and rotate an image whose URI comes in the launch intent, then saves the
 * result to a new file and returns its path. onCreate loads the image into the crop view, and
 * onClick handles the three buttons. OK starts CropImageAsyncTask, which takes the cropped bitmap
 * on the UI thread, writes it to a fresh file in the background, then dismisses its progress
 * dialog and finishes with the path under "path". saveCropImage does the same save on a plain
 * thread and finishes through runOnUiThread.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.teltenex.client.R;
import com.teltenex.client.other.cropview.BitmapUtils;
import com.teltenex.client.other.cropview.CropView;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.util.FileUtil;

import java.io.File;

public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    private CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop);
        cropView = findViewById(R.id.cropView);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);

        // The "image_uri" extra is a URI string; the image is loaded and the crop view initialised
        // before any button can act on it.
        Uri sourceUri = Uri.parse(getIntent().getStringExtra("image_uri"));

        cropView.loadImage(sourceUri)
                .build()
                .initialize(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                final ImageButton okButton = (ImageButton) v;
                // Disabling OK keeps a second tap from starting another save task while one is
                // running.
                okButton.setEnabled(false);
                new CropImageAsyncTask().execute();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_rotate:
                cropView.rotate();
                break;
        }
    }


    private void saveCropImage() {
        // The dialog is indeterminate and not cancellable, so the user waits until the save ends.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在保存图片，请稍候...", true, false);
        new Thread() {
            @Override
            public void run() {
                // Here the crop output is read on the worker thread, whereas the task reads it in
                // onPreExecute.
                Bitmap output = cropView.getOutput();
                final String path = FileUtil.newImageFilePath();
                Uri imageUri = Uri.fromFile(new File(path));
                BitmapUtils.saveBitmap(ImageCropActivity.this, imageUri, output, 90);

                // The dialog and the activity result must be handled on the UI thread, hence
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        final Intent intent = getIntent();
                        intent.putExtra("path", path);
                        ImageCropActivity.this.setResult(RESULT_OK, intent);
                        ImageCropActivity.this.finish();
                    }
                });
            }
        }.start();
    }

    /**
     * Splits the save across threads: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker.
     */
    private class CropImageAsyncTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;
        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ImageCropActivity.this, null, "正在保存图片，请稍候...", true, false);
            // The bitmap is taken here on the UI thread, so the background step only has to write
            // it.
            bitmap = cropView.getOutput();
        }

        @Override
        protected String doInBackground(Void... params) {
            final String path = FileUtil.newImageFilePath();
            Uri imageUri = Uri.fromFile(new File(path));
            // Saves at quality 90 to a newly generated path; a failed save yields null instead of
            // the path.
            boolean success = BitmapUtils.saveBitmap(ImageCropActivity.this, imageUri, bitmap, 90);
            return success ? path : null;
        }

        @Override
        protected void onPostExecute(String path) {
            // Dismisses the dialog only if it is still showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The launch intent is reused, so "image_uri" comes back alongside "path"; path is
            // null here if the save failed, and the result code is RESULT_OK in both cases.
            final Intent intent = getIntent();
            intent.putExtra("path", path);
            ImageCropActivity.this.setResult(RESULT_OK, intent);
            ImageCropActivity.this.finish();
        }
    }
}
