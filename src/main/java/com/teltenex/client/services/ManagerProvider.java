package com.teltenex.client.services;

import com.teltenex.client.domain.manager.SessionManager;

/**
 * Exposes only the session manager, through getManager.
 */
public interface ManagerProvider {

    SessionManager getManager();

}
