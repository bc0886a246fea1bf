/*
 * Binds the date picker's three wheel views into its fields and wires two click targets: the OK
 * text calls choice and the outer layout calls close. The InnerUnbinder constructor performs every
 * lookup, and unbind clears the fields, detaches both listeners and drops its references.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;

public class DateChoiceActivity$$ViewBinder<T extends DateChoiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and both clickable views so unbind can detach their listeners; a second
   * unbind throws because target is null by then.
   */
  protected static class InnerUnbinder<T extends DateChoiceActivity> implements Unbinder {
    protected T target;

    private View okView;

    private View closeView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with a message naming the quoted field or method if the id is
      // absent from the layout.
      target.yearWheelView = finder.findRequiredViewAsType(source, R.id.year_wheel_view, "field 'yearWheelView'", WheelView.class);
      target.monthWheelView = finder.findRequiredViewAsType(source, R.id.month_wheel_view, "field 'monthWheelView'", WheelView.class);
      target.dayWheelView = finder.findRequiredViewAsType(source, R.id.day_wheel_view, "field 'dayWheelView'", WheelView.class);
      okView = finder.findRequiredView(source, R.id.tv_ok, "method 'choice'");
      okView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.choice();
        }
      });
      // Both click targets use debouncing listeners, so quick repeat taps run choice or close only
      // once per burst.
      closeView = finder.findRequiredView(source, R.id.layout_parent, "method 'close'");
      closeView.setOnClickListener(new DebouncingOnClickListener() {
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

      target.yearWheelView = null;
      target.monthWheelView = null;
      target.dayWheelView = null;

      okView.setOnClickListener(null);
      okView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      this.target = null;
    }
  }
}
