/*
 * Binds OrderListActivity's list view field and routes taps on the back view to its back method.
 * The unbinder keeps the back view so unbind can remove that listener. unbind clears the field,
 * detaches the listener and clears target, so any later call throws.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

public class OrderListActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.OrderListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.OrderListActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Throws when list_view is missing or is not an XListView, and names mListView in the
      // message.
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XListView.class);
      backView = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind after target was cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
