/*
 * Declares a marker interface with no methods, so implementing it requires nothing.
 */
package com.teltenex.client.session;

public interface SessionListener {
}
