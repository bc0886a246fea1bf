/*
 * Binds ProfileEditActivity's views and click handlers through Butter Knife's Finder, and undoes
 * that binding later. bind only creates an InnerUnbinder, whose constructor does all the work. For
 * each view it looks the view up in the source, casts it and assigns it to the target's field, and
 * attaches a DebouncingOnClickListener that calls the matching target method. The unbinder keeps
 * its own reference to every clicked view so that unbind can detach each listener, clear the
 * target's fields and then drop the target; calling unbind a second time throws.
 */
package com.teltenex.client.presentation.ui.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.SettingItemView;

/**
 * Binder for any ProfileEditActivity subtype; it holds no state itself, and each bind call returns
 * a fresh unbinder that owns that binding.
 */
public class ProfileEditActivity$$ViewBinder<T extends ProfileEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup runs inside the InnerUnbinder constructor, so a missing required view makes
    // bind fail before any unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileEditActivity> implements Unbinder {
    protected T target;

    /**
     * These private fields keep each view that carries a listener, including btn_next and the
     * navigation views, which have no field on the target, so that unbind can still reach them.
     */
    private View choiceSexView;

    private View choiceBirthdayView;

    private View choiceHighView;

    private View choiceWeightView;

    private View registerView;

    private View backTextView;

    private View backView;

    private View saveView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The quoted description is only used in the error text when the view is missing or has the
      // wrong type.
      target.itemNameView = finder.findRequiredViewAsType(source, R.id.item_name, "field 'itemNameView'", SettingItemView.class);
      // One lookup serves both the item_sex field and its click method, so the same view instance
      // is cast into the field and kept in choiceSexView.
      view = finder.findRequiredView(source, R.id.item_sex, "field 'itemSexView' and method 'clickChoiceSex'");
      target.itemSexView = finder.castView(view, R.id.item_sex, "field 'itemSexView'");
      choiceSexView = view;
      // The debouncing listener ignores further clicks until it re-enables itself, so a quick
      // double tap cannot start two choice screens.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickChoiceSex();
        }
      });
      view = finder.findRequiredView(source, R.id.item_birthday, "field 'itemBirthdayView' and method 'clickChoiceBirthday'");
      target.itemBirthdayView = finder.castView(view, R.id.item_birthday, "field 'itemBirthdayView'");
      choiceBirthdayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickChoiceBirthday();
        }
      });
      view = finder.findRequiredView(source, R.id.item_high, "field 'itemHighView' and method 'clickChoiceHigh'");
      target.itemHighView = finder.castView(view, R.id.item_high, "field 'itemHighView'");
      choiceHighView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickChoiceHigh();
        }
      });
      view = finder.findRequiredView(source, R.id.item_weight, "field 'itemWeightView' and method 'clickChoiceWeight'");
      target.itemWeightView = finder.castView(view, R.id.item_weight, "field 'itemWeightView'");
      choiceWeightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickChoiceWeight();
        }
      });
      target.gridView = finder.findRequiredViewAsType(source, R.id.grid_view_photo, "field 'gridView'", GridView.class);
      target.editNickName = finder.findRequiredViewAsType(source, R.id.edit_nick_name, "field 'editNickName'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_next, "method 'register'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
      // The navigation text and icon are two separate views, and both finish the screen through
      // back.
      view = finder.findRequiredView(source, R.id.navigation_left_tv, "method 'back'");
      backTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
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
      view = finder.findRequiredView(source, R.id.navigation_right_tv, "method 'clickSave'");
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickSave();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; the guard turns a second call into a clear error
      // rather than a null dereference below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.itemNameView = null;
      target.itemSexView = null;
      target.itemBirthdayView = null;
      target.itemHighView = null;
      target.itemWeightView = null;
      target.gridView = null;
      target.editNickName = null;

      // Removing each listener stops the view from holding the anonymous listener, which in turn
      // holds the target activity.
      choiceSexView.setOnClickListener(null);
      choiceSexView = null;
      choiceBirthdayView.setOnClickListener(null);
      choiceBirthdayView = null;
      choiceHighView.setOnClickListener(null);
      choiceHighView = null;
      choiceWeightView.setOnClickListener(null);
      choiceWeightView = null;
      registerView.setOnClickListener(null);
      registerView = null;
      backTextView.setOnClickListener(null);
      backTextView = null;
      backView.setOnClickListener(null);
      backView = null;
      saveView.setOnClickListener(null);
      saveView = null;

      // Clearing target last is what arms the already-cleared guard for later calls.
      this.target = null;
    }
  }
}
