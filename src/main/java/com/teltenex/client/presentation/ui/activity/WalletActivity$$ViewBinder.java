/*
 * Connects a WalletActivity to its layout. It looks up the image and balance views by id and
 * writes them into the activity's fields, and it hooks the recharge and back buttons to the
 * activity's clickRecharge and back methods. The returned Unbinder undoes all of this and may be
 * called only once, after bind.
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

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WalletActivity> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept only so unbind can detach their listeners.
     */
    private View rechargeView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail with an error naming the quoted field or method when the id is
      // missing from the layout, instead of leaving a null field.
      target.ivCircle = finder.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ImageView.class);
      target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_recharge, "method 'clickRecharge'");
      rechargeView = view;
      // The debouncing listener drops a repeat click that arrives before the previous one has been
      // handled.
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
      // A second unbind throws, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivCircle = null;
      target.tvMoney = null;

      rechargeView.setOnClickListener(null);
      rechargeView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
