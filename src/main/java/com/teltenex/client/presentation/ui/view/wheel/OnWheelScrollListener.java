package com.teltenex.client.presentation.ui.view.wheel;

/**
 * Told when the user starts and stops scrolling a WheelView.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
