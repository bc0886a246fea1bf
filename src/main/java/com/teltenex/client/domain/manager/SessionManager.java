package com.teltenex.client.domain.manager;

/**
 * Declares no members; ManagerProvider.getSessionManager returns it.
 */
public interface SessionManager {
}
