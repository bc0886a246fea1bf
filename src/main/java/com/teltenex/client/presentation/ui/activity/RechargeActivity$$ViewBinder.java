/*
 * Wires RechargeActivity to its layout. bind returns an InnerUnbinder whose constructor looks up
 * three views into the activity's fields and attaches debounced click listeners that forward five
 * kinds of click to the activity's handler methods. The unbinder keeps its own reference to each
 * clicked view, so unbind can detach the listeners and then null both those references and the
 * activity's fields. Binding must happen before any handler reads the fields. unbind may run only
 * once: it clears target, so a second call throws IllegalStateException.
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

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A fresh unbinder is created for each bind call, so each binding holds its own set of view
    // references.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RechargeActivity> implements Unbinder {
    protected T target;

    /**
     * Clicked views are kept here, apart from the target's fields, because unbind must remove
     * their listeners even where the activity has no field for the view (plus, minus, recharge and
     * back).
     */
    private View rechargeMoneyView;

    private View plusView;

    private View minusView;

    private View rechargeView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivRecharge = finder.findRequiredViewAsType(source, R.id.iv_recharge, "field 'ivRecharge'", ImageView.class);
      target.tvVipMoney = finder.findRequiredViewAsType(source, R.id.tv_vip_money, "field 'tvVipMoney'", TextView.class);
      // The money view is both a field and a click target, so it is found once as a plain View,
      // cast into the field, and reused for the listener. The description string names both uses
      // in any missing-view error.
      view = finder.findRequiredView(source, R.id.tv_recharge_money, "field 'tvRechargeMoney' and method 'clickRechargeMoney'");
      target.tvRechargeMoney = finder.castView(view, R.id.tv_recharge_money, "field 'tvRechargeMoney'");
      rechargeMoneyView = view;
      // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
      // thread, so rapid taps do not open the picker twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickRechargeMoney();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_plus, "method 'clickPlus'");
      plusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPlus();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_minus, "method 'clickMinus'");
      minusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickMinus();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_recharge, "method 'clickRecharge'");
      rechargeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickRecharge();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is nulled at the end, so a second unbind fails here
      // before it touches views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivRecharge = null;
      target.tvVipMoney = null;
      target.tvRechargeMoney = null;

      // Listeners are removed before the references are dropped, so the views no longer hold
      // anonymous classes that capture target.
      rechargeMoneyView.setOnClickListener(null);
      rechargeMoneyView = null;
      plusView.setOnClickListener(null);
      plusView = null;
      minusView.setOnClickListener(null);
      minusView = null;
      rechargeView.setOnClickListener(null);
      rechargeView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
