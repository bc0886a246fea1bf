package com.teltenex.client.session.impl;

import com.teltenex.client.session.SessionListener;

/**
 * Adds nothing beyond the empty SessionListener type.
 */
public class SessionListenerImpl implements SessionListener {
}
