/*
 * Builds a menu row from a 24 dp square icon followed by 14 sp gray text, both taken from
 * MenuTextView attributes. setIcon and setText change them later.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.DensityUtils;

/**
 * 图标加文字的菜单项view
 */

public class MenuTextView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        iconView = new ImageView(context);
        textView = new TextView(context);

        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(iconView);
        addView(textView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView);
        // A missing icon attribute yields 0, and setImageResource(0) leaves the icon empty.
        int iconId = typedArray.getResourceId(0, 0);
        String text = typedArray.getString(1);

        int iconWidth = DensityUtils.dpToPx(24.0F);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;
        // The margins scale with the icon size. If 24 dp is 72 px, the icon gets a 72 px left
        // margin and a 36 px gap before the text.
        layoutParams.rightMargin = iconWidth / 2;
        layoutParams.leftMargin = iconWidth;
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(iconId);

        // The single-argument setTextSize takes scaled pixels, so this is 14 sp.
        textView.setTextSize(14);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#888888"));
        setOrientation(HORIZONTAL);
        typedArray.recycle();
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
