/*
 * Connects HistoryMsgActivity to its layout: it fills the refresh layout, list and input fields
 * and makes the send button call send(). It keeps the button so unbind() can remove its listener,
 * and unbind() may run only once.
 */
package com.ym.ecpark.bugatti.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ym.ecpark.bugatti.R;

public class HistoryMsgActivity_ViewBinding implements Unbinder {
  private HistoryMsgActivity target;

  private View sendView;

  public HistoryMsgActivity_ViewBinding(final HistoryMsgActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_history_msg_srf, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_history_msg_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mContentEv = Utils.findRequiredViewAsType(source, R.id.act_history_msg_et_content, "field 'mContentEv'", EditText.class);
    // The send button has no field on the activity; it is kept only here, and its debounced click
    // handler calls target.send().
    View view = Utils.findRequiredView(source, R.id.act_history_msg_btn_send_msg, "method 'send'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    HistoryMsgActivity target = this.target;
    // Clearing this.target first means a second unbind() finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mContentEv = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
