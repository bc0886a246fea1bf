/*
 * Declares no methods; AppComponentsImpl supplies an instance through getUiThread.
 */
package com.teltenex.client.thread;

public interface UiThread {
}
