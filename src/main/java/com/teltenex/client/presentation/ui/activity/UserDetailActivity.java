/*
 * Turns a semicolon-separated list of media URLs into pager banners and sends a tapped banner
 * either to an external video player or to the full-screen image screen. Subclasses pass
 * setupBannerView the pager and the raw list, and each tap comes back through showBannerItem,
 * which they may override.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;

import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.model.entity.BannerEntity;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class UserDetailActivity extends BaseAuthActivity {

    protected void setupBannerView(BannerViewPager bannerView, String pics) {
        // StringUtils.split drops empty tokens and returns null for null input, so "a.jpg;;b.mp4"
        // gives two URLs with ids 1 and 2, while a null or empty list yields no banners.
        final String[] picUrls = StringUtils.split(pics, ";");
        List<BannerEntity> banners = new ArrayList<>();
        if (picUrls != null && picUrls.length > 0) {
            for (int i = 0; i < picUrls.length; i++) {
                BannerEntity banner = new BannerEntity();
                banner.setId(i + 1);
                banner.setPicUrl(picUrls[i]);
                banners.add(banner);
            }
        }
        bannerView.setBanners(banners, false);
        bannerView.setOnViewPageClickListener(new BannerViewPager.ViewPageClickListener() {
            @Override
            public void onClick(int position) {
                showBannerItem(picUrls[position]);
            }
        });
    }

    protected void showBannerItem(String picUrl) {
        if (BitmapUtils.isVideoFile(picUrl)) {
            playVideo(picUrl);
        } else {
            startActivity(new Intent(UserDetailActivity.this,
                    ImageShowActivity.class).putExtra("url", picUrl));
        }
    }

}
