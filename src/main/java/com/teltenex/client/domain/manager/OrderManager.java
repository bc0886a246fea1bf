package com.teltenex.client.domain.manager;

/**
 * Declares no members; AppComponentsImpl only keeps one instance.
 */
public interface OrderManager {
}
