/*
 * Views that can show and hide a loading indicator during requests.
 */
package com.teltenex.client.presentation.view;

public interface LoadingView extends BaseView {

    void showLoadingView();

    void dismissLoadingView();
}
