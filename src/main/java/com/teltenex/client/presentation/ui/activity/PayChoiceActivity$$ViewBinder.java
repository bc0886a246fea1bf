/*
 * Binds PayChoiceActivity's two amount text fields and connects the back, clickPayByWechat and
 * clickPayByAlipay views to the matching activity methods. The three clickable views exist only as
 * click sources, so the unbinder keeps them in its own fields to detach their listeners later.
 * unbind nulls the text fields, removes each listener and clears target, after which another call
 * throws.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class PayChoiceActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.PayChoiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.PayChoiceActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View payByWechatView;

    private View payByAlipayView;

    /**
     * Every lookup is required, so a layout that lacks any of these five ids makes binding fail,
     * with the given description in the error.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvRechargeMoney = finder.findRequiredViewAsType(source, R.id.tv_recharge_money, "field 'tvRechargeMoney'", TextView.class);
      target.tvPayMoney = finder.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
      backView = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      // Each pay view uses ButterKnife's debouncing listener, so a repeated tap that arrives
      // before the first one is handled is dropped and does not call the activity again.
      payByWechatView = finder.findRequiredView(source, R.id.tv_pay_wechat, "method 'clickPayByWechat'");
      payByWechatView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPayByWechat();
        }
      });
      payByAlipayView = finder.findRequiredView(source, R.id.tv_pay_alipay, "method 'clickPayByAlipay'");
      payByAlipayView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPayByAlipay();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared binder throws here rather than dereferencing the nulled views below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRechargeMoney = null;
      target.tvPayMoney = null;

      backView.setOnClickListener(null);
      backView = null;
      payByWechatView.setOnClickListener(null);
      payByWechatView = null;
      payByAlipayView.setOnClickListener(null);
      payByAlipayView = null;

      this.target = null;
    }
  }
}
