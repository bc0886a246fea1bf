package com.teltenex.client.session;

import com.teltenex.client.model.api.response.Member;

/**
 * Description: session store to save the current session member.
 */
public interface SessionStore {

    void save(Member member);

    void clear();

    Member getMember();

    /**
     * True exactly when a member can be read from the store.
     */
    boolean isLoggedIn();
}
