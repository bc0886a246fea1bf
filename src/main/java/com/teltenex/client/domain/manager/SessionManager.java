package com.teltenex.client.domain.manager;

/**
 * Declares no members; ManagerProvider.getManager returns it.
 */
public interface SessionManager {
}
