/*
 * Connects an ImageShowActivity to its inflated layout by assigning the single ivPhoto field in
 * the unbinder's constructor. unbind() clears that field and the held target, and calling it a
 * second time throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class ImageShowActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.ImageShowActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new com.teltenex.client.presentation.ui.activity.ImageShowActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.ImageShowActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivPhoto = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is null only after an earlier unbind(), so this check is what makes a repeat call
      // fail.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivPhoto = null;

      this.target = null;
    }
  }
}
