/*
 * Records a voice message while the voice button is held, as an AMR narrowband file in the voice
 * folder given by PathUtil. handleTouch receives the button's touch events. A down calls
 * startRecording, which stops any earlier recorder, opens a new MediaRecorder and shows this
 * overlay. A move switches the hint between the two cancel prompts. An up calls stopRecording with
 * the event time so the length can be measured, then hands the file path and whole seconds to the
 * callback. recorder, voiceFile and startTime are shared by the two recording methods, and a null
 * recorder means nothing is recording.
 */
package com.teltenex.client.presentation.im.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * Hold-to-talk recorder shown over the chat. The voice button's touches come here: down starts
 * recording, sliding above the button arms cancelling, and up sends or drops the recording.
 */
public class ChatVoiceRecorderView extends LinearLayout {

    /**
     * Receives a finished recording: the absolute path of the AMR file and its length in whole
     * seconds, which is always at least 1.
     */
    public interface VoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hintView;
    /**
     * Non-null only between a successful start and the next stopRecording, which returns at once
     * when it is null.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /** Event time of the down that started the recording, in uptime ms. */
    private long startTime;

    public ChatVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        TextView micView = new TextView(context);
        micView.setText("🎤");
        micView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addView(micView);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        addView(hintView);
    }

    /**
     * Down, move and up are always consumed so the rest of the gesture keeps arriving. Any other
     * action, cancel included, stops and deletes the recording and returns false. Y is relative to
     * the button, so a negative Y means the finger is above its top edge.
     */
    public boolean handleTouch(View view, MotionEvent event, VoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                startRecording(event.getEventTime());
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                // Sends only when a recording is running and the finger is released on or below
                // the button's top edge. Otherwise stopping with -1 drops the file.
                if (recorder != null && event.getY() >= 0) {
                    // Event times are uptime ms, so a down at 10000 and an up at 12700 give 2700 /
                    // 1000 = 2 seconds, and anything under 1000 ms gives 0.
                    int seconds = stopRecording(event.getEventTime());
                    if (seconds > 0) {
                        callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), seconds);
                    } else {
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    stopRecording(-1);
                }
                return true;
            default:
                view.setPressed(false);
                stopRecording(-1);
                return false;
        }
    }

    private void startRecording(long eventTime) {
        // Releases any recorder left from an earlier gesture, deleting its file, before the new
        // one is created.
        stopRecording(-1);
        // The millisecond timestamp in the name gives each recording its own file.
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), "voice" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after start succeeds, so startTime always belongs to the running recording.
        startTime = eventTime;
        hintView.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /**
     * Ends the recording and returns its whole seconds. A recording under one second, or one
     * ended with a negative time (cancelled), is deleted and gives 0.
     */
    private int stopRecording(long eventTime) {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet.
        }
        // Release and null always follow, even when stop threw, so the next start never reuses
        // this recorder.
        recorder.release();
        recorder = null;
        // The division truncates: 1999 ms gives 1 second, while 999 ms gives 0 and deletes the
        // file.
        int seconds = eventTime < 0 ? 0 : (int) ((eventTime - startTime) / 1000);
        if (seconds <= 0) {
            voiceFile.delete();
            setVisibility(GONE);
        }
        return seconds;
    }
}
