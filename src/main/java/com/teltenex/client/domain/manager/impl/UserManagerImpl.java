package com.teltenex.client.domain.manager.impl;

import com.teltenex.client.domain.manager.UserManager;
import com.teltenex.client.session.impl.KeyValueSessionStore;

/**
 * Keeps the logged-in member in the KeyValueStore.
 */
public class UserManagerImpl extends KeyValueSessionStore implements UserManager {
}
