/*
 * Binds WheelChoiceActivity's wheelView field and connects tv_ok to choice and layout_parent to
 * close through debouncing listeners. The two clickable views are kept so that unbind can clear
 * their listeners. unbind nulls the field, the listeners and finally target, after which another
 * unbind throws.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;

public class WheelChoiceActivity$$ViewBinder<T extends WheelChoiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WheelChoiceActivity> implements Unbinder {
    protected T target;

    private View tvOkView;

    private View layoutParentView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails if wheel_view is absent or is not a WheelView, so a layout
      // mismatch shows up at bind time.
      target.wheelView = finder.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
      view = finder.findRequiredView(source, R.id.tv_ok, "method 'choice'");
      tvOkView = view;
      // Debouncing ignores a repeat tap before the first is handled, so choice cannot set the
      // result twice from a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.choice();
        }
      });
      view = finder.findRequiredView(source, R.id.layout_parent, "method 'close'");
      layoutParentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.close();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.wheelView = null;

      // Listeners are cleared before the references are dropped, so the views no longer call back
      // into the activity.
      tvOkView.setOnClickListener(null);
      tvOkView = null;
      layoutParentView.setOnClickListener(null);
      layoutParentView = null;

      this.target = null;
    }
  }
}
