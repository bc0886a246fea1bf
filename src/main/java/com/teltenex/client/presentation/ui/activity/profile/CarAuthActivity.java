/*
 * First step of car authentication. The auth button opens CarBrandListActivity to pick a car
 * model, and the chosen model is forwarded to CarAuthDetailActivity for the certificate upload.
 * The two request codes chain these screens: a pick result starts the detail screen, and the
 * detail screen's OK result is passed on to this activity's own caller before it closes.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.car.CarBrandListActivity;

public class CarAuthActivity extends BaseAuthActivity {

    /**
     * These codes tell the two results arriving in onActivityResult apart, so they must stay
     * distinct from each other.
     */
    private static final int REQUEST_CODE_CAR_AUTH = 102;
    private static final int REQUEST_CODE_CAR_CHOICE = 101;

    @BindView(R.id.iv_video)
    ImageView ivVideo;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_auth);
        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {

    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_auth)
    void clickAuth() {
        launch(CarBrandListActivity.class, REQUEST_CODE_CAR_CHOICE);
    }
    
    /**
     * Only RESULT_OK with non-null data is handled, so cancelled picks are ignored. A result for
     * REQUEST_CODE_CAR_AUTH (102) is handed back to ProfileActivity and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CAR_CHOICE:
                    // The model travels under the key "CarChoice" in both directions: the picker
                    // returns it under that key, and CarAuthDetailActivity reads it back under the
                    // same key. Renaming the key on one side breaks the hand-off.
                    CarModel carModel = (CarModel)data.getSerializableExtra("CarChoice");
                    
                    Intent intent = new Intent(this, CarAuthDetailActivity.class);
                    intent.putExtra("CarChoice", carModel);
                    startActivityForResult(intent, REQUEST_CODE_CAR_AUTH);
                    break;
                case REQUEST_CODE_CAR_AUTH:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
