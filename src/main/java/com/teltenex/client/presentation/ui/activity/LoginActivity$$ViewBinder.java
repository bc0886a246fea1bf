/*
 * Connects a LoginActivity to its inflated views. The unbinder's constructor assigns the phone and
 * password EditText fields and the login Button, then attaches debounced listeners that call
 * login(), back() and forgetPassword(). It keeps the three clicked views so unbind() can detach
 * their listeners. It also clears the activity's fields and its own target, so a second unbind()
 * throws.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class LoginActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new com.teltenex.client.presentation.ui.activity.LoginActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.LoginActivity> implements Unbinder {
    protected T target;

    private View loginView;

    private View backView;

    private View forgetPasswordView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.editPhone = finder.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
      target.editPassword = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
      // The login button is both a field and a click target, so one lookup serves both; its
      // description names the field and the method for Finder's error messages.
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
      // castView turns the found View into the Button type of btnLogin.
      target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
      loginView = view;
      // The debouncing listener ignores a repeat click that arrives before the previous click has
      // been reset, so a quick double tap calls login() once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.login();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'forgetPassword'");
      forgetPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.forgetPassword();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editPhone = null;
      target.editPassword = null;
      target.btnLogin = null;

      loginView.setOnClickListener(null);
      loginView = null;
      backView.setOnClickListener(null);
      backView = null;
      forgetPasswordView.setOnClickListener(null);
      forgetPasswordView = null;

      this.target = null;
    }
  }
}
