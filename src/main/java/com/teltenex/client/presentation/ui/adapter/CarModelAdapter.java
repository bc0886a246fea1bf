/*
 * Shows car models as rows that reuse the brand row layout: the model name, an image loaded by
 * Glide with a car placeholder, and the layout's divider, which is always hidden. Items must be
 * CarModel objects or the cast in getView fails.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltenex.client.R;
import com.teltenex.client.model.api.response.CarModel;

import java.io.Serializable;
import java.util.List;

/**
 * 车型列表适配器
 */
public class CarModelAdapter extends BaseListAdapter {

    public CarModelAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the parent for layout params but not attached; since it is the brand
            // layout, the same view ids are looked up.
            convertView = inflater.inflate(R.layout.list_item_car_brand, parent, false);
        }

        ImageView ivPhoto = ViewHolderUtils.findView(convertView, R.id.iv_photo);
        TextView tvName = ViewHolderUtils.findView(convertView, R.id.tv_name);
        View divider = ViewHolderUtils.findView(convertView, R.id.view_divider);

        CarModel model = (CarModel) data.get(position);
        tvName.setText(model.getModelName());

        //加载图片并显示
        Glide.with(context).load(model.buildModelUrl()).placeholder(R.drawable.menu_car).centerCrop().into(ivPhoto);

        //隐藏分割线
        divider.setVisibility(View.GONE);

        return convertView;
    }

}
