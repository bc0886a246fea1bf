/*
 * Wires the back arrow of the become-driver screen to its activity and tears that wiring down
 * again. bind creates an InnerUnbinder whose constructor finds navigation_left_iv and attaches a
 * click listener that calls target.back(). unbind may run only once; it detaches the listener and
 * drops both references.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class BecomeDriverActivity$$ViewBinder<T extends BecomeDriverActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BecomeDriverActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener from the same view it was set on.
     */
    private View viewNavigationLeft;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      viewNavigationLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      viewNavigationLeft.setOnClickListener(null);
      viewNavigationLeft = null;

      target = null;
    }
  }
}
