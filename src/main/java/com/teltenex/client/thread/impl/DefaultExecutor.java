/*
 * Dividing the processor count by 0.2 multiplies it by five, so 4 processors give 20 core and 40
 * maximum threads, with a 120-second keep-alive.
 */
package com.teltenex.client.thread.impl;

import java.util.concurrent.TimeUnit;

public class DefaultExecutor extends ThreadPool {
    private static final int corePoolSize = (int)(Runtime.getRuntime().availableProcessors()/0.2);
    private static final int maxPoolSize = 2 * corePoolSize;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;
    public DefaultExecutor(){
        super( corePoolSize, maxPoolSize, 120L, timeUnit);
    }
}
