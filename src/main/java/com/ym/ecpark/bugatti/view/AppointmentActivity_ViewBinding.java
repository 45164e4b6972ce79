/*
 * Connects AppointmentActivity to its layout: the constructor looks up each required view under
 * the given source view, stores it in the activity's fields, and wires five clickable views to the
 * activity's single onClick(View). References to those five views are kept here so that unbind()
 * can later remove their listeners. unbind() clears every field it set and must run at most once
 * per binding, because a second call throws.
 */
package com.ym.ecpark.bugatti.view;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.widget.CustomSwipeRefresh;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AppointmentActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); it is set to null there, and that null is what makes
   * a repeated unbind() fail.
   */
  private AppointmentActivity target;

  /**
   * These five view references exist only so unbind() can detach the click listeners it installed;
   * the activity receives no field for four of them.
   */
  private View moreView;

  private View startTimeView;

  private View endTimeView;

  private View resetView;

  private View acceptView;

  public AppointmentActivity_ViewBinding(AppointmentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails immediately with an error naming the field if the id is missing from the
    // layout or the view has another type, so a layout change breaks binding at creation instead
    // of later.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.act_appointment_dl, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.act_appointment_nav, "field 'mNavView'", NavigationView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.act_appointment_tv_start_time, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.act_appointment_tv_end_time, "field 'endTimeTv'", TextView.class);
    target.mDateTfl = Utils.findRequiredViewAsType(source, R.id.act_appointment_tfl_date, "field 'mDateTfl'", TagFlowLayout.class);
    target.mStatusTfl = Utils.findRequiredViewAsType(source, R.id.act_appointment_tfl_status, "field 'mStatusTfl'", TagFlowLayout.class);
    target.mSaTfl = Utils.findRequiredViewAsType(source, R.id.act_appointment_tfl_sa, "field 'mSaTfl'", TagFlowLayout.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.act_appointment_et_phone, "field 'phoneEt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_appointment_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_appointment_srl, "field 'mSwipeRefreshLayout'", CustomSwipeRefresh.class);
    target.saLl = Utils.findRequiredViewAsType(source, R.id.act_appointment_ll_sa, "field 'saLl'", LinearLayout.class);
    // moreTv is both a field and a click target, so the view is fetched once untyped, then cast
    // for the field and also kept as moreView for its listener.
    view = Utils.findRequiredView(source, R.id.act_appointment_tv_more, "field 'moreTv' and method 'onClick'");
    target.moreTv = Utils.castView(view, R.id.act_appointment_tv_more, "field 'moreTv'", TextView.class);
    moreView = view;
    // The debouncing listener drops rapid repeat clicks. Every clickable view in this binding
    // calls the same target.onClick, so that method has to tell the views apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNoAppointmentLl = Utils.findRequiredViewAsType(source, R.id.act_appointment_ll_no_appointment, "field 'mNoAppointmentLl'", LinearLayout.class);
    // The start-time container has a click handler but no field on the activity; only the local
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.act_appointment_ll_start_time, "method 'onClick'");
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_appointment_ll_end_time, "method 'onClick'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_appointment_btn_reset, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_appointment_btn_accept, "method 'onClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AppointmentActivity target = this.target;
    // Reading target into a local before nulling the field lets the rest of this method still
    // clear the activity's views after this.target is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mNavView = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.mDateTfl = null;
    target.mStatusTfl = null;
    target.mSaTfl = null;
    target.phoneEt = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.saLl = null;
    target.moreTv = null;
    target.mNoAppointmentLl = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity after unbinding.
    moreView.setOnClickListener(null);
    moreView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
