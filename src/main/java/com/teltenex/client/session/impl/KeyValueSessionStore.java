/*
 * Keeps the logged-in Member in a key-value store under "login_member" and caches it in a field.
 * Reads reach storage only until a Member has been found, and clear() empties both the store and
 * the field.
 */
package com.teltenex.client.session.impl;

import com.teltenex.client.session.SessionStore;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.storage.KeyValueStore;

public class KeyValueSessionStore implements SessionStore {
    private KeyValueStore storage;

    private Member member;

    public KeyValueSessionStore() {
        super();
        storage = KeyValueStore.getInstance(App.getInstance()
                .getApplicationContext());
    }

    @Override
    public void save(Member member) {
        // A null member is ignored and the current session stays intact; use clear() to log out.
        if (member != null) {
            storage.put("login_member", member);
            this.member = member;
        }
    }

    @Override
    public void clear() {
        storage.remove("login_member");
        member = null;
    }

    @Override
    public Member getMember() {
        if (this.member != null) {
            return this.member;
        } else {
            // On a cache miss this loads from storage. A stored value that is not a Member is
            // ignored, so the result stays null.
            Object object = storage.get("login_member");
            if (object != null && object instanceof Member) {
                this.member = (Member) object;
            }
            return this.member;
        }
    }

    @Override
    public boolean isLoggedIn() {
        return getMember() != null;
    }
}
