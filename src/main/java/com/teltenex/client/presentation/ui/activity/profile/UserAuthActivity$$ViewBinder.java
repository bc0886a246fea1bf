/*
 * Connects a UserAuthActivity to its layout. bind passes the finder, the target and the view
 * source to InnerUnbinder. Its constructor looks up each required view, stores two of them in the
 * activity's image fields and wires four views to the activity's click handlers through debouncing
 * listeners. The unbinder keeps its own reference to each clicked view, so unbind can detach the
 * listeners and null both the activity fields and its own references. unbind works once per
 * binding; a second call finds target null and throws.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;

public class UserAuthActivity$$ViewBinder<T extends UserAuthActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call returns a fresh unbinder; all view lookups and listener wiring happen in its
    // constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserAuthActivity> implements Unbinder {
    protected T target;

    private View playVideoView;

    private View backView;

    private View reTakeVideoView;

    private View takeVideoView;

    /**
     * findRequiredView throws when an id is absent, so the layout must hold all five ids used
     * here; the quoted descriptions only label that failure.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivVideo = finder.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
      // iv_pic does double duty: the one lookup is cast into ivVideoPic and also wired to
      // clickPlayVideo.
      view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivVideoPic' and method 'clickPlayVideo'");
      target.ivVideoPic = finder.castView(view, R.id.iv_pic, "field 'ivVideoPic'");
      playVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPlayVideo();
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
      view = finder.findRequiredView(source, R.id.navigation_right_tv, "method 'clickReTakeVideo'");
      reTakeVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickReTakeVideo();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_take_video, "method 'clickTakeVideo'");
      takeVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickTakeVideo();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target serves as the bound flag and is cleared last, so a repeat call stops here before
      // touching the already-nulled view references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivVideo = null;
      target.ivVideoPic = null;

      playVideoView.setOnClickListener(null);
      playVideoView = null;
      backView.setOnClickListener(null);
      backView = null;
      reTakeVideoView.setOnClickListener(null);
      reTakeVideoView = null;
      takeVideoView.setOnClickListener(null);
      takeVideoView = null;

      this.target = null;
    }
  }
}
