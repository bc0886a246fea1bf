/*
 * Binds a CarAuthDetailActivity to its layout. The car certificate image view goes into the
 * activity's ivDriveCertificate field, and debouncing listeners make the navigation icon call
 * back() and the upload button call clickAuth(). Binding must happen before the activity's
 * setupView, because the photo picker is built with ivDriveCertificate. unbind clears the field,
 * both listeners and then the target, so a second call throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class CarAuthDetailActivity$$ViewBinder<T extends CarAuthDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CarAuthDetailActivity> implements Unbinder {
        protected T target;

        private View viewBack;
        private View viewUpload;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.ivDriveCertificate = finder.findRequiredViewAsType(source, R.id.iv_car_certificate, "field 'ivDriveCertificate'", ImageView.class);
            viewBack = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
            viewBack.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.back();
                }
            });
            // The debouncing listener ignores further taps in quick succession, so a rapid double
            // press on upload triggers clickAuth once.
            viewUpload = finder.findRequiredView(source, R.id.btn_upload, "method 'clickAuth'");
            viewUpload.setOnClickListener(new DebouncingOnClickListener() {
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

            target.ivDriveCertificate = null;

            viewBack.setOnClickListener(null);
            viewBack = null;
            viewUpload.setOnClickListener(null);
            viewUpload = null;

            this.target = null;
        }
    }
}
