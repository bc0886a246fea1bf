/*
 * Holds a command's context, UI thread and executor; execute() hands the command itself to the
 * executor, which then calls its run().
 */
package com.teltenex.client.model.command;

import android.content.Context;

import com.teltenex.client.thread.TaskExecutor;
import com.teltenex.client.thread.UiThread;

public abstract class BaseCommand implements Command {

    protected UiThread scheduler;
    protected TaskExecutor executor;
    protected Context context;

    public BaseCommand(Context context, UiThread scheduler, TaskExecutor executor) {
        // Keeps the application context, so a command holds no short-lived Activity; a null
        // context fails here.
        this.context = context.getApplicationContext();
        this.scheduler = scheduler;
        this.executor = executor;
    }

    public void execute() {
        executor.execute(this);
    }

}
