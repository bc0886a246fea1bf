/*
 * Connects a FriendMarkerActivity to its inflated views. The returned unbinder's constructor
 * assigns the remark EditText and name TextView fields, then attaches debounced click listeners
 * that call back() and clickSave() on the activity. The unbinder keeps the target and both clicked
 * views, so unbind() can later null the fields and detach the listeners; it can be used for only
 * one unbind.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class FriendMarkerActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.FriendMarkerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All view lookups and listener wiring happen in the unbinder's constructor, so binding is
    // complete once this returns.
    return new com.teltenex.client.presentation.ui.activity.FriendMarkerActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.FriendMarkerActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind() can remove the listener that was set on this view.
     */
    private View backView;

    private View saveView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.editMarker = finder.findRequiredViewAsType(source, R.id.edit_friend_mark, "field 'editMarker'", EditText.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvName'", TextView.class);
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_right_tv, "method 'clickSave'");
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickSave();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() finds target already null and fails here instead of touching the cleared
      // view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editMarker = null;
      target.tvName = null;

      backView.setOnClickListener(null);
      backView = null;
      saveView.setOnClickListener(null);
      saveView = null;

      this.target = null;
    }
  }
}
