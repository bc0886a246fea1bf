/*
 * Binds a CarAuthingActivity to its layout. Three views are looked up and stored in the activity's
 * ivPic, tvStatus and tvInfo fields, and the navigation icon and OK button get debouncing
 * listeners that call back() and clickOk(). Every lookup is required, so the layout must contain
 * all five ids. unbind clears the three fields, removes both listeners and drops the target, so it
 * can run only once; a second call throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class CarAuthingActivity$$ViewBinder<T extends CarAuthingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CarAuthingActivity> implements Unbinder {
        protected T target;

        private View viewBack;
        private View viewOk;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.ivPic = finder.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
            // tvStatus is bound to R.id.tv_authing_info, the same id the activity also looks up as
            // its title view.
            target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_authing_info, "field 'tvStatus'", TextView.class);
            target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
            viewBack = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
            viewBack.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.back();
                }
            });
            viewOk = finder.findRequiredView(source, R.id.btn_ok, "method 'clickOk'");
            viewOk.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickOk();
                }
            });
        }

        /**
         * Listeners are removed because each one holds the target. Nulling the fields lets the
         * views be released along with the activity.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivPic = null;
            target.tvStatus = null;
            target.tvInfo = null;

            viewBack.setOnClickListener(null);
            viewBack = null;
            viewOk.setOnClickListener(null);
            viewOk = null;

            this.target = null;
        }
    }
}
