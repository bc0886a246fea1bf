/*
 * Records one camera video, toggled by a single button, and returns it as a MediaStore entry.
 * Whether recorder is null is the whole state: null means idle, so a tap calls start, and
 * otherwise it calls stop. start writes to a new file, and stop finalizes that file. stop then
 * inserts a MediaStore row with the file's path, name, type and, if it can be read, its duration,
 * and finishes with the content Uri. onPause releases the recorder, so a recording cut off there
 * is never registered.
 */
package com.teltenex.client.presentation.im.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * Records a video with the camera: the button starts and stops. The file is registered in
 * MediaStore and its content Uri returned as the "uri" extra with RESULT_OK.
 */
public class VideoRecorderActivity extends Activity implements View.OnClickListener {

    private SurfaceView surfaceView;
    private Button button;
    /**
     * Non-null only while a recording runs. release always sets it back to null.
     */
    private MediaRecorder recorder;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        layout.addView(surfaceView);
        button = new Button(this);
        button.setText("录制");
        button.setOnClickListener(this);
        layout.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps alternate between start and stop. A failed start leaves recorder null, so
        // the next tap tries start again.
        if (recorder == null) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // The file is named VID_ followed by the current milliseconds and .mp4, in the SDK's video
        // directory. It is set anew on each start.
        videoFile = new File(PathUtil.getInstance().getVideoPath(), "VID_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: the sources, then the output format, then the
            // encoders and output file, then the preview, and only then prepare and start.
            // Changing the order makes the calls throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            button.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing here returns the activity to idle, so the button still reads "录制".
            release();
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
        }
    }

    private void stop() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet: drop the file and wait for a new start.
            release();
            videoFile.delete();
            button.setText("录制");
            return;
        }
        // Frees the recorder and sets it to null before the file is read back below.
        release();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // If the duration metadata is missing, parseLong throws. The exception is caught and the
        // row is inserted without DURATION.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.DURATION,
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Uri is passed on as returned; if insert returns null, the "uri" extra is null.
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        setResult(RESULT_OK, new Intent().putExtra("uri", uri));
        finish();
    }

    /**
     * Does nothing when no recorder exists, so stop, a failed start and onPause can all call it.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording stopped this way leaves its file on disk with no MediaStore row. The button
        // is reset so the next tap begins a new file.
        release();
        button.setText("录制");
    }
}
