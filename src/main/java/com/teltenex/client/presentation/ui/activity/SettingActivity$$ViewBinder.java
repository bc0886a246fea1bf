/*
 * Attaches debounced click listeners to SettingActivity's back arrow, change-password item,
 * service-call item and exit text, and forwards each click to the matching activity method. No
 * view fields are set on the activity; the four views are held only by the unbinder, so unbind can
 * remove their listeners. unbind clears target last, which makes a repeated call throw
 * IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    protected T target;

    /**
     * These four references are the only hold on the clicked views, since SettingActivity declares
     * no bound fields.
     */
    private View modifyPasswordView;

    private View call400View;

    private View exitView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, so a layout missing any of these ids fails at bind time with the
      // given description instead of at the first click.
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.item_modify_password, "method 'clickModifyPassword'");
      modifyPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickModifyPassword();
        }
      });
      view = finder.findRequiredView(source, R.id.item_400, "method 'clickCall400'");
      call400View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickCall400();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_exit, "method 'exitApp'");
      exitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.exitApp();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // There are no target fields to clear; only the listeners and this unbinder's own references
      // are released.
      backView.setOnClickListener(null);
      backView = null;
      modifyPasswordView.setOnClickListener(null);
      modifyPasswordView = null;
      call400View.setOnClickListener(null);
      call400View = null;
      exitView.setOnClickListener(null);
      exitView = null;

      this.target = null;
    }
  }
}
