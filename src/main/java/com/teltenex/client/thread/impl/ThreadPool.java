/*
 * Runs commands on a ThreadPoolExecutor whose sizes and keep-alive are set by subclasses; execute
 * returns at once.
 */
package com.teltenex.client.thread.impl;

import com.teltenex.client.model.command.Command;
import com.teltenex.client.thread.TaskExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool implements TaskExecutor {
    private ThreadPoolExecutor executor;
    /**
     * Static and unbounded, so all ThreadPool instances share it. Once the core threads are busy,
     * tasks wait here instead of starting extra threads up to the maximum.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    protected ThreadPool(
            int corePoolSize, int maxPoolSize, long keepAliveTime,
            TimeUnit unit){
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                unit, workQueue);
    }
    @Override
    public void execute(Command cmd) {
        executor.submit(cmd);
    }
}
