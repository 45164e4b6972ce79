/*
 * Binds one fault-reminder record per list row for a BaseQuickAdapter list. convert fills the
 * row's text views from the record and toggles the reserved badge and replied-message block from
 * integer flags. It wires the phone number to open the dialer through PhoneDialer, which checks
 * the call permission against the activity on top of ActivityStackManager. The phone number and
 * send-message button are also registered as child-click views, so the screen that owns the list
 * can react to them in its item-child listener.
 */
package com.ym.ecpark.bugatti.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.RemindFaultResponse;
import com.ym.ecpark.bugatti.util.PhoneDialer;

import java.util.List;

public class RemindFaultAdapter extends BaseQuickAdapter<RemindFaultResponse.RemindInfo, BaseViewHolder> {

    public RemindFaultAdapter(int layoutResId, List<RemindFaultResponse.RemindInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindFaultResponse.RemindInfo item) {
        final TextView phoneNumView = helper.getView(R.id.item_rv_remind_tv_phone_num);
        TextView statusView = helper.getView(R.id.item_rv_remind_tv_status);
        TextView mileageView = helper.getView(R.id.item_rv_remind_tv_mileage);
        TextView modelsView = helper.getView(R.id.item_rv_remind_tv_models);
        TextView faultCodeView = helper.getView(R.id.item_rv_remind_tv_fault_code);
        TextView checkTimeView = helper.getView(R.id.item_rv_remind_tv_check_time);
        LinearLayout hasMsgLayout = helper.getView(R.id.item_rv_remind_ll_had_msg);
        LinearLayout faultCodeLayout = helper.getView(R.id.item_rv_remind_ll_malfunction);
        // Set on every bind so that a recycled row always shows the fault-code block.
        faultCodeLayout.setVisibility(View.VISIBLE);

        phoneNumView.setText(item.phoneNo);
        // Underlines the number to mark it as tappable, keeping the paint's other flags.
        phoneNumView.getPaint().setFlags(phoneNumView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Only the value 1 shows the reserved status, and any other value such as 0 hides it; both
        // branches set visibility because rows are recycled and would otherwise keep the previous
        // record's state.
        if (item.hasReserved == 1) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
        mileageView.setText(item.mileage);
        modelsView.setText(item.model);
        faultCodeView.setText(item.faultCode);
        checkTimeView.setText(item.checkTime);

        if (item.hasReplied == 1) {
            hasMsgLayout.setVisibility(View.VISIBLE);
        } else {
            hasMsgLayout.setVisibility(View.GONE);
        }
        phoneNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the view at click time, so it is whatever this row
                // was last bound with.
                PhoneDialer.dialPhone(ActivityStackManager.getInstance().currentActivity(), phoneNumView.getText().toString());
            }
        });

        // Ids registered here are reported to the adapter's item-child click listener, which is
        // set by the screen that owns the list.
        helper.addOnClickListener(R.id.item_rv_remind_tv_phone_num).addOnClickListener(R.id.item_rv_remind_btn_send_msg);
    }
}
