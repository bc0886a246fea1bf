/*
 * Receives a command's parsed result, or an error code and message.
 */
package com.teltenex.client.model.command;

public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(int errCode, String errMsg);
}
