/*
 * Inflates a title bar into itself, made of left icon and text, a title, and right icon and text.
 * init fills these from NavigationView attributes. Callers can later change the title, the right
 * text and its color, or the back icon. updateRightText hides the right text whenever it is blank.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 导航栏View
 */

public class NavigationView extends LinearLayout {
    private ImageView leftIcon;
    private TextView titleText;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xx_navigation_layout, this);

        leftIcon = findViewById(R.id.navigation_left_iv);
        leftText = findViewById(R.id.navigation_left_tv);
        titleText = findViewById(R.id.navigation_title_tv);
        rightIcon = findViewById(R.id.navigation_right_iv);
        rightText = findViewById(R.id.navigation_right_tv);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        // Indices 10 to 15 are positions in R.styleable.NavigationView. Without the attributes,
        // the left icon is back_selector and the right one is blank.
        leftIcon.setImageResource(array.getResourceId(13, R.drawable.back_selector));
        rightIcon.setImageResource(array.getResourceId(14, R.drawable.blank));

        leftText.setText(array.getText(10));
        rightText.setText(array.getText(11));
        titleText.setText(array.getText(12));

        rightText.setTextColor(array.getColor(15, context.getResources().getColor(R.color.white_gray_selected)));
        array.recycle();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text) {
        // A color of 0 tells updateRightText to keep the current color, so this changes only the
        // text and its visibility.
        updateRightText(text, 0);
    }

    public void updateRightText(String text, int textColor) {
        // isBlank is true for null, empty or whitespace-only text such as "  ". The view is
        // hidden, but the text is still set.
        if (StringUtils.isBlank(text)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setText(text);
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
    }

    /**
     * Switching to an icon hides the left text, so the two never show together after this call.
     */
    public void setBackIcon(int resId) {
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resId);
        leftText.setVisibility(View.GONE);
    }
}
