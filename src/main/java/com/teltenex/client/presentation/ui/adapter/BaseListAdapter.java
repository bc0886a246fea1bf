/*
 * Base ListView adapter that holds a context and a list of Serializable items. A null list counts
 * as empty, and subclasses supply the row views because getView here returns null.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * ListView适配基类
 */
public class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected List<? extends Serializable> data;

    public BaseListAdapter(Context context, List<? extends Serializable> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<? extends Serializable> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or 0 when there is no list or the position is past its
        // end.
        return (data != null && position < data.size()) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
