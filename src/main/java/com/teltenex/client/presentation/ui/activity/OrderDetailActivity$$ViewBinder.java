/*
 * Connects OrderDetailActivity to its layout. InnerUnbinder's constructor looks up each required
 * view in source and stores it in the activity's package-private fields. It also wires the two
 * address views and the back view to the activity's click methods. Views that carry a listener are
 * kept in private fields of the unbinder too, so unbind can detach their listeners after nulling
 * the activity's fields. bind must run after the layout is set, because every lookup is required,
 * and unbind may be called only once per binder.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.LabelTextView;

public class OrderDetailActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.OrderDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.OrderDetailActivity> implements Unbinder {
    protected T target;

    private View endAddressView;

    private View startAddressView;

    private View backView;

    /**
     * target is final because the anonymous listeners capture it and call its package-private
     * methods, which ties this class to the activity's package. Each description string only names
     * the field or method in the error raised when a view is missing or has the wrong type.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
      // The address view is needed both as a field and as a click source, so it is found once as a
      // plain View and then cast, rather than looked up twice.
      startAddressView = finder.findRequiredView(source, R.id.tv_start_address, "field 'tvStartAddress' and method 'clickStartAddress'");
      target.tvStartAddress = finder.castView(startAddressView, R.id.tv_start_address, "field 'tvStartAddress'");
      // ButterKnife's debouncing listener drops a repeated tap that arrives before the previous
      // one has been handled, so target.clickStartAddress is not run twice for one quick double
      // tap.
      startAddressView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickStartAddress();
        }
      });
      endAddressView = finder.findRequiredView(source, R.id.tv_end_address, "field 'tvEndAddress' and method 'clickEndAddress'");
      target.tvEndAddress = finder.castView(endAddressView, R.id.tv_end_address, "field 'tvEndAddress'");
      endAddressView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickEndAddress();
        }
      });
      target.viewPlatformMoney = finder.findRequiredViewAsType(source, R.id.item_platform_money, "field 'viewPlatformMoney'", LabelTextView.class);
      target.viewDriveMoney = finder.findRequiredViewAsType(source, R.id.item_drive_money, "field 'viewDriveMoney'", LabelTextView.class);
      target.tvTotalMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvTotalMoney'", TextView.class);
      // The back view is bound only for its click and the activity has no field for it, so the
      // only reference to it lives in this unbinder.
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
      // A second unbind finds target null and throws instead of touching the already cleared
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.tvName = null;
      target.tvTime = null;
      target.tvStartAddress = null;
      target.tvEndAddress = null;
      target.viewPlatformMoney = null;
      target.viewDriveMoney = null;
      target.tvTotalMoney = null;

      // Listeners are removed before the view references are dropped, so the views no longer hold
      // listeners that capture the activity.
      startAddressView.setOnClickListener(null);
      startAddressView = null;
      endAddressView.setOnClickListener(null);
      endAddressView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
