/*
 * Views that can display a text message to the user.
 */
package com.teltenex.client.presentation.view;

/**
 * 消息提示
 */
public interface MessageView extends BaseView {

    void showMessage(String message);
}
