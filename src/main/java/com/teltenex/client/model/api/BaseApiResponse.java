/*
 * Plain holder of one response's code, message and success flag. The three fields are independent,
 * so success is whatever setSuccess last stored and is not worked out from code here.
 */
package com.teltenex.client.model.api;

/**
 * The server's status and message for one response; success means status 1000.
 */
public class BaseApiResponse {
    private int code;
    private String message;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
