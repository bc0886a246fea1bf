package com.teltenex.client.session.impl;

import com.teltenex.client.session.SessionObserver;

/**
 * Adds nothing beyond the empty SessionObserver type.
 */
public class SessionObserverImpl implements SessionObserver {
}
