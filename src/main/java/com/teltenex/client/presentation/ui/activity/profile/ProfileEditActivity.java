/*
 * Shows a profile form in one of two modes chosen by the "IsRegister" extra: collecting basic info
 * for a new account, or editing the logged-in member's profile. Sex, height, weight and birthday
 * are picked on choice screens started for a result, and onActivityResult writes each returned
 * value back by its request code; any other code goes to the photo picker of the current mode.
 * Photos from either picker are uploaded through the presenter, whose callbacks store the avatar
 * URL or add the photo to the grid. register validates the form before sending it, clickSave sends
 * the current values as shown, and the presenter reports back through onRegisterSuccess or
 * onSaveSuccess.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.contract.ProfileView;
import com.teltenex.client.presentation.presenter.ProfilePresenter;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.activity.common.DateChoiceActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.client.presentation.ui.other.photo.PhotoGridPicker;
import com.teltenex.client.presentation.ui.other.photo.SinglePhotoPicker;
import com.teltenex.client.presentation.ui.view.NavigationView;
import com.teltenex.client.presentation.ui.view.SettingItemView;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.api.response.ProfileInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProfileEditActivity extends BaseActivity implements ProfileView.ProfileSaveView {

    /**
     * Request codes for the four choice screens; onActivityResult hands every other code to the
     * mode's photo picker.
     */
    private static final int REQUEST_CODE_SEX = 101;
    private static final int REQUEST_CODE_HIGH = 102;
    private static final int REQUEST_CODE_WEIGHT = 103;
    private static final int REQUEST_CODE_BIRTHDAY = 104;

    /**
     * The order is significant: clickChoiceSex preselects index 1 only for the second label, and
     * both fillProfileInfo and the save paths map the first label to a man, sex 1.
     */
    private static final String[] sexItems = new String[] { "男", "女" };
    private String[] highItems;
    private String[] weightItems;
    private ImageLoader imageLoader;
    private ProfileView profilePresenter;

    /**
     * Read once in onCreate; it decides which picker exists and which of register or clickSave
     * applies.
     */
    private boolean isRegister = false;
    private String phone;
    private PhotoGridPicker photoGridPicker;
    private Button btnRegister;
    private ImageView ivAvatar;
    /**
     * Set only in register mode, by a successful avatar upload; register refuses to continue while
     * it is blank.
     */
    private String photoUrl;
    /**
     * Set only in edit mode; getPhoto falls back to this member's head picture.
     */
    private Member loginMember;

    @BindView(R.id.item_name)
    SettingItemView itemNameView;
    @BindView(R.id.item_sex)
    SettingItemView itemSexView;
    @BindView(R.id.item_birthday)
    SettingItemView itemBirthdayView;
    @BindView(R.id.item_high)
    SettingItemView itemHighView;
    @BindView(R.id.item_weight)
    SettingItemView itemWeightView;

    @BindView(R.id.grid_view_photo)
    GridView gridView;

    @BindView(R.id.edit_nick_name)
    EditText editNickName;
    private SinglePhotoPicker photoPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // Binding must happen before setupView, because fillProfileInfo and the grid setup use the
        // bound fields.
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(this, 0);
        profilePresenter = new ProfilePresenter(this, this);

        // A missing extra defaults to false, which means edit mode.
        isRegister = getIntent().getBooleanExtra("IsRegister", false);
        setupView();
    }

    private void setupView() {
        if (isRegister) {//注册页面
            // The phone is only read here, so in edit mode it stays null in every ProfileInfo that
            // is built.
            phone = getIntent().getStringExtra("Phone");

            NavigationView navigationView = findViewById(R.id.navigation_view);
            navigationView.setTitle("添加基本信息");
            navigationView.setBackIcon(R.drawable.icon_close);
            navigationView.setRightText("");

            findViewById(R.id.layout_register).setVisibility(View.VISIBLE);
            btnRegister = findViewById(R.id.btn_next);
            ivAvatar = findViewById(R.id.iv_avatar);

            btnRegister.setVisibility(View.VISIBLE);

            photoPicker = new SinglePhotoPicker(this, ivAvatar);
            photoPicker.setCropEnabled(true);
            photoPicker.setOnTakeListener(mOnTakeListener);
            // Only registration mode creates photoPicker, and only edit mode creates photoGridPicker.
            // Code that touches either must check isRegister or null.
            photoPicker.initClickListener();
        } else {//编辑资料页面
            loginMember = App.getInstance().getComponents().getUserManager().getMember();
            // With no logged-in member the screen toasts and finishes, leaving photoGridPicker and
            // loginMember null.
            if (loginMember == null) {
                ToastUtil.show("请先登录");
                finish();
            } else {
                fillProfileInfo(loginMember);

                String photoStr = loginMember.getPicList();
                // The picture list is split on semicolons, e.g. "a.jpg;b.jpg" gives [a.jpg,
                // b.jpg]; a blank string gives a null list to setPhotos.
                List<String> photos = StringUtils.isNotBlank(photoStr) ? Arrays.asList(StringUtils.split(photoStr, ";")) : null;

                gridView.setVisibility(View.VISIBLE);
                photoGridPicker = new PhotoGridPicker(this, gridView);
                photoGridPicker.setOnTakeListener(mOnTakeListener);
                photoGridPicker.setPhotos(photos);
            }
        }
    }

    public void fillProfileInfo(Member loginMember) {
        if (loginMember != null) {
            editNickName.setText(loginMember.getNickname());
            itemSexView.setValueText(loginMember.isMan() ? "男" : "女");
            itemBirthdayView.setValueText(loginMember.getBirthday());
            // Appending the unit gives the same shape as the wheel items, e.g. 175 becomes
            // "175cm", so the save paths can later strip the last two characters.
            itemHighView.setValueText(NumberUtil.toStringSafe(loginMember.getHeight()) + "cm");
            itemWeightView.setValueText(NumberUtil.toStringSafe(loginMember.getWeight()) + "kg");
        }
    }

    /**
     * Both pickers share this listener, so every photo taken in either mode is uploaded as an
     * avatar by path.
     */
    private SinglePhotoPicker.OnTakeListener mOnTakeListener = new SinglePhotoPicker.OnTakeListener() {

        @Override
        public void onTake(String path) {
            //上传头像
            profilePresenter.uploadAvatar(path);
        }
    };

    @Override
    public void onUploadAvatarSuccess(String path, String photoUrl) {
        // Register mode keeps only the latest URL as the avatar; edit mode adds each uploaded
        // photo to the grid alongside its local path.
        if (isRegister) {
            this.photoUrl = photoUrl;
        } else if (photoGridPicker != null) {
            photoGridPicker.addPhoto(path, photoUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are dropped entirely, including those meant for the photo pickers.
        if (resultCode == RESULT_OK) {
            String value = "";
            if (data != null) {
                // The value stays "" only when no data comes back; an intent without the extra can
                // still yield null here.
                value = data.getStringExtra("choice_value");
            }
            switch (requestCode) {
                case REQUEST_CODE_SEX:
                    itemSexView.setValueText(value);
                    break;
                case REQUEST_CODE_HIGH:
                    itemHighView.setValueText(value);
                    break;
                case REQUEST_CODE_WEIGHT:
                    itemWeightView.setValueText(value);
                    break;
                case REQUEST_CODE_BIRTHDAY:
                    itemBirthdayView.setValueText(value);
                    break;
                default: {
                    if (isRegister) {
                        photoPicker.onActivityResult(requestCode, resultCode, data);
                    } else {
                        photoGridPicker.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            }
        }
    }

    @OnClick(R.id.item_sex)
    void clickChoiceSex() {
        Intent intent = new Intent(this, WheelChoiceActivity.class);
        intent.putExtra("items", sexItems);
        // Preselects the second entry only when the current value equals the second label; a blank
        // or any other value starts at index 0.
        intent.putExtra("index", StringUtils.equals(itemSexView.getValueText(), "女") ? 1 : 0);
        intent.putExtra("cyclic", false);
        startActivityForResult(intent, REQUEST_CODE_SEX);
    }

    @OnClick(R.id.item_high)
    void clickChoiceHigh() {
        // Built once and reused: 81 entries from "140cm" to "220cm". Index 35 always preselects
        // "175cm", whatever value is currently shown.
        if (highItems == null){
            highItems = new String[81];
            for (int i = 0; i < highItems.length; i++) {
                highItems[i] = String.format("%scm", 140 + i);
            }
        }
        Intent intent = new Intent(this, WheelChoiceActivity.class);
        intent.putExtra("items", highItems);
        intent.putExtra("index", 35);
        startActivityForResult(intent, REQUEST_CODE_HIGH);
    }

    @OnClick(R.id.item_weight)
    void clickChoiceWeight() {
        if (weightItems == null){
            // 60 entries from "40kg" to "99kg"; index 10 always preselects "50kg".
            weightItems = new String[60];
            for (int i = 0; i < weightItems.length; i++) {
                weightItems[i] = String.format("%skg", 40 + i);
            }
        }
        Intent intent = new Intent(this, WheelChoiceActivity.class);
        intent.putExtra("items", weightItems);
        intent.putExtra("index", 10);
        startActivityForResult(intent, REQUEST_CODE_WEIGHT);
    }

    @OnClick(R.id.item_birthday)
    void clickChoiceBirthday() {
        Intent intent = new Intent(this, DateChoiceActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BIRTHDAY);
    }

    @OnClick(R.id.btn_next)
    void register() {
        // The checks run in on-screen order, and the first blank field shows its toast and stops,
        // so the avatar upload is required before anything else.
        if (StringUtils.isBlank(photoUrl)) {
            ToastUtil.show("请上传头像");
            return;
        }
        String nickname = editNickName.getText().toString().trim();
        if (StringUtils.isBlank(nickname)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        String sex = itemSexView.getValueText();
        if (StringUtils.isBlank(sex)) {
            ToastUtil.show("请选择性别");
            return;
        }
        String birthday = itemBirthdayView.getValueText();
        if (StringUtils.isBlank(birthday)) {
            ToastUtil.show("请选择生日");
            return;
        }
        String high = itemHighView.getValueText();
        if (StringUtils.isBlank(high)) {
            ToastUtil.show("请选择身高");
            return;
        }
        String weight = itemWeightView.getValueText();
        if (StringUtils.isBlank(weight)) {
            ToastUtil.show("请选择体重");
            return;
        }

        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setPhone(phone);
        profileInfo.setPhoto(photoUrl);
        profileInfo.setNickname(nickname);
        // Any value other than the first sex label is sent as 0.
        profileInfo.setSex(StringUtils.equals(sex, "男") ? 1 : 0);
        // The age is computed from the birthday string, so both fields always come from the same
        // input.
        profileInfo.setAge(DateUtils.yearsSince(birthday));
        profileInfo.setBirthday(birthday);
        //去除cm单位
        profileInfo.setHeight(NumberUtil.parseIntOrDefault(StringUtils.substring(high, 0, high.length() - 2), 160));
        //去除kg单位
        profileInfo.setWeight(NumberUtil.parseIntOrDefault(StringUtils.substring(weight, 0, weight.length() - 2), 100));

        // Height and weight above drop their last two characters, e.g. "175cm" becomes "175" and
        // then 175; text that fails to parse falls back to 160 cm and 100 kg.
        profilePresenter.register(profileInfo);
    }

    @Override
    public void onRegisterSuccess() {
        // After registration the user goes to the login screen, and this screen closes so that
        // back does not return to the form.
        launch(LoginActivity.class);
        finish();
    }

    @Override
    public void onSaveSuccess() {
        // RESULT_OK tells the calling screen that the profile changed.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.navigation_left_tv, R.id.navigation_left_iv})
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_tv)
    void clickSave() {
        // Unlike register, nothing here is checked for blanks; the shown values are sent, and only
        // the height and weight parsing has defaults.
        String nickname = editNickName.getText().toString().trim();
        String sex = itemSexView.getValueText();
        String birthday = itemBirthdayView.getValueText();
        String high = itemHighView.getValueText();
        String weight = itemWeightView.getValueText();

        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setPhone(phone);
        // The grid's photo list fills pics, and getPhoto then picks the head photo from that same
        // list.
        profileInfo.setPics(photoGridPicker.getPhotoPaths());
        profileInfo.setPhoto(getPhoto(profileInfo.getPics()));
        profileInfo.setNickname(nickname);
        profileInfo.setSex(StringUtils.equals(sex, "男") ? 1 : 0);
        profileInfo.setAge(DateUtils.yearsSince(birthday));
        profileInfo.setBirthday(birthday);
        //去除cm单位
        profileInfo.setHeight(NumberUtil.parseIntOrDefault(StringUtils.substring(high, 0, high.length() - 2), 160));
        //去除kg单位
        profileInfo.setWeight(NumberUtil.parseIntOrDefault(StringUtils.substring(weight, 0, weight.length() - 2), 100));

        profilePresenter.saveProfile(profileInfo);
    }

    /**
     * Returns the first semicolon-separated entry that BitmapUtils.isInvalidPic does not reject,
     * e.g. for "x;y" with x rejected it returns y; when none qualify or the list is blank it uses
     * the member's head picture.
     */
    private String getPhoto(String photos) {
        String headPhoto = null;
        if (StringUtils.isNotBlank(photos)) {
            String[] photoArr = StringUtils.split(photos, ";");
            if (photoArr != null && photoArr.length > 0) {
                for (String photo : photoArr) {
                    if (!BitmapUtils.isInvalidPic(photo)) {
                        headPhoto = photo;
                        break;
                    }
                }
            }
        }
        if (headPhoto == null) {
            headPhoto = loginMember.getHeadPic();
        }
        return headPhoto;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only register mode owns a SinglePhotoPicker, so only that mode asks it to refresh its
        // image.
        if (isRegister && photoPicker != null) {
            photoPicker.refreshImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 21: camera permission, 22: storage permission
        if (requestCode == 21) {
            // Only the first grant result is read; a granted camera request lets the picker
            // prepare its capture file, and a refusal shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPicker.prepareCameraFile();
            } else {
                ToastUtil.show("请允许相机权限");
            }
        } else if (requestCode == 22) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPicker.openAlbum();
            } else {
                ToastUtil.show("请允许存储权限");
            }
        } else {
            // Codes other than the camera and storage requests go to the base activity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
