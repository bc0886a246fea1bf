/*
 * A settings row: it inflates its layout into itself, finds an icon, a title, a value and two
 * dividers, and configures them from the SettingItemView styleable attributes in one pass during
 * construction. After that, only the title and value texts change, through the setters, and the
 * getter returns the trimmed value text.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.client.R;

/**
 * 设置列表的自定义View
 */
public class SettingItemView extends LinearLayout {

	private ImageView icon;
	private TextView titleView;
	private TextView valueView;

	private View topDivider;
	private View bottomDivider;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this LinearLayout,
		// and the findViewById calls below can only find them because of that.
		mInflater.inflate(R.layout.xx_setting_layout, this);

		icon = findViewById(R.id.iv_left);
		titleView = findViewById(R.id.tv_left);
		valueView = findViewById(R.id.tv_right);
		topDivider = findViewById(R.id.divide_line_top);
		bottomDivider = findViewById(R.id.divide_line_bottom);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItemView);
		// styleable indices: 0 title text, 1 value text, 2 icon, 3 right icon,
		// 4 title color, 5 value color, 6 bottom divider color,
		// 7 divider left margin, 8 show top divider
		int iconId = array.getResourceId(2, 0);
		// getResourceId returns the default 0 when no icon attribute is given, so the icon is
		// removed from layout instead of leaving an empty gap.
		if (iconId == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconId);
		}
		// Without a right-icon attribute the gray arrow drawable is used. It is drawn at the end
		// of the value text, and the zeros clear the other three sides.
		int rightIconId = array.getResourceId(3, R.drawable.right_arrow_gray);
		valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				rightIconId , 0);
		
		titleView.setText(array.getText(0));
		valueView.setText(array.getText(1));
		int titleColor = array.getColor(4, 0);
		// A color of 0 is read as "not set", so the layout's own text color stays. A fully
		// transparent color therefore cannot be chosen here; the value color follows the same
		// rule.
		if (titleColor != 0) {
			titleView.setTextColor(titleColor);
		}
		int valueColor = array.getColor(5, 0);
		if (valueColor != 0) {
			valueView.setTextColor(valueColor);
		}
		// The divider color is overridden only when the attribute is present; otherwise the
		// layout's own background stays.
		if (array.hasValue(6)) {
			int dividerColor = array.getColor(6, context.getResources().getColor(R.color.line));
			bottomDivider.setBackgroundColor(dividerColor);
		}
		int dividerLeftMargin = array.getDimensionPixelSize(7, 0);
		// The cast requires the bottom divider to sit in a RelativeLayout in the inflated layout.
		// The margin is changed in place before the first layout pass.
		RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) bottomDivider
				.getLayoutParams();
		dividerParam.leftMargin = dividerLeftMargin;
		
		// The top divider is hidden unless the attribute is true.
		boolean showTopDivider = array.getBoolean(8, false);
		topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
		// Recycling must come after every read from the array.
		array.recycle();
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setValueText(String value) {
		valueView.setText(value);
	}

	public String getValueText() {
		// Surrounding whitespace is dropped, so a value of " 12 " is returned as "12".
		return valueView.getText().toString().trim();
	}
}
