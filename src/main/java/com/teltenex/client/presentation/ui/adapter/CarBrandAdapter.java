/*
 * Shows car brands as rows with a logo and a name, loading the logo through Glide with a car
 * placeholder. A divider appears only where a new first letter begins. findPositionForLetter maps
 * a letter index to the first row starting with that letter.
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
import com.teltenex.client.model.api.response.CarBrand;

import java.io.Serializable;
import java.util.List;

/**
 * 车品牌列表适配器
 */
public class CarBrandAdapter extends BaseListAdapter {

    public CarBrandAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the name, image and divider are all set again below, so
        // no old content remains.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_car_brand, parent, false);
        }

        ImageView ivPhoto = ViewHolderUtils.findView(convertView, R.id.iv_photo);
        TextView tvName = ViewHolderUtils.findView(convertView, R.id.tv_name);
        View divider = ViewHolderUtils.findView(convertView, R.id.view_divider);

        CarBrand brand = (CarBrand) data.get(position);
        tvName.setText(brand.getName());

        //加载图片并显示
        Glide.with(context).load(brand.buildUrl()).placeholder(R.drawable.menu_car).centerCrop().into(ivPhoto);

        //显示或隐藏分割线
        if (position != 0 && ((CarBrand)data.get(position - 1)).getFirstLetter() == brand.getFirstLetter()) {
            // Hidden when this brand's first letter equals the previous row's, so only the first
            // row of each letter group shows a divider.
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public int findPositionForLetter(int letter) {
        int position = -1;
        // letter is an offset from 'A': 0 gives 'A', 2 gives 'C'.
        char letterChar = (char)(letter + 'A');

        // Linear scan that returns the first matching row, or -1 when no brand starts with that
        // letter.
        for(int i = 0; i < getCount(); i++) {
            CarBrand brand = (CarBrand) data.get(i);
            if (brand.getFirstLetter() == letterChar) {
                position = i;
                break;
            }
        }

        return position;
    }

}
