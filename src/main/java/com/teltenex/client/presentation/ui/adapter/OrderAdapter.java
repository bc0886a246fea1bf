/*
 * Renders order rows with the user's avatar and display name, the order start date and the total
 * fee after a currency sign. Every item must be an OrderInfo with a non-null order detail, since
 * the date and fee are read from it without a check.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.NumberUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseListAdapter {
    private ImageLoader avatarLoader;

    public OrderAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);

        //头像加载器
        avatarLoader = new ImageLoader(context, R.drawable.avatar_women);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_order, parent, false);
        }

        ImageView ivAvatar = ViewHolderUtils.findView(convertView, R.id.iv_avatar);
        TextView tvTime = ViewHolderUtils.findView(convertView, R.id.tv_time);
        TextView tvName = ViewHolderUtils.findView(convertView, R.id.tv_name);
        // Filled with the ¥ sign followed by NumberUtil.toStringSafe of the order's total fee.
        TextView tvMoney = ViewHolderUtils.findView(convertView, R.id.tv_money);

        OrderInfo item = (OrderInfo) data.get(position);

        //显示头像
        if (item.getUserInfo() != null && item.getUserInfo().getUserDetail() != null) {
            //加载头像
            avatarLoader.displayImage(item.getUserInfo().getUserDetail().getHeadPic(), ivAvatar);
            // The name comes from getDisplayName on the user info, not from the detail that
            // supplied the avatar.
            tvName.setText(item.getUserInfo().getDisplayName());
        } else {
            // Without user info or detail, the default avatar is set directly and the name
            // cleared, so a recycled row shows no earlier user.
            ivAvatar.setImageResource(R.drawable.avatar_women);
            tvName.setText("");
        }

        //显示时间
        Long startTime = item.getOrderDetail().getStartTime();
        // A missing start time leaves the date empty instead of formatting null.
        if (startTime != null) {
            tvTime.setText(DateUtils.formatTimestamp(startTime, "yyyy/MM/dd"));
        } else {
            tvTime.setText("");
        }

        //显示金额
        tvMoney.setText("\u00a5" + NumberUtil.toStringSafe(item.getOrderDetail().getTotalFee()));

        return convertView;
    }

}
