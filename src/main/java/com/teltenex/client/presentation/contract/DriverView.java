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
         * page and loadMore come back with the data so the view can tell a refresh from an
         * appended page.
         */
        void onLoadDriverSuccess(List<DriverInfo> responseData, int page, boolean loadMore);
        /**
         * loadMore lets the view undo only the request that failed.
         */
        void onLoadDriverFailed(int code, String message, boolean loadMore);
        int getCountTime(int second);
    }

    void loadDrivers();
    void loadDriverPage(Member member, int page, boolean loadMore, boolean clickLoad);
}
