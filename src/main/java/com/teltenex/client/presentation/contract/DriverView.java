package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

import java.util.List;

/**
 * Driver list loading with paging.
 */
public interface DriverView {
    interface DriverResultView extends LoadingView, MessageView {
        /**
         * type and isCountTime come back with the data so the view can tell which list loaded and
         * whether the countdown started the load.
         */
        void onLoadDriverSuccess(List<DriverInfo> responseData, int type, boolean isCountTime);
        /**
         * isCountTime lets the view stay quiet when a countdown load fails.
         */
        void onLoadDriverFailed(int code, String message, boolean isCountTime);
        int getCountTime(int type);
    }

    void checkVersion();
    void loadDriverPage(Member member, int type, boolean isActive, boolean isCountTime);
}
