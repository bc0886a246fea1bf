/*
 * Application subclass that, when the process starts, publishes itself as a static singleton and
 * then builds the shared service components, the crash handler, the screen metrics and the chat
 * SDK, in that order. Other classes reach it through getInstance and getComponents, and read its
 * static fields such as screen size and serverTime. It also holds the last location given to it,
 * reads manifest meta-data and builds a fixed customer-service contact.
 */
package com.teltenex.client.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.services.AppComponents;
import com.teltenex.client.services.AppComponentsImpl;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.im.ChatCacheManager;
import com.teltenex.client.presentation.im.support.ImInitializer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;

public class App extends Application{

    private AppComponents components;
    /**
     * Starts at 0; HttpApiClient overwrites it with each positive serverTime found in an API
     * response.
     */
    public static long serverTime;

    public static App getInstance() {
        return instance;
    }
    /**
     * Valid only after onCreate has assigned instance; an earlier call dereferences a null
     * instance and throws NullPointerException.
     */
    public static AppComponents getComponents() { return instance.components;}

    private void initComponents(){
        components = new AppComponentsImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initComponents, because AppComponentsImpl builds an AppInfo whose
        // constructor calls App.getInstance() and getChannel().
        instance = this;
        initComponents();
        initCrashHandler();
        initScreen();
        initIm();
    }

    private void initCrashHandler(){
        CrashHandler.getInstance().init(getApplicationContext());
    }

    private static App instance;

    /**
     * Null until setLocation is called; afterwards it holds the same AMapLocation object last
     * passed in.
     */
    private AMapLocation location;


    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location){this.location = location;}


    public String getChannel(){
        return getMetaData("UMENG_CHANNEL");
    }

    /**
     * Returns "" when the package lookup throws, and null when the key is absent from the
     * meta-data bundle.
     */
    public String getMetaData(String key){
        String value = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return  value;
    }

    /**
     * Together with screenHeight and screenDensity, set from the display metrics by initScreen
     * during onCreate; they stay 0 before that.
     */
    public static int screenWidth;

    public static int screenHeight;

    public static float screenDensity;

    private void initScreen() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    private void initIm(){
        EMOptions options = new EMOptions();
        options.setGCMNumber("123456");
        options.setMipushConfig("123456", "123456");
        options.setHuaweiPushAppId("123456");
        EMClient.getInstance().init(getApplicationContext(), options);
        EMClient.getInstance().setDebugMode(true);
        EMLog.debugMode = true;
        ChatCacheManager.getInstance().init(getApplicationContext());
        ImInitializer.init(getApplicationContext());
    }

    /**
     * Builds a new contact on each call, with a fixed uid and remark name and the free flag set to
     * 0. The Member copies that uid and name, and its avatar is whatever the preference cache
     * holds under service_im_avatar at call time.
     */
    public DriverInfo getCustomerService(){
        DriverInfo cs = new DriverInfo();
        cs.setUid("100011104");
        cs.setRemarkName("客服");
        cs.setIsFree2C(0);
        Member member = new Member();
        member.setUid(cs.getUid());
        member.setNickname(cs.getRemarkName());
        member.setHeadPic(PreferenceUtil.getCache("service_im_avatar"));
        cs.setUserDetail(member);
        return cs;
    }
}
