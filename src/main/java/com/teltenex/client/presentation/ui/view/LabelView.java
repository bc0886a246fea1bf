/*
 * Stacks two centered TextViews vertically, a top line and a bottom line. Their text, color and
 * pixel size come from LabelView attributes, with defaults of the primary color at 15 sp on top
 * and gray at 12 sp below. Both children are created and added before the attributes are read, and
 * setTopText and setBottomText later replace the text.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.DensityUtils;

public class LabelView extends LinearLayout {
    private TextView topView;
    private TextView bottomView;

    public LabelView(Context context) {
        super(context);
        // With a null attribute set, obtainStyledAttributes yields no values, so both lines start
        // with null text and the defaults in init.
        init(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        topView = createTextView(context);
        addView(topView);
        bottomView = createTextView(context);
        addView(bottomView);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        topView.setText(array.getText(0));
        topView.setTextColor(array.getColor(1, getResources().getColor(R.color.colorPrimary)));
        // The 15 sp and 12 sp defaults are converted to pixels to match COMPLEX_UNIT_PX, the unit
        // that getDimension also returns.
        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(2, DensityUtils.spToPx(15.0F)));

        bottomView.setText(array.getText(3));
        bottomView.setTextColor(array.getColor(4, Color.parseColor("#a9a9a9")));
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(5, DensityUtils.spToPx(12.0F)));
        array.recycle();
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The margins are raw pixels: 10 left and right, 5 top and bottom.
        layoutParams.setMargins(10, 5, 10, 5);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public void setTopText(String text) {
        topView.setText(text);
    }

    public void setBottomText(String text) {
        bottomView.setText(text);
    }
}
