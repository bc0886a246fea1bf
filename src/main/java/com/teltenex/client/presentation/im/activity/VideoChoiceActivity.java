/*
 * Lists every video MediaStore returns and hands one back to the caller. onCreate runs the query
 * on the main thread, ordered by DATE_MODIFIED descending, and fills two lists in the same order:
 * the entities and their display labels. Because the order matches, a list position picks the
 * matching entity in the click handler. When the query yields no rows, a text view replaces the
 * list.
 */
package com.teltenex.client.presentation.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenex.client.presentation.im.mode.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the videos in MediaStore, newest first. A tap returns RESULT_OK with the video's "path"
 * and its length "dur" in seconds.
 */
public class VideoChoiceActivity extends Activity {

    /**
     * Filled once in onCreate, in cursor order, so index i here matches index i of the labels and
     * the tapped list position.
     */
    private final List<VideoEntity> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择视频");
        List<String> labels = new ArrayList<>();
        // The column order fixes the indices read below: 0 id, 1 title, 2 duration, 3 size, 4 data
        // path.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // query can return null; the loop is then skipped and both lists stay empty, which leads
        // to the empty view.
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.id = cursor.getInt(0);
            video.title = cursor.getString(1);
            video.duration = cursor.getInt(2);
            video.size = cursor.getInt(3);
            video.filePath = cursor.getString(4);
            videos.add(video);
            // DURATION is in milliseconds: 125400 ms becomes 125 s, and the label reads "title
            // 2:05".
            int seconds = video.duration / 1000;
            labels.add(String.format(Locale.CHINA, "%s  %d:%02d", video.title, seconds / 60, seconds % 60));
        }
        if (cursor != null) {
            cursor.close();
        }

        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有视频");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = videos.get(position);
                // "dur" is whole seconds, truncated: 59999 ms gives 59.
                setResult(RESULT_OK, new Intent().putExtra("path", video.filePath).putExtra("dur", video.duration / 1000));
                finish();
            }
        });
        // The label list, not the cursor, decides which view is shown.
        setContentView(labels.isEmpty() ? empty : listView);
    }
}
