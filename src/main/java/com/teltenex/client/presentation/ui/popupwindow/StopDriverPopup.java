/*
 * Popup that displays driver details supplied by the caller. showDriverInfo only fills the avatar,
 * title and message, and showAtCenter is a separate call that places the window in the center of
 * the parent.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;

/**
 * This popup shows a driver's avatar, title and message. btn_ok dismisses it and then reports null
 * to the base Callback.
 */
public class StopDriverPopup extends BasePopupWindow
        implements View.OnClickListener {
    private Context context;
    private ImageView avatarView;
    private TextView titleText;
    private TextView messageText;

    public StopDriverPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_order_stop_driver, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // No background drawable is set, and focusable is not changed here, so the base
        // constructor's focusable flag stays on.
        setBackgroundDrawable(null);
        this.context = context;
    }

    @Override
    public void initViews() {
        // Views are taken during construction, so showDriverInfo can be called before the popup is
        // shown.
        avatarView = (ImageView) findView(R.id.iv_avatar);
        titleText = (TextView) findView(R.id.tv_title);
        messageText = (TextView) findView(R.id.tv_message);

        findView(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void showAtCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void showDriverInfo(String title, String message, String avatar) {
        // A new ImageLoader is built on every call, with R.drawable.avatar_women as its second
        // argument; the avatar string goes straight to displayImage.
        new ImageLoader(context,R.drawable.avatar_women).displayImage(avatar, avatarView);
        titleText.setText(title);
        messageText.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parent:
                dismiss();
                break;
            case R.id.btn_ok:
                dismiss();
                if(callback!=null){
                    callback.onResult(null);
                }
                break;
        }
    }
}
