/*
 * Implements UiThread by holding a Handler bound to the main thread's Looper.
 */
package com.teltenex.client.thread.impl;

import android.os.Handler;
import android.os.Looper;

import com.teltenex.client.thread.UiThread;

public class UiThreadImpl implements UiThread{

    private Handler handler = new Handler(Looper.getMainLooper());
}
