/*
 * Robolectric checks that the application starts as App with its components built, that
 * UserManager's save and clear reach storage that a separate KeyValueSessionStore reads, and that
 * the package's launcher intent points at WelcomeActivity.
 */
package com.teltenex.client;

import android.content.Intent;

import com.teltenex.client.application.App;
import com.teltenex.client.domain.manager.UserManager;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appBuildsItsComponentsAndKeepsTheMemberAcrossSaveAndClear() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        UserManager users = App.getComponents().getUserManager();
        // A fresh application has no stored member, so nobody is logged in before save.
        assertFalse(users.isLoggedIn());

        Member member = new Member();
        member.setUid("42");
        users.save(member);
        // A second store over the same preferences reads the member back from storage.
        assertEquals("42", new com.teltenex.client.session.impl.KeyValueSessionStore().getMember().getUid());
        // After clear, a new store over the same preferences reads null, so the member is gone
        // from storage and not only from UserManager, and isLoggedIn turns false.
        users.clear();
        assertNull(new com.teltenex.client.session.impl.KeyValueSessionStore().getMember());
        assertFalse(users.isLoggedIn());
    }

    @Test
    public void theLauncherOpensTheWelcomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teltenex.client");
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity for
        // this package, so that case fails here with a NullPointerException.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }
}
