package com.teltenex.client.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text styling helpers.
 */
public class TextStyleUtil {
    /**
     * Colours characters start..end-1 of the view's text and sets their size in sp; textSize 0
     * keeps the size.
     */
    public static void highlightText(TextView textView, int start, int end, int color, int textSize) {
        SpannableString text = new SpannableString(textView.getText());
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSize > 0) {
            text.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /**
     * Groups a phone number as 3-4-4 while it is typed: "13812345678" gives "138 1234 5678",
     * "1381" gives "138 1"; null stays null.
     */
    public static String formatPhoneSpacing(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(phone.charAt(i));
        }
        return sb.toString();
    }
}
