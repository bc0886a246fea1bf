/*
 * Binds a CarAuthActivity to its layout. The constructor looks up the video image view and stores
 * it in the activity's ivVideo field, then attaches debouncing click listeners that call back() on
 * the navigation icon and clickAuth() on the auth button. unbind reverses this by clearing the
 * field, removing both listeners and dropping the target. Because the target is dropped, unbind
 * can run only once, and a second call throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class CarAuthActivity$$ViewBinder<T extends CarAuthActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CarAuthActivity> implements Unbinder {
        protected T target;

        private View viewBack;
        private View viewAuth;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Each description string names the field or method that needs the view and appears in
            // the error raised when the id is missing from source.
            target.ivVideo = finder.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
            viewBack = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
            viewBack.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.back();
                }
            });
            viewAuth = finder.findRequiredView(source, R.id.btn_auth, "method 'clickAuth'");
            viewAuth.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickAuth();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivVideo = null;

            viewBack.setOnClickListener(null);
            viewBack = null;
            viewAuth.setOnClickListener(null);
            viewAuth = null;

            this.target = null;
        }
    }
}
