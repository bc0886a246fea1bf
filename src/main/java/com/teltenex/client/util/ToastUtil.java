package com.teltenex.client.util;

import android.widget.Toast;

import com.teltenex.client.application.App;

/**
 * Short toast on the application context.
 */
public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
