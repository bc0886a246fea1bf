/*
 * Binds the brand list screen's views into its package-private fields and routes taps on the
 * navigation back icon to its back method, and the unbinder undoes both. bind creates an
 * InnerUnbinder whose constructor does every lookup at once, so the fields are usable as soon as
 * binding returns.
 */
package com.teltenex.client.presentation.ui.activity.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.SideBar;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

public class CarBrandListActivity$$ViewBinder<T extends CarBrandListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clicked view so unbind can clear exactly what the constructor set; a
   * second unbind throws because target is already null.
   */
  protected static class InnerUnbinder<T extends CarBrandListActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with an error naming the quoted field when the layout lacks the
      // id.
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", XListView.class);
      target.sideBar = finder.findRequiredViewAsType(source, R.id.sidebar, "field 'sideBar'", SideBar.class);
      target.hintTv = finder.findRequiredViewAsType(source, R.id.tv_char, "field 'hintTv'", TextView.class);
      backView = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      // The debouncing listener ignores quick repeat taps, so a burst of taps finishes the screen
      // once.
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
      target.sideBar = null;
      target.hintTv = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
