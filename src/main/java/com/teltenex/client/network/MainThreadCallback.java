/*
 * Wraps a ResponseCallback so that each onSuccess or onError call is posted to the main thread and
 * runs there later, not on the calling thread. The arguments are captured in a Runnable at call
 * time.
 */
package com.teltenex.client.network;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCallback<T> implements ResponseCallback<T> {

    /**
     * Bound explicitly to the main Looper, so the wrapper can be built on any thread, including
     * OkHttp callback threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ResponseCallback<T> callback;

    public MainThreadCallback(ResponseCallback<T> callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(T data) {
        mainHandler.post(new SuccessRunnable(data));
    }

    @Override
    public void onError(int code, String msg) {
        mainHandler.post(new ErrorRunnable(code, msg));
    }

    private class SuccessRunnable implements  Runnable{

        private T data;
        public SuccessRunnable(T data){
            this.data = data;
        }
        @Override
        public void run() {
            callback.onSuccess(data);
        }
    }

    private class ErrorRunnable implements  Runnable{

        private int code;
        private String message;

        public ErrorRunnable(int code, String message){
            this.code = code;
            this.message = message;
        }
        @Override
        public void run() {
            callback.onError(code, message);
        }
    }
}
