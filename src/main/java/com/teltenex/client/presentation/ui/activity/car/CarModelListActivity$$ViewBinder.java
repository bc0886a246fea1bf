/*
 * Binds the model list screen's list view into its field and sends debounced taps on the
 * navigation back icon to back, and unbind reverses both. All lookups happen in the InnerUnbinder
 * constructor, so the field is set as soon as bind returns.
 */
package com.teltenex.client.presentation.ui.activity.car;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

public class CarModelListActivity$$ViewBinder<T extends CarModelListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the back view so unbind can clear them; unbinding twice throws because
   * target is then null.
   */
  protected static class InnerUnbinder<T extends CarModelListActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Fails with a message naming the quoted field when the layout has no such id.
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", XListView.class);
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
