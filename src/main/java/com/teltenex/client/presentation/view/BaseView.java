package com.teltenex.client.presentation.view;

/**
 * 最基础的View接口
 */
public interface BaseView {
}
