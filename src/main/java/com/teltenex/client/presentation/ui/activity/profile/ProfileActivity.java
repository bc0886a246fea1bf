/*
 * Shows the signed-in member's own profile: name, sex icon, age, height, weight, a picture banner,
 * and the state of the member's video and car verification. doCreate binds the views and fills
 * them from loginMember. The click handlers open the edit or verification screens with request
 * codes. When one of those screens returns RESULT_OK, onActivityResult reloads the member from the
 * user manager and refills every view. When the car is under review or verified, fillMemberInfo
 * also asks a CarPresenter for the car model, and onLoadCarModelSuccess uses the answer to set the
 * car icon.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.contract.CarView;
import com.teltenex.client.presentation.presenter.CarPresenter;
import com.teltenex.client.presentation.ui.activity.UserDetailActivity;
import com.teltenex.client.presentation.ui.view.BannerViewPager;
import com.teltenex.client.presentation.ui.view.LabelTextView;
import com.teltenex.client.util.NumberUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的资料界面
 */
public class ProfileActivity extends UserDetailActivity implements CarView.SingleCarModelView {

    /**
     * These codes let onActivityResult tell which launched screen returned; all three lead to the
     * same refresh.
     */
    private static final int REQUEST_CODE_PROFILE_EDIT = 100;
    private static final int REQUEST_CODE_USER_AUTH = 101;
    private static final int REQUEST_CODE_CAR_AUTH = 102;

    @BindView(R.id.item_age)
    LabelTextView itemAgeView;
    @BindView(R.id.item_high)
    LabelTextView itemHighView;
    @BindView(R.id.item_weight)
    LabelTextView itemWeightView;

    @BindView(R.id.pic_view_pager)
    BannerViewPager bannerViewPager;

    @BindView(R.id.tv_user_auth)
    TextView tvUserAuth;

    @BindView(R.id.iv_user_auth)
    ImageView ivUserAuth;

    @BindView(R.id.tv_car_auth)
    TextView tvCarAuth;

    @BindView(R.id.iv_car_auth)
    ImageView ivCarAuth;

    /**
     * Loader for the video's first frame, created once in doCreate with 0 as its second argument;
     * the car image uses a separate loader.
     */
    private ImageLoader imageLoader;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        // Must follow setContentView, because the binder looks up required ids in the inflated
        // layout and fails if any is missing.
        ButterKnife.bind(this);

        // Created before setupView because fillMemberInfo may use it to show the video preview.
        imageLoader = new ImageLoader(this, 0);

        setupView();
    }

    private void setupView() {
        fillMemberInfo(loginMember);
    }

    private void fillMemberInfo(Member member) {
        // A null member leaves every view as inflated: no text is set, no banner is built and no
        // presenter is created.
        if (member != null) {
            setText(R.id.tv_name, member.getNickname());
            int drawableId = member.isMan() ? R.drawable.icon_man : R.drawable.icon_woman;
            setImageResource(R.id.iv_sex, drawableId);
            itemAgeView.setValueText(NumberUtil.toStringSafe(member.getAge()));
            itemHighView.setValueText(NumberUtil.toStringSafe(member.getHeight()));
            itemWeightView.setValueText(NumberUtil.toStringSafe(member.getWeight()));

            setupBannerView(bannerViewPager, member.getPicList());

            // 判断形象视频认证（1：认证中，2：已认证）
            int auth = member.getAuth();
            // Status 1 and 2 both show the preview and play views; any other value, for example 0,
            // hides them with GONE so they take no layout space.
            if (auth == 1 || auth == 2) {
                tvUserAuth.setText((auth == 1) ? "形象认证中" : "形象已认证");
                ImageView ivUserAuthPic = findViewById(R.id.iv_user_auth_pic);
                ImageView ivUserAuthPlay = findViewById(R.id.iv_user_auth_play);
                ivUserAuthPic.setVisibility(View.VISIBLE);
                ivUserAuthPlay.setVisibility(View.VISIBLE);
                // 显示认证视频的首图
                String videoPicUrl = member.getVideoPicUrl();
                // A blank URL leaves the preview image untouched.
                if (StringUtils.isNotBlank(videoPicUrl)) {
                    imageLoader.displayImage(videoPicUrl, ivUserAuthPic, false);
                }

            } else {
                tvUserAuth.setText("形象未认证");
                findViewById(R.id.iv_user_auth_pic).setVisibility(View.GONE);
                findViewById(R.id.iv_user_auth_play).setVisibility(View.GONE);
            }

            // 判断车辆认证（1：认证中，2：已认证）
            int carAuth = member.getCarAuth();
            // Only an under-review or verified car starts a model request; this activity is passed
            // to the presenter and receives the result through onLoadCarModelSuccess.
            if (carAuth == 1 || carAuth == 2) {
                tvCarAuth.setText((carAuth == 1) ? "车辆认证中" : "车辆已认证");
                CarPresenter presenter = new CarPresenter(this, this);
                presenter.loadCarModel(member.getCarModelId());
            } else {
                // For any other status the car icon is not reloaded here, so it keeps whatever it
                // already shows.
                tvCarAuth.setText("车辆未认证");
            }

        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_tv)
    void clickToEdit() {
        // Launched with a request code so that RESULT_OK from the edit screen brings back a
        // refresh.
        launch(ProfileEditActivity.class, REQUEST_CODE_PROFILE_EDIT);
    }

    /**
     * 个人形象视频认证
     */
    @OnClick({R.id.tv_user_auth, R.id.iv_user_auth, R.id.iv_user_auth_pic, R.id.iv_user_auth_play})
    void clickUserAuth() {
        // Shared by four views (text, icon, preview picture, play icon); a RESULT_OK return
        // re-reads the member.
        launch(UserAuthActivity.class, REQUEST_CODE_USER_AUTH);
    }

    /**
     * 车辆认证
     */
    @OnClick({R.id.tv_car_auth, R.id.iv_car_auth})
    void clickCarAuth() {
        // Reads the status from loginMember as last refreshed, not from what the views display.
        int carAuth = loginMember.getCarAuth();
        if (carAuth == 1 || carAuth == 2) {
            // Under review or verified opens a status screen without a request code, so its return
            // never triggers a refresh; any other status opens the form with
            // REQUEST_CODE_CAR_AUTH.
            launch(CarAuthingActivity.class);
        } else {
            launch(CarAuthActivity.class, REQUEST_CODE_CAR_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PROFILE_EDIT:
                case REQUEST_CODE_USER_AUTH:
                case REQUEST_CODE_CAR_AUTH:
                    // Re-reads the member from the app's user manager and ignores the returned
                    // Intent, so the stored member becomes the new loginMember before the views
                    // are refilled.
                    loginMember = App.getComponents().getUserManager().getMember();
                    fillMemberInfo(loginMember);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadCarModelSuccess(CarModel carModel) {
        // A null model or a blank URL leaves ivCarAuth unchanged.
        if (carModel != null) {
            String modelUrl = carModel.buildModelUrl();
            if (StringUtils.isNotBlank(modelUrl)) {
                // This local loader uses R.drawable.car_gray instead of the field loader's 0 and
                // shadows the field inside this method.
                ImageLoader imageLoader = new ImageLoader(this, R.drawable.car_gray);
                imageLoader.displayImage(modelUrl, ivCarAuth);
            }
        }
    }

}
