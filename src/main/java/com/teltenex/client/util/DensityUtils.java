package com.teltenex.client.util;

import android.content.Context;

import com.teltenex.client.application.App;

public class DensityUtils {
    /**
     * based on device density info and principle dp to px
     */
    public static int dpToPx(float dpValue) {
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive input: 11dp at density 1.5
        // is 16.5 + 0.5 = 17px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * based on device density info and principle sp to px
     */
    public static int spToPx(float spValue) {
        return spToPx(App.getInstance(), spValue);
    }

    /**
     * based on device density info and principle sp to px
     */
    public static int spToPx(Context context, float spValue) {
        // scaledDensity also reflects the user's font size setting, so sp results can differ from
        // dpToPx.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * get device screen width
     */
    public static int getScreenWidth() {
        return App.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
