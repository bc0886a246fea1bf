/*
 * Binds TimeChoiceActivity's three WheelView fields and two click handlers with ButterKnife. The
 * constructor writes views found in source straight into the target's fields and installs
 * debouncing listeners that forward taps on tv_ok to choice and taps on layout_parent to close.
 * unbind nulls those fields and listeners and then target, so a second call throws.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;

public class TimeChoiceActivity$$ViewBinder<T extends TimeChoiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TimeChoiceActivity> implements Unbinder {
    protected T target;

    private View tvOkView;

    private View layoutParentView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Field names and view ids differ: the year id fills regionWheelView, the month id fills
      // hourWheelView and the day id fills minuteWheelView. findRequiredViewAsType also checks
      // that each view is a WheelView.
      target.regionWheelView = finder.findRequiredViewAsType(source, R.id.year_wheel_view, "field 'regionWheelView'", WheelView.class);
      target.hourWheelView = finder.findRequiredViewAsType(source, R.id.month_wheel_view, "field 'hourWheelView'", WheelView.class);
      target.minuteWheelView = finder.findRequiredViewAsType(source, R.id.day_wheel_view, "field 'minuteWheelView'", WheelView.class);
      view = finder.findRequiredView(source, R.id.tv_ok, "method 'choice'");
      tvOkView = view;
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
      // Copying target into a local lets the target's wheel fields be cleared, while this.target
      // stays set until the last step marks the bindings as gone.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.regionWheelView = null;
      target.hourWheelView = null;
      target.minuteWheelView = null;

      // Listeners are cleared before the view references are dropped, so the views keep no path
      // back into the activity.
      tvOkView.setOnClickListener(null);
      tvOkView = null;
      layoutParentView.setOnClickListener(null);
      layoutParentView = null;

      this.target = null;
    }
  }
}
