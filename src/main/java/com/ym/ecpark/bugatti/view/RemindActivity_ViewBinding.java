/*
 * Connects RemindActivity's annotated fields and click handler to the views under a given root.
 * The constructor finds each view by id, stores it into the activity's field, and gives the four
 * filter controls click listeners that all forward to the activity's onClick. unbind undoes this,
 * clearing the activity's fields and those listeners, and it can succeed only once per instance.
 */
package com.ym.ecpark.bugatti.view;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ym.ecpark.bugatti.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class RemindActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; a second unbind finds null and throws.
   */
  private RemindActivity target;

  /**
   * The clickable views are kept so unbind can remove the listeners set on them.
   */
  private View startTimeView;

  private View endTimeView;

  private View resetView;

  private View acceptView;

  public RemindActivity_ViewBinding(final RemindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view has a different type.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.act_remind_dl, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.act_remind_nav, "field 'mNavView'", NavigationView.class);
    target.remindTypeTv = Utils.findRequiredViewAsType(source, R.id.act_remind_tv_type, "field 'remindTypeTv'", TextView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.act_remind_tv_start_time, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.act_remind_tv_end_time, "field 'endTimeTv'", TextView.class);
    target.msgTypeLl = Utils.findRequiredViewAsType(source, R.id.act_remind_ll_msg_type, "field 'msgTypeLl'", LinearLayout.class);
    target.phoneNoEt = Utils.findRequiredViewAsType(source, R.id.act_remind_et_phone_num, "field 'phoneNoEt'", EditText.class);
    target.mDateTfl = Utils.findRequiredViewAsType(source, R.id.act_remind_tfl_date, "field 'mDateTfl'", TagFlowLayout.class);
    target.mStatusTfl = Utils.findRequiredViewAsType(source, R.id.act_remind_tfl_status, "field 'mStatusTfl'", TagFlowLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_remind_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_remind_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNoRemindLl = Utils.findRequiredViewAsType(source, R.id.act_remind_ll_no_remind, "field 'mNoRemindLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.act_remind_ll_start_time, "method 'onClick'");
    startTimeView = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_remind_ll_end_time, "method 'onClick'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_remind_btn_reset, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_remind_btn_accept, "method 'onClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clears below still reach
    // the activity.
    RemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mNavView = null;
    target.remindTypeTv = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.msgTypeLl = null;
    target.phoneNoEt = null;
    target.mDateTfl = null;
    target.mStatusTfl = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mNoRemindLl = null;

    // Each listener is removed before the view reference is dropped, so the views no longer call
    // into the activity.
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
