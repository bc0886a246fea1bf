package com.teltenex.client.domain.manager;

import com.teltenex.client.session.SessionStore;

/**
 * The logged-in member, reached through App.getComponents().getUserManager().
 */
public interface UserManager extends SessionStore {
}
