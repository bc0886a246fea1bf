/*
 * A Runnable, so the executor can run any command.
 */
package com.teltenex.client.model.command;

public interface Command extends Runnable {

}
