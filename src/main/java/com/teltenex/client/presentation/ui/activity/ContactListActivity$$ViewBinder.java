/*
 * Connects the contact list screen to its views. bind builds an InnerUnbinder that stores
 * list_view into target.mListView as an XListView, then sets click listeners on the left and right
 * navigation images that call back() and clickShowOrders(). unbind reverses all of this in one
 * pass and may run only once, because a second call sees a null target and throws.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

public class ContactListActivity$$ViewBinder<T extends ContactListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ContactListActivity> implements Unbinder {
    protected T target;

    private View viewNavigationLeft;

    private View viewNavigationRight;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Throws, using the given description in its message, when the layout lacks list_view, so
      // the activity never goes on with this field unset.
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      viewNavigationLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_right_iv, "method 'clickShowOrders'");
      viewNavigationRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickShowOrders();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this the list view is no longer reachable through the activity's field.
      target.mListView = null;

      viewNavigationLeft.setOnClickListener(null);
      viewNavigationLeft = null;
      viewNavigationRight.setOnClickListener(null);
      viewNavigationRight = null;

      this.target = null;
    }
  }
}
