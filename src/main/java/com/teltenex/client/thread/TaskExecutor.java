/*
 * Contract for running a Command; ThreadPool implements it by submitting to its executor.
 */
package com.teltenex.client.thread;

import com.teltenex.client.model.command.Command;

public interface TaskExecutor {
    void execute(Command cmd);
}
