/*
 * Wires click handling and the avatar picture for a slide-out menu whose views live under a parent
 * view the caller supplies. setupView must run first: it stores the context and parent and
 * registers this object as the click listener on the avatar, the user-setting text and six menu
 * items. Both setMemberInfo and onClick then rely on the stored context and avatar view. onClick
 * routes each tap by view id to a new screen, a login request for result, or an event bus post.
 */
package com.teltenex.client.presentation.ui.activity.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.ContactListActivity;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.SettingActivity;
import com.teltenex.client.presentation.ui.activity.WalletActivity;
import com.teltenex.client.presentation.ui.activity.common.H5Activity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileActivity;
import com.teltenex.client.util.LogUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class SlideMenuView implements View.OnClickListener {
    
    private static final String TAG = "SlideMenuView";
    
    /**
     * Set by setupView and used to start every screen opened from onClick. It is cast to Activity
     * for the login request, so it must be an Activity when a logged-out user taps the avatar.
     */
    private Context context;
    private View viewParent;

    private ImageView ivAvatar;
    private TextView tvUserSetting;


    public void setupView(Context context, View viewParent) {
        // On a null argument only an error is logged, and the fields keep their earlier values,
        // which are null if setupView never succeeded.
        if (context == null || viewParent == null) {
            LogUtil.logError(TAG, "参数错误");
            return;
        }
        
        this.context = context;
        this.viewParent = viewParent;
        
        ivAvatar = viewParent.findViewById(R.id.iv_avatar);
        tvUserSetting = viewParent.findViewById(R.id.tv_user_set);
        
        ivAvatar.setOnClickListener(this);
        tvUserSetting.setOnClickListener(this);

        viewParent.findViewById(R.id.menu_item_order).setOnClickListener(this);
        viewParent.findViewById(R.id.menu_item_message).setOnClickListener(this);
        viewParent.findViewById(R.id.menu_item_wallet).setOnClickListener(this);
        viewParent.findViewById(R.id.menu_item_help).setOnClickListener(this);
        viewParent.findViewById(R.id.menu_item_driver).setOnClickListener(this);
        viewParent.findViewById(R.id.menu_item_setting).setOnClickListener(this);

    }
    
    /**
     * A null member or a blank head-picture URL leaves the avatar as it is. Each call builds a new
     * ImageLoader with R.drawable.blank and the stored context, so setupView must have run first.
     */
    public void setMemberInfo(Member member) {
        if (member != null) {
            String headPic = member.getHeadPic();
            if (StringUtils.isNotBlank(headPic)) {
                ImageLoader imageLoader = new ImageLoader(context, R.drawable.blank);
                imageLoader.displayImage(headPic, ivAvatar);
            }
        }
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the user-setting text share one action. A logged-in user goes to the
            // profile; otherwise login starts for result with MainActivity.REQUEST_CODE_LOGIN, so
            // that result reaches the host Activity's onActivityResult, not this class.
            case R.id.iv_avatar:
            case R.id.tv_user_set:
                if (App.getComponents().getUserManager().isLoggedIn()) {
                    context.startActivity(new Intent(context, ProfileActivity.class));
                } else {
                    ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), MainActivity.REQUEST_CODE_LOGIN);
                }
                break;
                
            case R.id.menu_item_order:
                // The order item opens no screen; it only posts the string "event_close_menu" on
                // the default EventBus.
                EventBus.getDefault().post("event_close_menu");
                break;
                
            case R.id.menu_item_message:
                context.startActivity(new Intent(context, ContactListActivity.class));
                break;
                
            case R.id.menu_item_wallet:
                context.startActivity(new Intent(context, WalletActivity.class));
                break;
                
            // Help and become-driver both open H5Activity with a title and an ApiConstants URL as
            // extras. The braces give each case its own local intent.
            case R.id.menu_item_help: {
                Intent intent = new Intent(context, H5Activity.class);
                intent.putExtra(H5Activity.KEY_TITLE, "帮助");
                intent.putExtra(H5Activity.KEY_URL, ApiConstants.HELP_URL);
                context.startActivity(intent);
                break;
            }
            case R.id.menu_item_driver: {
                Intent intent = new Intent(context, H5Activity.class);
                intent.putExtra(H5Activity.KEY_TITLE, "成为司机");
                intent.putExtra(H5Activity.KEY_URL, ApiConstants.BECOME_DRIVER);
                context.startActivity(intent);
                break;
            }
            case R.id.menu_item_setting:
                context.startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

}
