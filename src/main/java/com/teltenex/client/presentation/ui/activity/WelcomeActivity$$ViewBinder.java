/*
 * Fills WelcomeActivity's login and register button fields from its layout and clears them again
 * on unbind. No click listeners are attached here, because WelcomeActivity wires them itself
 * depending on whether a stored member exists.
 */
package com.teltenex.client.presentation.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WelcomeActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.btnLogin = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
      target.btnRegister = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, since the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnLogin = null;
      target.btnRegister = null;

      this.target = null;
    }
  }
}
