/*
 * Full-screen viewer for one image whose address arrives in the "url" intent extra. A tap anywhere
 * on the parent layout closes it, and opening and closing use custom transitions.
 */
package com.teltenex.client.presentation.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 查看大图
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations turns off the default opening transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.pop_image_display);
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        findViewById(R.id.layout_parent).setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        // A missing or blank url leaves the image view empty instead of starting a load.
        if (StringUtils.isNotBlank(url)) {
            new ImageLoader(this, 0).displayImage(url, ivPhoto);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parent:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish() is overridden, every way of closing, including the parent-layout tap,
        // fades out quickly.
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }
}
