package com.teltenex.client.services;

import com.teltenex.client.domain.manager.SessionManager;
import com.teltenex.client.domain.manager.UserManager;

/**
 * Exposes the session manager and the logged-in member's store.
 */
public interface ManagerProvider {

    SessionManager getSessionManager();

    UserManager getUserManager();

}
