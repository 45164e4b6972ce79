/*
 * Binds an accident reminder row: phone, mileage, model, and the accident's time and place. Every
 * bind also sets the phone icon and text colour and fixes the block visibility. The row therefore
 * always shows the accident block with the send-message block hidden, whatever state a recycled
 * row carried.
 */
package com.ym.ecpark.bugatti.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.RemindAccidentResponse;

import java.util.List;

public class RemindAccidentAdapter extends BaseQuickAdapter<RemindAccidentResponse.RemindInfo, BaseViewHolder> {

    public RemindAccidentAdapter(int layoutResId, List<RemindAccidentResponse.RemindInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindAccidentResponse.RemindInfo item) {
        ImageView mPhoneIconView = (ImageView) helper.getView(R.id.item_rv_remind_phone_icon);
        TextView mPhoneNumView = (TextView) helper.getView(R.id.item_rv_remind_tv_phone_num);
        TextView mMileageView = (TextView) helper.getView(R.id.item_rv_remind_tv_mileage);
        TextView mModelsView = (TextView) helper.getView(R.id.item_rv_remind_tv_models);
        TextView mAccidentTimeView = (TextView) helper.getView(R.id.item_rv_remind_tv_accident_time);
        TextView mAccidentPlaceView = (TextView) helper.getView(R.id.item_rv_remind_tv_accident_place);
        LinearLayout mAccidentLayout = (LinearLayout) helper.getView(R.id.item_rv_remind_ll_accident);
        RelativeLayout mSendMsgLayout = (RelativeLayout) helper.getView(R.id.item_rv_remind_ll_send_msg);

        // mContext is supplied by BaseQuickAdapter; the icon and colour are reapplied on each bind
        // rather than left to the layout.
        mPhoneIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_manager_phone_b));
        mPhoneNumView.setTextColor(mContext.getResources().getColor(R.color.black));
        mPhoneNumView.setText(item.phoneNo);
        mMileageView.setText(item.mileage);
        mModelsView.setText(item.model);

        //事故提醒
        mAccidentLayout.setVisibility(View.VISIBLE);
        mAccidentTimeView.setText(item.accidentTime);
        mAccidentPlaceView.setText(item.accidentLocation);

        // Hidden unconditionally; this adapter never offers the send-message action.
        mSendMsgLayout.setVisibility(View.GONE);
    }
}
