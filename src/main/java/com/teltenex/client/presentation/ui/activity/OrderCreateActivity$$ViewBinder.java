/*
 * Connects the order screen's views to its fields and click handlers, and later undoes that link.
 * bind hands the work to InnerUnbinder, whose constructor looks up each view in source by id,
 * stores it in the matching target field and attaches a click listener that calls the target's
 * handler method. The same object keeps its own reference to each clickable view, so unbind can
 * detach the listeners after it clears the target fields. unbind may run only once per bind.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class OrderCreateActivity$$ViewBinder<T extends com.teltenex.client.presentation.ui.activity.OrderCreateActivity>
        implements ViewBinder<T> {
    /**
     * Every lookup happens right away in the InnerUnbinder constructor, so a missing required view
     * fails here and not at click time. The returned object is the one the caller must keep in
     * order to call unbind.
     */
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.teltenex.client.presentation.ui.activity.OrderCreateActivity>
            implements Unbinder {
        /**
         * unbind sets this to null, and that is how a second unbind call is detected.
         */
        protected T target;

        /**
         * Each of these seven references is kept only so unbind can remove the listener. They are
         * separate from the target fields because the back view has no field at all.
         */
        private View startAddressView;

        private View endAddressView;

        private View timeView;

        private View priceView;

        private View payView;

        private View moreView;

        private View backView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails with the given description when the id is absent. The
            // description names both the field and the method, so the failure message shows what
            // the binding was for.
            view = finder.findRequiredView(source, R.id.tv_start_address, "field 'tvStartAddress' and method 'clickChoiceStartAddress'");
            target.tvStartAddress = finder.castView(view, R.id.tv_start_address, "field 'tvStartAddress'");
            startAddressView = view;
            // DebouncingOnClickListener drops clicks that follow too closely on one another, so a
            // quick double tap does not call the handler twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickChoiceStartAddress();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_end_address, "field 'tvEndAddress' and method 'clickChoiceEndAddress'");
            target.tvEndAddress = finder.castView(view, R.id.tv_end_address, "field 'tvEndAddress'");
            endAddressView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickChoiceEndAddress();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvTime' and method 'clickChoiceTime'");
            target.tvTime = finder.castView(view, R.id.tv_start_time, "field 'tvTime'");
            timeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickChoiceTime();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_drive_price, "field 'tvMoney' and method 'clickChoicePrice'");
            target.tvMoney = finder.castView(view, R.id.tv_drive_price, "field 'tvMoney'");
            priceView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickChoicePrice();
                }
            });
            view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'clickCreate'");
            target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
            payView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickCreate();
                }
            });
            // tvMoreInfo is only a field with no click handler, so it is looked up and cast in one
            // call and no view reference is kept for unbind.
            target.tvMoreInfo = finder.findRequiredViewAsType(source, R.id.tv_more_info, "field 'tvMoreInfo'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_more, "field 'btnMore' and method 'clickShowOrHideMoreInfo'");
            target.btnMore = finder.castView(view, R.id.tv_more, "field 'btnMore'");
            moreView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickShowOrHideMoreInfo();
                }
            });
            // The back arrow is bound to a method only. The target has no field for it, so
            // backView is the only reference to it.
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
            // Guards against a second unbind, which would otherwise reach the listener references
            // that were already set to null below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Fields are cleared first so the activity stops holding the views. Then the listeners
            // are removed so the views no longer hold the target through the anonymous listener
            // classes.
            target.tvStartAddress = null;
            target.tvEndAddress = null;
            target.tvTime = null;
            target.tvMoney = null;
            target.btnPay = null;
            target.tvMoreInfo = null;
            target.btnMore = null;

            startAddressView.setOnClickListener(null);
            startAddressView = null;
            endAddressView.setOnClickListener(null);
            endAddressView = null;
            timeView.setOnClickListener(null);
            timeView = null;
            priceView.setOnClickListener(null);
            priceView = null;
            payView.setOnClickListener(null);
            payView = null;
            moreView.setOnClickListener(null);
            moreView = null;
            backView.setOnClickListener(null);
            backView = null;

            // Marks this unbinder as used; the check at the top of unbind relies on it.
            this.target = null;
        }
    }
}
