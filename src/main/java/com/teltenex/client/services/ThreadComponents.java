/*
 * Exposes the UI-thread object and the shared DefaultExecutor pool to callers of
 * App.getComponents.
 */
package com.teltenex.client.services;

import com.teltenex.client.thread.UiThread;
import com.teltenex.client.thread.impl.DefaultExecutor;

public interface ThreadComponents {
    UiThread getUiThread();
    DefaultExecutor getExecutor();
}
