/*
 * Binds the driver detail screen's views and click handlers to a DriverDetailActivity. The
 * InnerUnbinder constructor stores the banner pager, two label views and the tag layout into the
 * activity's fields. It then uses btn_chat both as the btnChat field and as the trigger for
 * clickChat, and wires the back, share and create-order controls. unbind may run only once; it
 * nulls all five fields, detaches the four listeners and drops its own references.
 */
package com.teltenex.client.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.BannerViewPager;
import com.teltenex.client.presentation.ui.view.LabelView;

public class DriverDetailActivity$$ViewBinder<T extends DriverDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DriverDetailActivity> implements Unbinder {
    protected T target;

    /**
     * These four view references exist so unbind can detach each listener from the exact view it
     * was set on.
     */
    private View viewBtnChat;

    private View viewNavigationLeft;

    private View viewNavigationRight;

    private View viewBtnDrive;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.bannerViewPager = finder.findRequiredViewAsType(source, R.id.pic_view_pager, "field 'bannerViewPager'", BannerViewPager.class);
      target.viewDistance = finder.findRequiredViewAsType(source, R.id.item_distance, "field 'viewDistance'", LabelView.class);
      target.viewStartPrice = finder.findRequiredViewAsType(source, R.id.item_start_price, "field 'viewStartPrice'", LabelView.class);
      target.layoutTag = finder.findRequiredViewAsType(source, R.id.layout_tag, "field 'layoutTag'", LinearLayout.class);
      View view;
      // btn_chat is looked up once and then cast to the field's Button type, so one view serves as
      // both field and click source; the description string names both uses for the error message.
      view = finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'clickChat'");
      target.btnChat = finder.castView(view, R.id.btn_chat, "field 'btnChat'");
      viewBtnChat = view;
      // Each listener is a debouncing one, so a repeated tap that arrives before the previous
      // click is released is dropped rather than opening a second screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickChat();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_left_iv, "method 'back'");
      viewNavigationLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.navigation_right_iv, "method 'clickShare'");
      viewNavigationRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickShare();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_drive, "method 'clickCreateOrder'");
      viewBtnDrive = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickCreateOrder();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throwing on a second call keeps unbind from touching view references that are already
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bannerViewPager = null;
      target.viewDistance = null;
      target.viewStartPrice = null;
      target.layoutTag = null;
      target.btnChat = null;

      viewBtnChat.setOnClickListener(null);
      viewBtnChat = null;
      viewNavigationLeft.setOnClickListener(null);
      viewNavigationLeft = null;
      viewNavigationRight.setOnClickListener(null);
      viewNavigationRight = null;
      viewBtnDrive.setOnClickListener(null);
      viewBtnDrive = null;

      this.target = null;
    }
  }
}
