/*
 * Connects the views of a ProfileActivity layout to its fields and click handlers, and later
 * undoes that wiring. bind creates an InnerUnbinder, and its constructor does every lookup through
 * the Finder against the given source. It stores typed views into the activity's fields and
 * attaches debouncing click listeners that call back, clickToEdit, clickUserAuth or clickCarAuth
 * on the activity. The unbinder keeps its own reference to each view that got a listener so unbind
 * can detach them. unbind can succeed only once: a second call finds target cleared and throws.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.BannerViewPager;
import com.teltenex.client.presentation.ui.view.LabelTextView;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ViewBinder<T> {
  /**
   * Delegates all work to InnerUnbinder; the returned Unbinder is the only handle for releasing
   * these bindings.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileActivity> implements Unbinder {
    /**
     * Held until unbind clears it; a null here is what marks the bindings as already released.
     */
    protected T target;

    /**
     * One field per view that received a click listener, kept so unbind can remove the listener;
     * userAuthPicView and userAuthPlayView have no matching activity field and are reachable only
     * from here.
     */
    private View tvUserAuthView;

    private View ivUserAuthView;

    private View tvCarAuthView;

    private View ivCarAuthView;

    private View backView;

    private View editView;

    private View userAuthPicView;

    private View userAuthPlayView;

    /**
     * Every lookup is required: if an id is absent from the source, the Finder fails the whole
     * binding, and the quoted description names the field or method in that failure message.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.itemAgeView = finder.findRequiredViewAsType(source, R.id.item_age, "field 'itemAgeView'", LabelTextView.class);
      target.itemHighView = finder.findRequiredViewAsType(source, R.id.item_high, "field 'itemHighView'", LabelTextView.class);
      target.itemWeightView = finder.findRequiredViewAsType(source, R.id.item_weight, "field 'itemWeightView'", LabelTextView.class);
      target.bannerViewPager = finder.findRequiredViewAsType(source, R.id.pic_view_pager, "field 'bannerViewPager'", BannerViewPager.class);

      // A view that is both a field and a click target is found once, cast into the activity's
      // field, remembered locally, then given its listener.
      View view;
      view = finder.findRequiredView(source, R.id.tv_user_auth, "field 'tvUserAuth' and method 'clickUserAuth'");
      target.tvUserAuth = finder.castView(view, R.id.tv_user_auth, "field 'tvUserAuth'");
      tvUserAuthView = view;
      // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
      // start the target screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickUserAuth();
        }
      });
      // The text and the icon of the user verification row both route to clickUserAuth; the car
      // pair below does the same with clickCarAuth.
      view = finder.findRequiredView(source, R.id.iv_user_auth, "field 'ivUserAuth' and method 'clickUserAuth'");
      target.ivUserAuth = finder.castView(view, R.id.iv_user_auth, "field 'ivUserAuth'");
      ivUserAuthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickUserAuth();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_car_auth, "field 'tvCarAuth' and method 'clickCarAuth'");
      target.tvCarAuth = finder.castView(view, R.id.tv_car_auth, "field 'tvCarAuth'");
      tvCarAuthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickCarAuth();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_car_auth, "field 'ivCarAuth' and method 'clickCarAuth'");
      target.ivCarAuth = finder.castView(view, R.id.iv_car_auth, "field 'ivCarAuth'");
      ivCarAuthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickCarAuth();
        }
      });
      // The navigation views are click-only: no activity field receives them, so backView and
      // editView are the only references kept.
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_right_tv, "method 'clickToEdit'");
      editView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickToEdit();
        }
      });
      // The video preview picture and its play icon also open user verification; ProfileActivity
      // finds these two by id itself when it changes their visibility.
      view = finder.findRequiredView(source, R.id.iv_user_auth_pic, "method 'clickUserAuth'");
      userAuthPicView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickUserAuth();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_user_auth_play, "method 'clickUserAuth'");
      userAuthPlayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.clickUserAuth();
        }
      });
    }

    @Override
    public void unbind() {
      // Without this check a repeat call would fail with a NullPointerException on the cleared
      // view fields; this turns it into a clear IllegalStateException.
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      // The activity's fields are cleared first so the activity no longer holds the views.
      target.itemAgeView = null;
      target.itemHighView = null;
      target.itemWeightView = null;
      target.bannerViewPager = null;
      target.tvUserAuth = null;
      target.ivUserAuth = null;
      target.tvCarAuth = null;
      target.ivCarAuth = null;

      // Each listener is removed before its reference is dropped, because the anonymous listeners
      // capture target and would otherwise keep the activity reachable from the view tree.
      tvUserAuthView.setOnClickListener(null);
      tvUserAuthView = null;
      ivUserAuthView.setOnClickListener(null);
      ivUserAuthView = null;
      tvCarAuthView.setOnClickListener(null);
      tvCarAuthView = null;
      ivCarAuthView.setOnClickListener(null);
      ivCarAuthView = null;
      backView.setOnClickListener(null);
      backView = null;
      editView.setOnClickListener(null);
      editView = null;
      userAuthPicView.setOnClickListener(null);
      userAuthPicView = null;
      userAuthPlayView.setOnClickListener(null);
      userAuthPlayView = null;

      // Clearing target last is what makes a second unbind fail at the check above.
      this.target = null;
    }
  }
}
