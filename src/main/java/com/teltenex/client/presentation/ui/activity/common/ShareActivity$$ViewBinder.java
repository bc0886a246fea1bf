/*
 * Connects ShareActivity's six tappable views to its onClick handler through ButterKnife, and
 * later disconnects them. bind returns an InnerUnbinder whose constructor looks up each required
 * view in source, keeps a reference to it and installs a debouncing listener that passes the
 * tapped view to target.onClick. unbind undoes this for every stored view and then drops the
 * target. The stored view fields exist only so that unbind can reach the views again.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen in the constructor, so a required view missing from
    // source fails here, during bind, rather than when it is tapped.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShareActivity> implements Unbinder {
    protected T target;

    private View layoutParentView;

    private View layoutOptView;

    private View btnShareCancelView;

    private View itemShareWxView;

    private View itemShareWxFriendView;

    private View itemShareQqView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The third argument describes the binding in the error findRequiredView raises when the id
      // is absent. Each of the six blocks repeats this lookup, store and listen sequence, and all
      // of them route to the same onClick, which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.layout_parent, "method 'onClick'");
      layoutParentView = view;
      // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has
      // been handled, so a quick double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_opt, "method 'onClick'");
      layoutOptView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_share_cancel, "method 'onClick'");
      btnShareCancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.item_share_wx, "method 'onClick'");
      itemShareWxView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.item_share_wx_friend, "method 'onClick'");
      itemShareWxFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.item_share_qq, "method 'onClick'");
      itemShareQqView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag: unbind sets it to null last, so a second call fails this
      // check.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each listener is cleared before its reference is dropped, so the views can no longer call
      // back into the activity after unbinding.
      layoutParentView.setOnClickListener(null);
      layoutParentView = null;
      layoutOptView.setOnClickListener(null);
      layoutOptView = null;
      btnShareCancelView.setOnClickListener(null);
      btnShareCancelView = null;
      itemShareWxView.setOnClickListener(null);
      itemShareWxView = null;
      itemShareWxFriendView.setOnClickListener(null);
      itemShareWxFriendView = null;
      itemShareQqView.setOnClickListener(null);
      itemShareQqView = null;

      this.target = null;
    }
  }
}
