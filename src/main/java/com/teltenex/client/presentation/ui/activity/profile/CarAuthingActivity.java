/*
 * Status screen for a car already submitted for authentication. It shows the logged-in member's
 * car picture and a text chosen by the member's car-auth value, and both back and OK simply close
 * it.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;

import org.apache.commons.lang3.StringUtils;

public class CarAuthingActivity extends BaseAuthActivity {

    private ImageLoader imageLoader;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_authing_info)
    TextView tvStatus;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_authing);
        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {
        // loginMember comes from BaseAuthActivity and is dereferenced here, so it must be set
        // before doCreate runs. A blank car picture URL leaves ivPic as the layout defines it.
        imageLoader =  new ImageLoader(this, R.drawable.image_error);
        String carPic = loginMember.getCarPic();
        if (StringUtils.isNotBlank(carPic)) {
            imageLoader.displayImage(carPic, ivPic);
        }
        
        TextView tvTitle = findViewById(R.id.tv_authing_info);
        // A car-auth value of 1 shows the pending texts and 2 the authenticated ones. Any other
        // value keeps the texts from the layout.
        int auth = loginMember.getCarAuth();
        if (auth == 1) {
            tvTitle.setText("车辆认证中");
            tvStatus.setText("车辆认证中");
            tvInfo.setText("您的车辆申请已提交\n我们会尽快认证您的车辆");
        } else if (auth == 2) {
            tvTitle.setText("车辆已认证");
            tvStatus.setText("车辆已认证");
            tvInfo.setText("您的车辆已认证");
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }
    
    @OnClick(R.id.btn_ok)
    void clickOk() {
        finish();
    }
}
