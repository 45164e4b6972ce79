/*
 * Binds each appointment record to a list row whose layout is passed in by the caller. The
 * constructor's type string picks an extra block: "1" shows the model and package fields, and "2"
 * shows the fault code. The signed-in role from UserPrefs decides whether the service advisor name
 * and its button appear. The record's status code chooses the icon, label and which action buttons
 * are offered. Clicks on the phone number and the four buttons are routed back through the
 * library's child-click mechanism, keyed by view id.
 */
package com.ym.ecpark.bugatti.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.response.AppointmentResponse;

import java.util.List;

public class AppointmentAdapter extends BaseQuickAdapter<AppointmentResponse.AppointmentInfo, BaseViewHolder> {

    /**
     * Held for the adapter's lifetime; it must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private String type;

    public AppointmentAdapter(int layoutResId, List<AppointmentResponse.AppointmentInfo> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentResponse.AppointmentInfo item) {
        TextView mPhoneNumView = (TextView) helper.getView(R.id.item_rv_appointment_tv_phone_num);
        TextView mUserNameView = (TextView) helper.getView(R.id.item_rv_appointment_tv_user_name);
        ImageView mStatusView = (ImageView) helper.getView(R.id.item_rv_appointment_iv_status);
        TextView mStatusTextView = (TextView) helper.getView(R.id.item_rv_appointment_tv_status);
        TextView mMileageView = (TextView) helper.getView(R.id.item_rv_appointment_tv_mileage);
        TextView mPackageTextView = (TextView) helper.getView(R.id.item_rv_appointment_tv_package);
        LinearLayout mModelsLayout = (LinearLayout) helper.getView(R.id.item_rv_appointment_ll_maintain_package);
        TextView mModelsView = (TextView) helper.getView(R.id.item_rv_appointment_tv_models);
        LinearLayout mFaultCodeLayout = (LinearLayout) helper.getView(R.id.item_rv_appointment_ll_fault);
        TextView mFaultCodeView = (TextView) helper.getView(R.id.item_rv_appointment_tv_fault_code);
        TextView mSaNameView = (TextView) helper.getView(R.id.item_rv_appointment_tv_sa);
        TextView mArriveTimeView = (TextView) helper.getView(R.id.item_rv_appointment_tv_arrive_time);
        TextView mRemarkView = (TextView) helper.getView(R.id.item_rv_appointment_tv_remark);
        LinearLayout mShowSaLayout = (LinearLayout) helper.getView(R.id.item_rv_appointment_ll_sa);
        // Registers these ids with BaseQuickAdapter so taps on them reach the adapter's
        // child-click listener rather than the row click.
        helper.addOnClickListener(R.id.item_rv_appointment_tv_phone_num)
                .addOnClickListener(R.id.item_rv_appointment_btn_specify_sa)
                .addOnClickListener(R.id.item_rv_appointment_btn_change_time)
                .addOnClickListener(R.id.item_rv_appointment_btn_operate)
                .addOnClickListener(R.id.item_rv_appointment_btn_confirm);
        Button mSpecifyBtn = (Button) helper.getView(R.id.item_rv_appointment_btn_specify_sa);
        Button mChangeTimeBtn = (Button) helper.getView(R.id.item_rv_appointment_btn_change_time);
        Button mOperateBtn = (Button) helper.getView(R.id.item_rv_appointment_btn_operate);
        Button mCompleteBtn = (Button) helper.getView(R.id.item_rv_appointment_btn_confirm);
        RelativeLayout mBtnLayout = (RelativeLayout) helper.getView(R.id.item_rv_appointment_rl_btn);
        mPhoneNumView.setText(item.mobileNo);
        // The underline is added to the paint's flags, so anti-aliasing stays.
        mPhoneNumView.getPaint().setFlags(mPhoneNumView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//字体加下划线
        mUserNameView.setText(item.customerName);
        // Mileage is concatenated as is, e.g. 12000 becomes "12000km".
        mMileageView.setText(item.totalMileage + "km");
        mModelsView.setText(item.modelName);

        // Manager role shows the advisor row and the assign button; other roles hide both, so a
        // recycled row never keeps a manager's view.
        if (UserPrefs.getInstance().isManagerRole()) {
            mSpecifyBtn.setVisibility(View.VISIBLE);
            mShowSaLayout.setVisibility(View.VISIBLE);
            mSaNameView.setText(item.saName);
        } else {
            mShowSaLayout.setVisibility(View.GONE);
            mSpecifyBtn.setVisibility(View.GONE);
        }

        // Only the matching block is made visible; any other type value leaves both blocks as they
        // are.
        switch (type) {
            case "1":
                mModelsLayout.setVisibility(View.VISIBLE);
                mPackageTextView.setText(item.combo);
                break;
            case "2":
                mFaultCodeLayout.setVisibility(View.VISIBLE);
                mFaultCodeView.setText(item.faultCode);
                break;
            default:
                break;
        }
        mArriveTimeView.setText(item.dateTime);
        mRemarkView.setText(item.remark);

        // Status codes: 0 shows the accept button, and 1 swaps it to cancel and adds the complete
        // button. 2 and 3 render identically as completed with all buttons hidden, and 4 is
        // cancelled. Unknown codes leave the row's previous icon and buttons.
        switch (item.status) {
            case 0:
                // Glide is tied to the activity on top of the stack, not to this row's context, so
                // loading depends on an activity having been pushed.
                Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_manager_not_accepted)
                        .into(mStatusView);
                mStatusTextView.setText("未接受");
                mBtnLayout.setVisibility(View.VISIBLE);
                mChangeTimeBtn.setVisibility(View.VISIBLE);
                mOperateBtn.setVisibility(View.VISIBLE);
                // The record is not yet accepted, so there is nothing to complete; hiding the
                // button also clears one a recycled status-1 row left showing.
                mCompleteBtn.setVisibility(View.GONE);
                mOperateBtn.setText("接受预约");
                break;
            case 1:
                Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_manager_accepted)
                        .into(mStatusView);
                mStatusTextView.setText("已接受");
                mBtnLayout.setVisibility(View.VISIBLE);
                mChangeTimeBtn.setVisibility(View.VISIBLE);
                mOperateBtn.setVisibility(View.VISIBLE);
                mOperateBtn.setText("取消预约");
                mCompleteBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_manager_completed)
                        .into(mStatusView);
                mBtnLayout.setVisibility(View.GONE);
                mStatusTextView.setText("已完成");
                break;
            case 3:
                Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_manager_completed)
                        .into(mStatusView);
                mBtnLayout.setVisibility(View.GONE);
                mStatusTextView.setText("已完成");
                break;
            case 4:
                Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_manager_cancel)
                        .into(mStatusView);
                mStatusTextView.setText("已取消");
                mBtnLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
