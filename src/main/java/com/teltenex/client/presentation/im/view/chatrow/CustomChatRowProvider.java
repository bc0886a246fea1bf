package com.teltenex.client.presentation.im.view.chatrow;

/**
 * Supplies rows for custom message kinds to MessageAdapter. The chat screen passes none, so the
 * adapter draws every kind itself.
 */
public interface CustomChatRowProvider {
}
