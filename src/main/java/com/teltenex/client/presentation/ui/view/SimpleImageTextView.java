/*
 * A compound widget that builds an icon and a text view in code and stacks them in the orientation
 * given by the SimpleImageTextView styleable. All sizing, spacing, text and color come from
 * attributes during construction. The setters later swap only the image or the text.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.util.DensityUtils;

public class SimpleImageTextView extends LinearLayout {

	private ImageView iconView;
	private TextView textView;

	public SimpleImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		iconView = new ImageView(context);
		textView = new TextView(context);
		// The pair is centered, and the icon is added first, so it sits above or to the left of
		// the text.
		setGravity(Gravity.CENTER);
		addView(iconView);
		addView(textView);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleImageTextView);

		// styleable indices: 0 orientation, 1 image width, 2 image height,
		// 3 spacing, 4 image, 5 text size, 6 text, 7 text color
		float imageWidth = typedArray.getDimension(1, 0);
		float imageHeight = typedArray.getDimension(2, 0);

		int imageRes = typedArray.getResourceId(4, 0);
		// The 13sp default is converted to pixels here. setTextSize below uses the pixel unit so
		// that it is not scaled a second time.
		float textSize = typedArray.getDimension(5,
				DensityUtils.spToPx(13.0f));
		String text = typedArray.getString(6);
		int textColor = typedArray.getColor(7,
				Color.parseColor("#888888"));

		// The default 1 equals LinearLayout.VERTICAL, and the value is passed unchanged to
		// setOrientation.
		int orientation = typedArray.getInt(0, 1);
		float spacing = typedArray.getDimension(3, 0);

		// If only one dimension is given, the other is set to 0 rather than wrap_content. For
		// example, a width of 24px with no height gives 24 × 0.
		if (imageWidth > 0 || imageHeight > 0) {
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconParams.width = (int) imageWidth;
			iconParams.height = (int) imageHeight;
			iconView.setLayoutParams(iconParams);
		}
		// A set resource ID is positive, so 0 (absent) leaves the ImageView empty.
		if (imageRes > 0) {
			iconView.setImageResource(imageRes);
		}
		if (spacing != 0) {
			// The spacing becomes the text's top padding when the orientation is vertical and its
			// left padding otherwise, which puts the gap between the icon and the text.
			if (orientation == 1) {
				textView.setPadding(textView.getPaddingLeft(), (int) spacing,
						textView.getPaddingRight(),
						textView.getCompoundPaddingBottom());
			} else {
				textView.setPadding((int) spacing, textView.getPaddingTop(),
						textView.getPaddingRight(),
						textView.getCompoundPaddingBottom());
			}
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setText(text);
		textView.setTextColor(textColor);
		// The orientation is applied last, after both children and their padding are in place.
		setOrientation(orientation);
		typedArray.recycle();
	}

	public void setIcon(int res) {
		iconView.setImageResource(res);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setImageResource(int resourceId) {
		iconView.setImageResource(resourceId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}
}
