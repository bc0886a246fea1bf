/*
 * Empty SessionManager implementation that adds no fields or methods of its own.
 */
package com.teltenex.client.domain.manager.impl;

import com.teltenex.client.domain.manager.SessionManager;

public class SessionManagerImpl implements SessionManager {
}
