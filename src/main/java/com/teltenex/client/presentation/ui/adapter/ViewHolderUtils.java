/*
 * Caches child views found by id in a SparseArray kept in the row view's tag, so each id is
 * searched once per row view.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder查找工具
 */
public class ViewHolderUtils {

    public static <T extends View> T findView(View view, int id) {
        // The row's tag must be unset or already this cache.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }


}
