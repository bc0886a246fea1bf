/*
 * Second step of car authentication. It shows the chosen model's name and picture, lets the user
 * capture or pick a certificate photo, and submits photo and model together. The model arrives as
 * the "CarChoice" extra. The photo comes through SinglePhotoPicker, which this activity feeds with
 * activity results and permission results. Submission goes to a CarPresenter built with this
 * activity as its view, and onAuthSuccess returns RESULT_OK to the caller and closes the screen.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.client.R;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.presentation.contract.CarView;
import com.teltenex.client.presentation.presenter.CarPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.other.photo.SinglePhotoPicker;
import com.teltenex.client.util.ToastUtil;

public class CarAuthDetailActivity extends BaseAuthActivity implements CarView.AuthView {

    @BindView(R.id.iv_car_certificate)
    ImageView ivDriveCertificate;

    private SinglePhotoPicker photoPicker;
    private CarModel carModel;
    /**
     * Declared as the CarView interface although built as a CarPresenter; only saveCarModel is
     * called on it.
     */
    private CarView carAuthPresenter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_auth_edit);
        ButterKnife.bind(this);

        carAuthPresenter = new CarPresenter(this, this);
        setupView();
    }

    private void setupView() {
        // A missing "CarChoice" extra closes the screen early. In that case photoPicker stays null,
        // which is why onDestroy checks it.
        carModel = (CarModel)getIntent().getSerializableExtra("CarChoice");
        if (carModel == null) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            // setText comes from the base class. Glide shows R.drawable.menu_car until the model
            // URL loads, then center-crops the loaded picture.
            setText(R.id.tv_car_name, carModel.getModelName());
            
            ImageView carPicView = findViewById(R.id.iv_car_pic);
            Glide.with(this).load(carModel.buildModelUrl())
                    .placeholder(R.drawable.menu_car)
                    .centerCrop()
                    .into(carPicView);
            
            // 照片拍摄逻辑
            photoPicker = new SinglePhotoPicker(this, ivDriveCertificate);
            photoPicker.initClickListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera or gallery, are never passed to the picker.
        if (resultCode == RESULT_OK) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_upload)
    void clickAuth() {
        // The path is read at tap time, so the most recent capture or pick is the one submitted
        // with the model read at start-up.
        String carCertificatePicPath = photoPicker.getPhotoPath();
        carAuthPresenter.saveCarModel(carCertificatePicPath, carModel);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPicker != null) {
            photoPicker.refreshImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 21: camera permission, 22: storage permission (as in ProfileEditActivity)
        if (requestCode == 21 || requestCode == 22) {
            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as a denial. On a grant, the camera file or album action that needed the
            // permission runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 21) photoPicker.prepareCameraFile(); else photoPicker.openAlbum();
            } else {
                ToastUtil.show(requestCode == 21 ? "请允许相机权限" : "请允许存储权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAuthSuccess() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
