/*
 * Loads nearby driver lists for two types. It reuses a cached list when allowed, and otherwise
 * sends a request with the member and the app's current location. Results are written to
 * DriverCache (locations, the per-type list and a timestamp from App.serverTime) before the view
 * is told, so later passive loads can reuse them. checkVersion only fires a version request and
 * reports its errors.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.DriverListCommand;
import com.teltenex.client.model.request.VersionTask;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.DriverView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.ToastUtil;

import java.util.List;

public class DriverPresenter extends BasePresenter implements DriverView {

    public DriverPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void loadDriverPage(Member member, final int type, boolean isActive, final boolean isCountTime) {
        // Both guards return after a toast, without touching the loading state or calling the
        // view.
        if (member == null) {
            ToastUtil.show("参数异常");
            return;
        }
        AMapLocation amapLocation = App.getInstance().getLocation();
        if (amapLocation == null) {
            ToastUtil.show("未知位置");
            return;
        }

        // Only a passive load that the countdown did not start may reuse the cached list. It also
        // needs the refresh not to be due and the view countdown to be above 0.
        if (!isCountTime && !isActive) {
            if (!DriverCache.getInstance().isRefreshDue(type)
                    && ((DriverResultView) view).getCountTime(type) > 0) {
                List<DriverInfo> list;
                // type 1 selects the man list; any other value selects the woman list, here and in
                // both callbacks.
                if (type == 1) {
                    list = DriverCache.getInstance().getManDrivers();
                } else {
                    list = DriverCache.getInstance().getWomanDrivers();
                }
                ((DriverResultView) view).onLoadDriverSuccess(list, type, isCountTime);
                return;
            }
            // Logged only when a passive load could not use the cache and falls through to a
            // network request.
            LogUtil.logInfo(tag, "xx--is out of time");
        }

        // Countdown-triggered reloads show no loading view, though dismissLoadingView is still
        // called when they finish.
        if (!isCountTime) {
            ((DriverResultView) view).showLoadingView();
        }

        DriverListCommand cmd = new DriverListCommand(context, member, amapLocation, type, new ApiCallback<List<DriverInfo>>() {
            @Override
            public void onSuccess(List<DriverInfo> driverInfos) {
                //save
                DriverCache.getInstance().saveLocations(driverInfos);

                // Timestamp and list are stored per type, so the cache branch above later reads
                // the list saved for the same type.
                if (type == 1) {
                    DriverCache.getInstance().setManTimestamp(App.serverTime);
                    DriverCache.getInstance().setManDrivers(driverInfos);
                } else {
                    DriverCache.getInstance().setWomanTimestamp(App.serverTime);
                    DriverCache.getInstance().setWomanDrivers(driverInfos);
                }
                ((DriverResultView) view).dismissLoadingView();
                ((DriverResultView) view).onLoadDriverSuccess(driverInfos, type, isCountTime);
            }

            @Override
            public void onError(int code, String msg) {
                ((DriverResultView) view).dismissLoadingView();
                // 错误码6002时改用上次缓存的司机列表
                if (code == 6002) {
                    // Falls back to the persisted list under a per-type key. The timestamp is
                    // refreshed as if this were a fresh load, and the failure callback is skipped.
                    List<DriverInfo> list;
                    if (type == 1) {
                        list = DriverCache.getInstance().fillDriversFromCache(null, "last_man_drivers");
                        // A null or empty fallback list falls through to onLoadDriverFailed, as
                        // does any other error code.
                        if (list != null && list.size() > 0) {
                            DriverCache.getInstance().setManTimestamp(App.serverTime);
                            ((DriverResultView) view).onLoadDriverSuccess(list, type, isCountTime);
                            return;
                        }
                    } else {
                        list = DriverCache.getInstance().fillDriversFromCache(null, "last_women_drivers");
                        if (list != null && list.size() > 0) {
                            DriverCache.getInstance().setWomanTimestamp(App.serverTime);
                            ((DriverResultView) view).onLoadDriverSuccess(list, type, isCountTime);
                            return;
                        }
                    }
                }

                ((DriverResultView) view).onLoadDriverFailed(code, msg, isCountTime);
            }
        });
        cmd.execute();
    }

    @Override
    public void checkVersion() {
        // Success is ignored; only errors reach the view, through showError.
        VersionTask task = new VersionTask(context, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        task.execute();
    }
}
