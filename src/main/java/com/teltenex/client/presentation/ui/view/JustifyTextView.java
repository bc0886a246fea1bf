package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that stretches every line except the last to the full view width by spacing out its
 * characters.
 */
public class JustifyTextView extends TextView {

    private int lineY = 0;
    private int viewWidth;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        lineY = 0;
        lineY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        // Line step follows the layout's spacing: a 40 px font height with multiplier 1.2 and add
        // 0 gives 48 px.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            // An empty line stops drawing, and no later lines are rendered.
            if(line.equals("")) {
                return;
            }

            // The last line, and any line ending in a newline, is drawn with normal spacing.
            if (i < layout.getLineCount() - 1) {
                if (isJustifiable(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, lineY, paint);
                }
            } else {
                canvas.drawText(line, 0, lineY, paint);
            }

            lineY += textHeight;
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;

        // Two leading ASCII spaces are drawn as a fixed indent and removed from the stretched part.
        if (hasLeadingSpaces(lineStart, line)) {
            canvas.drawText("  ", x, lineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        int lastIndex = line.length() - 1;
        int firstIndex = 0;

        if(line.length() > 2) {
            char c1 = line.charAt(0);
            char c2 = line.charAt(1);

            // A leading pair of ideographic spaces is drawn at natural width and skipped by the
            // stretching loop, and so left out of the gap count below.
            if(c1 == '\u3000' && c2 == '\u3000') {
                String headChar = line.substring(0, 2);
                float headWidth = StaticLayout.getDesiredWidth(headChar, getPaint());
                canvas.drawText(headChar, x, lineY, getPaint());
                x = x + headWidth;
                firstIndex = 2;
            }
        }

        // Spare width is split over the gaps between the stretched characters. A 300 px view, 280
        // px of text and 11 characters give 2 px extra after each character. A line with one
        // stretched character divides by zero, and the resulting infinite gap is never used.
        float gap = (viewWidth - width) / (lastIndex - firstIndex);

        for (int j = firstIndex; j < line.length(); j++) {
            String character = String.valueOf(line.charAt(j));
            float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, x, lineY, getPaint());
            x = x + charWidth + gap;
        }
    }

    private boolean hasLeadingSpaces(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isJustifiable(String line) {
        return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

}
