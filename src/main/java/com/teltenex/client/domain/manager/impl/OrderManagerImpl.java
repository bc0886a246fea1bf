/*
 * Empty OrderManager implementation that adds no fields or methods of its own.
 */
package com.teltenex.client.domain.manager.impl;

import com.teltenex.client.domain.manager.OrderManager;

public class OrderManagerImpl implements OrderManager {
}
