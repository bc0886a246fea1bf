package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

/**
 * Binds the two amount text views of PayChoiceActivity and wires its back, WeChat and Alipay taps.
 * All of these ids are required in the layout.
 */
public class PayChoiceActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.PayChoiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.PayChoiceActivity> implements Unbinder {
    protected T target;

    private View view2131296293;

    private View view2131296639;

    private View view2131296637;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvRechargeMoney = finder.findRequiredViewAsType(source, R.id.tv_recharge_money, "field 'tvRechargeMoney'", TextView.class);
      target.tvPayMoney = finder.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
      view2131296293 = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      view2131296293.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      // Debouncing ignores quick repeat taps, so one tap sends one payment request.
      view2131296639 = finder.findRequiredView(source, R.id.tv_pay_wechat, "method 'clickPayByWechat'");
      view2131296639.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPayByWechat();
        }
      });
      view2131296637 = finder.findRequiredView(source, R.id.tv_pay_alipay, "method 'clickPayByAlipay'");
      view2131296637.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPayByAlipay();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws. target is nulled last, so this guard catches the repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRechargeMoney = null;
      target.tvPayMoney = null;

      // Each click view loses its listener before its reference is dropped, so no callback still
      // points at the activity.
      view2131296293.setOnClickListener(null);
      view2131296293 = null;
      view2131296639.setOnClickListener(null);
      view2131296639 = null;
      view2131296637.setOnClickListener(null);
      view2131296637 = null;

      this.target = null;
    }
  }
}
