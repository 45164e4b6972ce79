package com.ym.ecpark.bugatti.adapter;

import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.a.b_2;
import com.bumptech.glide.g_2;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.HistoryMsgResponse;
import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.List;

/**
 * Chat history row. senderType 1 uses the "from" bubble and 2 uses the "to" bubble.
 */
public class HistoryMsgAdapter extends com.a.a.a.a.a_2<HistoryMsgResponse.MessageInfo, b_2> {

    public HistoryMsgAdapter(int layoutResId, List<HistoryMsgResponse.MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 helper, HistoryMsgResponse.MessageInfo item) {
        TextView timeView = (TextView) helper.d(R.id.item_rv_history_msg_tv_time);
        RelativeLayout mFromLayout = (RelativeLayout) helper.d(R.id.item_rv_history_msg_rl_from);
        RelativeLayout mToLayout = (RelativeLayout) helper.d(R.id.item_rv_history_msg_rl_to);
        TextView mFromUserView = (TextView) helper.d(R.id.item_rv_history_msg_tv_from_user);
        TextView mFromMsgView = (TextView) helper.d(R.id.item_rv_history_msg_tv_form_content);
        TextView mToUserView = (TextView) helper.d(R.id.item_rv_history_msg_tv_to_user);
        TextView mToMsgView = (TextView) helper.d(R.id.item_rv_history_msg_tv_to_content);
        final ImageView mFromHeadView = (ImageView) helper.d(R.id.item_rv_history_msg_iv_from_head);
        final ImageView mToHeadView = (ImageView) helper.d(R.id.item_rv_history_msg_iv_to_head);

        // Both avatars are fixed drawables, loaded for every row whatever the sender.
        final com.bumptech.glide.g.b.b target1 = new com.bumptech.glide.g.b.b(mFromHeadView) {

            @Override
            protected void a(Bitmap resource) {
                // Runs when the bitmap arrives and reads resources from currentActivity(), so the
                // stack must still hold an activity at that point.
                m roundedBitmapDrawable = o.a(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.a(true);
                mFromHeadView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        g_2.a(ActivityStackManager.getInstance().currentActivity()).a(Integer.valueOf(R.drawable.icon_user_message_user_b))
                .h().a().a(R.drawable.icon_home_user).a(target1);

        final com.bumptech.glide.g.b.b target2 = new com.bumptech.glide.g.b.b(mToHeadView) {

            @Override
            protected void a(Bitmap resource) {
                m roundedBitmapDrawable = o.a(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.a(true);
                mToHeadView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        g_2.a(ActivityStackManager.getInstance().currentActivity()).a(Integer.valueOf(R.drawable.icon_user_message_user_y))
                .h().a().a(R.drawable.icon_home_user).a(target2);

        // The time row is only ever made visible here; an empty dateTime leaves it as it was.
        if (StringUtil.isNotEmpty(item.dateTime)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(item.dateTime);
        }

        if (item.senderType == 1) {
            mToLayout.setVisibility(View.GONE);
            mFromLayout.setVisibility(View.VISIBLE);
            mFromUserView.setText(item.senderName);
            mFromMsgView.setText(item.content);
        } else if (item.senderType == 2) {
            mToLayout.setVisibility(View.VISIBLE);
            mFromLayout.setVisibility(View.GONE);
            mToUserView.setText(item.senderName);
            mToMsgView.setText(item.content);
        }
    }

}
