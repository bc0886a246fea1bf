/*
 * A vertical index strip that draws 27 entries ("#" then A–Z) from top to bottom, each in an
 * equal-height slot, and maps a touch's Y position to the slot under it. onLayout sizes the slots
 * and the text, and onDraw and onTouchEvent both depend on the itemHeight it stores. Touch down
 * and move report the current entry through onSelect, and lifting the finger reports it through
 * onMoveUp.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表快速索引"|A-Z|"
 */
public class SideBar extends View {

	public interface OnLetterSelectListener {

		/**
		 * 抬起
		 */
		void onMoveUp(String letter);

		/**
		 * 字母选中
		 */
		void onSelect(String letter);
	}

	// top -> bottom
	private static final String[] letters = new String[] { "#", "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private float touchX, touchY;
	private OnLetterSelectListener listener;

	private int width, height;

	private Rect textBounds;
	private Paint paint;

	/**
	 * Height of one slot: the view height divided by the 27 entries. It stays 0 until the first
	 * changed layout.
	 */
	private float itemHeight;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public SideBar(Context context) {
		super(context);
		initPaint(context);
	}

	private void initPaint(Context context) {
		textBounds = new Rect();
		paint = new Paint();
		paint.setColor(Color.parseColor("#eb8325"));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 避免反复计算尺寸
		if (changed) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			itemHeight = 1.0f * height / letters.length;
			int textSize = (int) (0.75f * (width > itemHeight ? itemHeight
					: width));
			paint.setTextSize(textSize);
		}
	}

	private void drawLetters(Canvas canvas) {

		for (int i = 0; i < letters.length; i++) {
			String letter = letters[i];
			paint.getTextBounds(letter, 0, letter.length(), textBounds);
			// The glyph is centered horizontally. Because drawText takes a baseline, adding half
			// of (slot height + text height) centers it vertically. Example: i = 1, itemHeight 20
			// and text height 11 give y = 20 + 15.5 = 35.5.
			float x = (width - textBounds.width()) / 2.0f;
			float y = i * itemHeight
					+ (itemHeight + textBounds.height()) / 2.0f;
			canvas.drawText(letter, x, y, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLetters(canvas);
	}

	private String getHint() {
		// The cast truncates toward zero. With itemHeight 20, touchY 45 gives index 2 ("B"), and
		// touchY -5 gives 0 ("#"). Positions at or past the bottom return null, and the listener
		// receives that null.
		int index = (int) (touchY / itemHeight);
		if (index >= 0 && index < letters.length) {
			return letters[index];
		} else {
			return null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down, move and up are consumed so that the rest of the gesture keeps arriving here;
		// other actions such as cancel go to View.
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			// A finger dragged left past the view's edge (negative X) reports onMoveUp instead of
			// onSelect. At exactly X = 0 neither callback fires.
			if (listener != null && touchX > 0) {
				listener.onSelect(getHint());
			}
			if (listener != null && touchX < 0) {
				listener.onMoveUp(getHint());
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only Y is refreshed, because the up event only needs the entry under the finger.
			touchY = event.getY();
			if (listener != null) {
				listener.onMoveUp(getHint());
			}
			break;
		default:
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void setOnSelectListener(OnLetterSelectListener listener) {
		this.listener = listener;
	}
}
