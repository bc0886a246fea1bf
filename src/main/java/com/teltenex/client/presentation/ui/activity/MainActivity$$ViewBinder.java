/*
 * Binds MainActivity's views and click handlers through ButterKnife's Finder, and later undoes
 * that binding. bind creates an InnerUnbinder, and its constructor does all the work: it looks up
 * each required view by id, casts the views that typed fields need, and attaches debounced click
 * listeners that call back into the activity. The unbinder keeps its own references to every
 * clicked view so unbind can detach the listeners. unbind nulls the activity's fields, removes the
 * listeners and clears target last, so a second call throws IllegalStateException.
 */
package com.teltenex.client.presentation.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.CountDownCircleView;
import com.teltenex.client.presentation.ui.view.DriverLoadView;

public class MainActivity$$ViewBinder<T extends MainActivity>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// A fresh unbinder is built on each call, and all view lookups happen inside its
		// constructor.
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends MainActivity>
			implements Unbinder {
		/**
		 * Doubles as the bound/unbound flag: unbind sets it to null, and the guard in unbind
		 * checks it.
		 */
		protected T target;
		/**
		 * The views carrying click listeners are held here so unbind can remove the listeners. The
		 * menu and message icons have no activity field, so these are their only references.
		 */
		private View chooseDriverTypeView;
		private View manCountDownClickView;
		private View womenCountDownClickView;
		private View menuView;
		private View messageView;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
			target.leftMenu = finder.findRequiredView(source, R.id.layout_left_drawer, "field 'leftMenu'");
			// A single lookup serves both the tvTitle field and the click method. The description
			// names both, so a missing view reports which bindings needed it.
			view = finder.findRequiredView(source, R.id.tv_driver_choice, "field 'tvTitle' and method 'clickChoiceDriverType'");
			target.tvTitle = (TextView) finder.castView(view, R.id.tv_driver_choice, "field 'tvTitle'");
			chooseDriverTypeView = view;
			// The debouncing base class drops rapid repeated clicks before doClick reaches the
			// activity.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.clickChoiceDriverType(v);
				}
			});
			target.driverLoadView = finder.findRequiredViewAsType(source, R.id.driver_load_view, "field 'driverLoadView'", DriverLoadView.class);
			target.layoutCards = finder.findRequiredView(source, R.id.layout_driver_cards, "field 'layoutCards'");
			target.cardGroupView = finder.findRequiredViewAsType(source, R.id.card_group_view, "field 'cardGroupView'", CardGroupView.class);
			// Both count-down views route to the same clickRefresh, which tells them apart by
			// comparing the clicked view with its fields.
			view = finder.findRequiredView(source, R.id.view_count_down_man, "field 'manCountDownView' and method 'clickRefresh'");
			target.manCountDownView = (CountDownCircleView) finder.castView(view, R.id.view_count_down_man, "field 'manCountDownView'");
			manCountDownClickView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.clickRefresh(v);
				}
			});
			view = finder.findRequiredView(source, R.id.view_count_down_women, "field 'womenCountDownView' and method 'clickRefresh'");
			target.womenCountDownView = (CountDownCircleView) finder.castView(view, R.id.view_count_down_women, "field 'womenCountDownView'");
			womenCountDownClickView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.clickRefresh(v);
				}
			});
			// The menu icon has only a click binding and no field in the activity.
			view = finder.findRequiredView(source, R.id.iv_menu, "method 'showMenu'");
			menuView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.showMenu();
				}
			});
			view = finder.findRequiredView(source, R.id.iv_message, "method 'clickMessage'");
			messageView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.clickMessage();
				}
			});
		}

		@Override
		public void unbind() {
			T target = this.target;
			// Guards against unbinding twice. After the first call target is null.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.drawerLayout = null;
			target.leftMenu = null;
			target.tvTitle = null;
			target.driverLoadView = null;
			target.layoutCards = null;
			target.cardGroupView = null;
			target.manCountDownView = null;
			target.womenCountDownView = null;

			// The anonymous listeners capture target, so removing them stops the views from
			// keeping the activity reachable.
			chooseDriverTypeView.setOnClickListener(null);
			chooseDriverTypeView = null;
			manCountDownClickView.setOnClickListener(null);
			manCountDownClickView = null;
			womenCountDownClickView.setOnClickListener(null);
			womenCountDownClickView = null;
			menuView.setOnClickListener(null);
			menuView = null;
			messageView.setOnClickListener(null);
			messageView = null;

			// Cleared last, so a repeated unbind fails at the guard above.
			this.target = null;
		}
	}
}
