/*
 * Shows a two-choice picker and returns which choice was tapped. The camera and album buttons set
 * RESULT_OK with ChoiceType set to TAKE_FROM_CAMERA or TAKE_FROM_ALBUM. Cancel and layout_parent
 * close without setting a result, so the caller sees RESULT_CANCELED. Callers may relabel the two
 * buttons with a two-item Items array.
 */
package com.teltenex.client.presentation.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltenex.client.R;

public class PhotoPickerActivity extends Activity implements View.OnClickListener {
    public static final int TAKE_FROM_CAMERA = 11;
    public static final int TAKE_FROM_ALBUM = 12;

    private TextView tvFromCamera;
    private TextView tvFromAlbum;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_picker);
        // The opening animation is turned off here and finish applies the fade pair, so the screen
        // appears at once and fades out when it closes.
        overridePendingTransition(0, 0);

        tvFromCamera = findViewById(R.id.btn_from_camera);
        tvFromCamera.setOnClickListener(this);
        tvFromAlbum = findViewById(R.id.btn_from_album);
        tvFromAlbum.setOnClickListener(this);

        String[] menus = getIntent().getStringArrayExtra("Items");
        // The labels change only when exactly two items are given; any other count keeps the
        // layout's own text.
        if (menus != null && menus.length == 2) {
            tvFromCamera.setText(menus[0]);
            tvFromAlbum.setText(menus[1]);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.layout_parent).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_from_camera:
                setResult(RESULT_OK, getIntent().putExtra("ChoiceType", TAKE_FROM_CAMERA));
                finish();
                break;
            case R.id.btn_from_album:
                setResult(RESULT_OK, getIntent().putExtra("ChoiceType", TAKE_FROM_ALBUM));
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.layout_parent:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }
}
