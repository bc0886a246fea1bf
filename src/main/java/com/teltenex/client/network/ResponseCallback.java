/*
 * Receives a request's outcome: data on success, or a code and a message.
 */
package com.teltenex.client.network;

public interface ResponseCallback<T> {
    void onSuccess(T data);
    void onError(int code, String msg);
}
