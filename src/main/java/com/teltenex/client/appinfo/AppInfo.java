/*
 * Gathers device and app details once, at construction: platform, OS release, the package's
 * version name and code, network type, SIM operator name and channel. The constructor calls
 * App.getInstance(), so it works only after App.onCreate has set the instance.
 */
package com.teltenex.client.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.teltenex.client.application.App;
import com.teltenex.client.util.NetworkUtil;

public class AppInfo {

    private String platform = "android";//平台
    private String osVersion = Build.VERSION.RELEASE;//系统版本
    private String versionName;//应用版本名称
    private int versionCode;//应用版本号
    private String networkType;//网络类型
    private String simOperatorName;//运营商名
    private String channel;//渠道号
    public AppInfo(){
        // If the package lookup throws, versionName stays null and versionCode stays 0, but the
        // network, operator and channel fields are still filled below.
        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager().
                    getPackageInfo(App.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        networkType = NetworkUtil.getNetworkType();
        simOperatorName = NetworkUtil.getSimOperatorName();
        channel = App.getInstance().getChannel();
    }
}
