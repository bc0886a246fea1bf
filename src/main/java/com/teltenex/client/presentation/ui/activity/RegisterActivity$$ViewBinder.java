/*
 * Connects RegisterActivity's form to its layout. The unbinder's constructor fills five view
 * fields on the activity and installs debounced listeners that route clicks on the code button,
 * next button and back arrow to obtainCode, clickNext and back. It keeps the three clicked views
 * itself so unbind can strip their listeners, then clears the activity's fields and its own
 * target. After that, another unbind throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.TimeButton;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * These views are held so unbind can detach their listeners; the back arrow has no matching
     * field on the activity.
     */
    private View nextView;

    private View codeView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.editPhone = finder.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
      target.editCode = finder.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'obtainCode'");
      // The found view is cast to the app's TimeButton for the field, and the same instance also
      // receives the click listener.
      target.btnCode = finder.<TimeButton>castView(view, R.id.btn_code, "field 'btnCode'");
      codeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.obtainCode();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'clickNext'");
      target.btnNext = finder.<Button>castView(view, R.id.btn_next, "field 'btnNext'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickNext();
        }
      });
      // The protocol checkbox is bound as a field only and gets no listener here.
      target.cbProtocol = finder.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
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
      // A null target means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editPhone = null;
      target.editCode = null;
      target.btnCode = null;
      target.btnNext = null;
      target.cbProtocol = null;

      // Listeners are cleared first, so the views stop referencing the anonymous classes that
      // capture target.
      codeView.setOnClickListener(null);
      codeView = null;
      nextView.setOnClickListener(null);
      nextView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
