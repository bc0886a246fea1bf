/*
 * Gate for screens that need a signed-in member. onCreate loads the stored member and, if there is
 * none, opens login and finishes, so doCreate runs only with loginMember set.
 */
package com.teltenex.client.presentation.ui.activity.base;

import android.os.Bundle;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.ui.activity.LoginActivity;

public abstract class BaseAuthActivity extends BaseActivity {

    protected Member loginMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginMember = App.getComponents().getUserManager().getMember();
        if (loginMember == null) {
            launch(LoginActivity.class);
            finish();
        } else {
            doCreate(savedInstanceState);
        }
    }

    protected abstract void doCreate(Bundle savedInstanceState);
}
