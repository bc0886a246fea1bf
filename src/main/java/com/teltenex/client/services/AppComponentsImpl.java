/*
 * Builds every shared service once, in its constructor, and hands them out through getters. All
 * callers of App.getComponents therefore share the same managers, executor and HTTP client. It is
 * created in App.onCreate after the static instance is set, which matters because constructing
 * AppInfo calls App.getInstance().
 */
package com.teltenex.client.services;

import com.teltenex.client.appinfo.AppInfo;
import com.teltenex.client.appinfo.Stub;
import com.teltenex.client.domain.manager.OrderManager;
import com.teltenex.client.domain.manager.SessionManager;
import com.teltenex.client.domain.manager.UserManager;
import com.teltenex.client.domain.manager.impl.OrderManagerImpl;
import com.teltenex.client.domain.manager.impl.SessionManagerImpl;
import com.teltenex.client.domain.manager.impl.UserManagerImpl;
import com.teltenex.client.network.ApiClient;
import com.teltenex.client.network.HttpApiClient;
import com.teltenex.client.thread.UiThread;
import com.teltenex.client.thread.impl.DefaultExecutor;
import com.teltenex.client.thread.impl.UiThreadImpl;

public class AppComponentsImpl implements AppComponents {

    private UserManager userManager;
    private OrderManager orderManager;
    private SessionManager sessionManager;

    private UiThread uiThread;
    private DefaultExecutor executor;

    private ApiClient apiClient;

    private AppInfo appInfo;
    private Stub stub;

    public AppComponentsImpl() {
        userManager = new UserManagerImpl();
        orderManager = new OrderManagerImpl();
        sessionManager = new SessionManagerImpl();
        uiThread = new UiThreadImpl();
        executor = new DefaultExecutor();
        apiClient = new HttpApiClient();
        // AppInfo takes its snapshot of version, network type, operator and channel here; in the
        // shown code that happens once, during App.onCreate.
        appInfo = new AppInfo();
        stub = new Stub();
    }

    @Override
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public UserManager getUserManager() {
        return userManager;
    }

    @Override
    public UiThread getUiThread(){
        return uiThread;
    }

    @Override
    public DefaultExecutor getExecutor(){
        return executor;
    }

    @Override
    public ApiClient getApiClient(){
        return apiClient;
    }
}
