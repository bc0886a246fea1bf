/*
 * Builds a horizontal row from LabelTextView XML attributes: a label TextView followed by a value
 * TextView that takes the leftover width. All styling is read once in init. The setters later
 * change each view's text or color, or add a right-side drawable to the value.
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

public class LabelTextView extends LinearLayout {
    private TextView labelView, valueView;

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attributes are read by their position in R.styleable.LabelTextView (0 to 8), so reordering
     * that declaration changes which value lands where.
     */
    private void init(Context context, AttributeSet attrs) {
        // The 16 sp default is converted to pixels because getDimension returns pixels and both
        // setTextSize calls below use COMPLEX_UNIT_PX.
        int defaultTextSize = DensityUtils.spToPx(16.0F);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView);
        String labelText = array.getString(0);
        String valueText = array.getString(1);
        // Only an exact Gravity.LEFT keeps the value left-aligned; any other value, such as CENTER
        // or START, right-aligns it.
        int gravity = array.getInt(3, Gravity.LEFT);
        float valueLeftMargin = array.getDimension(2, 0);
        boolean single = array.getBoolean(4, true);

        labelView = new TextView(context);
        float labelTextSize = array.getDimension(6, defaultTextSize);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        labelView.setTextColor(array.getColor(5, Color.GRAY));

        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        labelView.setLayoutParams(labelParams);

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(8, defaultTextSize));
        valueView.setTextColor(array.getColor(7, Color.parseColor("#808080")));
        valueView.setSingleLine(single);
        if (gravity == Gravity.LEFT) {
            valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        LayoutParams valueParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value view fill whatever width the label leaves, so right gravity
        // pushes its text to the end of the row.
        valueParams.weight = 1;
        valueView.setLayoutParams(valueParams);

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(labelView);
        addView(valueView);

        labelView.setText(labelText);
        valueView.setText(valueText);

        // These params replace the ones above, keeping weight 1 and adding the margin.
        if (valueLeftMargin > 0) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = (int) valueLeftMargin;
            valueView.setLayoutParams(layoutParams);
        }

        setOrientation(HORIZONTAL);
        // The attribute array is recycled only after the last read; it must not be used after
        // this.
        array.recycle();
    }

    public void setLabelText(String label) {
        labelView.setText(label);
    }

    public void setValueText(String value) {
        valueView.setText(value);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    /**
     * The padding of 10 is in raw pixels. Any other compound drawables on the value view are
     * cleared, leaving only the one on the right.
     */
    public void setValueRightDrawable(int drawableId) {
        valueView.setCompoundDrawablePadding(10);
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }
}
