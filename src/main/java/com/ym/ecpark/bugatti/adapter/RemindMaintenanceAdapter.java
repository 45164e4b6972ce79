/*
 * Binds one maintenance-reminder record per row, showing phone, model, mileage and care time, plus
 * the reserved and replied markers when their integer flags equal 1. Unlike the fault adapter,
 * tapping the number does not open a dialer here. The phone view and send-message button are only
 * registered as child-click views, leaving the reaction to the screen's item-child listener.
 */
package com.ym.ecpark.bugatti.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.RemindMaintenanceResponse;
import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.List;

public class RemindMaintenanceAdapter extends BaseQuickAdapter<RemindMaintenanceResponse.RemindInfo, BaseViewHolder> {

    public RemindMaintenanceAdapter(int layoutResId, List<RemindMaintenanceResponse.RemindInfo>data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindMaintenanceResponse.RemindInfo item) {
        final TextView phoneNumView = helper.getView(R.id.item_rv_remind_tv_phone_num);
        TextView statusView = helper.getView(R.id.item_rv_remind_tv_status);
        TextView mileageView = helper.getView(R.id.item_rv_remind_tv_mileage);
        TextView modelsView = helper.getView(R.id.item_rv_remind_tv_models);
        TextView careTimeView = helper.getView(R.id.item_rv_remind_tv_care_time);
        LinearLayout hasMsgLayout = helper.getView(R.id.item_rv_remind_ll_had_msg);
        LinearLayout careTimeLayout = helper.getView(R.id.item_rv_remind_ll_care_time);

        phoneNumView.setText(item.phoneNo);
        // OR-ing the underline bit keeps the paint's other flags, and repeating it on a recycled
        // row changes nothing further.
        phoneNumView.getPaint().setFlags(phoneNumView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (item.hasReserved == 1) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
        // With a target, it is appended to the mileage: mileage "5000" and targetMiles "8000" give
        // "5000 (达到8000)"; a null or empty target shows the mileage alone.
        if (StringUtil.isNotEmpty(item.targetMiles)) {
            mileageView.setText(item.mileage + " (达到" + item.targetMiles + ")");
        } else {
            mileageView.setText(item.mileage);
        }
        modelsView.setText(item.model);
        careTimeLayout.setVisibility(View.VISIBLE);
        careTimeView.setText(item.careTime);
        // Both branches set visibility so that a recycled row does not keep the replied block of
        // the record it showed before.
        if (item.hasReplied == 1) {
            hasMsgLayout.setVisibility(View.VISIBLE);
        } else {
            hasMsgLayout.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.item_rv_remind_tv_phone_num).addOnClickListener(R.id.item_rv_remind_btn_send_msg);
    }
}
