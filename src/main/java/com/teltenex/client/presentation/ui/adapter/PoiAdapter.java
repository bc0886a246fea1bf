/*
 * Lists address search results as rows of title and address, with one row highlighted by its
 * background colour. Count, items and ids come from the poiItems list set by setPoiItems rather
 * than from the base list.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.teltenex.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索列表适配器
 */
public class PoiAdapter extends BaseListAdapter {
    private List<PoiItem> poiItems;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private int selectedColor = Color.parseColor("#f5f5f5");

    public PoiAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        // A null list becomes an empty one; before the first call poiItems is null and getCount
        // reports 0, so no rows are requested.
        this.poiItems = poiItems;
        if (this.poiItems == null) {
            this.poiItems = new ArrayList<PoiItem>(0);
        }
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems == null ? null : poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (poiItems != null && position < poiItems.size()) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_poi, parent, false);
        }

        TextView tvAddress = ViewHolderUtils.findView(convertView, R.id.tv_address);
        TextView tvName = ViewHolderUtils.findView(convertView, R.id.tv_name);
        View layoutItem = ViewHolderUtils.findView(convertView, R.id.layout_item);

        PoiItem item = poiItems.get(position);

        //显示地址
        tvAddress.setText(item.getSnippet());
        //显示标题
        tvName.setText(item.getTitle());

        //设置选中背景色
        if (selectedIndex == position) {
            // The selected row gets the light gray colour and every other row is reset to
            // transparent, since rows are recycled.
            layoutItem.setBackgroundColor(selectedColor);
        } else {
            layoutItem.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Only stores the index; the highlight changes when rows are redrawn, such as after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) { this.selectedIndex = index; }

    public int getSelectedIndex() { return selectedIndex; }
}
