/*
 * Binds SetPasswordActivity's two password fields and next button to the layout. Debounced
 * listeners route clicks on next and on the back arrow to clickNext and back. The unbinder keeps
 * both clicked views so unbind can remove their listeners and then clear the activity's fields.
 * Because unbind nulls target, a second call throws IllegalStateException.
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

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SetPasswordActivity> implements Unbinder {
    protected T target;

    private View nextView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.editPassword = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
      target.editPasswordAgain = finder.findRequiredViewAsType(source, R.id.edit_password_again, "field 'editPasswordAgain'", EditText.class);
      // The next button is looked up once and used both as the btnNext field, cast to Button, and
      // as the click source.
      view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'clickNext'");
      target.btnNext = finder.<Button>castView(view, R.id.btn_next, "field 'btnNext'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickNext();
        }
      });
      // The back arrow is not stored on the activity, so this reference is the only one unbind can
      // use to remove its listener.
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editPassword = null;
      target.editPasswordAgain = null;
      target.btnNext = null;

      // Listeners are detached before the references are dropped, so the views release the
      // anonymous classes that hold target.
      nextView.setOnClickListener(null);
      nextView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
