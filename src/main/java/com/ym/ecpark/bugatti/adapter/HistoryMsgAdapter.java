/*
 * Renders a chat history row as either an incoming or an outgoing bubble. Both avatar views get a
 * fixed drawable on every bind, cropped to a circle by a custom Glide target. senderType decides
 * which side's layout is shown and filled with the sender name and text. The time header appears
 * only when the message carries a time.
 */
package com.ym.ecpark.bugatti.adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.HistoryMsgResponse;
import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.List;

public class HistoryMsgAdapter extends BaseQuickAdapter<HistoryMsgResponse.MessageInfo, BaseViewHolder> {

    public HistoryMsgAdapter(int layoutResId, List<HistoryMsgResponse.MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryMsgResponse.MessageInfo item) {
        TextView timeView = (TextView) helper.getView(R.id.item_rv_history_msg_tv_time);
        RelativeLayout mFromLayout = (RelativeLayout) helper.getView(R.id.item_rv_history_msg_rl_from);
        RelativeLayout mToLayout = (RelativeLayout) helper.getView(R.id.item_rv_history_msg_rl_to);
        TextView mFromUserView = (TextView) helper.getView(R.id.item_rv_history_msg_tv_from_user);
        TextView mFromMsgView = (TextView) helper.getView(R.id.item_rv_history_msg_tv_form_content);
        TextView mToUserView = (TextView) helper.getView(R.id.item_rv_history_msg_tv_to_user);
        TextView mToMsgView = (TextView) helper.getView(R.id.item_rv_history_msg_tv_to_content);
        final ImageView mFromHeadView = (ImageView) helper.getView(R.id.item_rv_history_msg_iv_from_head);
        final ImageView mToHeadView = (ImageView) helper.getView(R.id.item_rv_history_msg_iv_to_head);

        // Overrides setResource so the loaded bitmap is wrapped in a circular
        // RoundedBitmapDrawable instead of being set directly.
        final BitmapImageViewTarget fromHeadTarget = new BitmapImageViewTarget(mFromHeadView) {

            @Override
            protected void setResource(Bitmap resource) {
                // Needs an activity on the stack, since currentActivity returns null when none has
                // been pushed.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.setCircular(true);
                mFromHeadView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        // Both avatars are loaded whether or not their side is visible; the placeholder shows
        // until the bitmap is ready.
        Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_user_message_user_b)
                .asBitmap().centerCrop().placeholder(R.drawable.icon_home_user).into(fromHeadTarget);

        // Same circular crop as the sender's avatar, bound to the other side's image view.
        final BitmapImageViewTarget toHeadTarget = new BitmapImageViewTarget(mToHeadView) {

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.setCircular(true);
                mToHeadView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_user_message_user_y)
                .asBitmap().centerCrop().placeholder(R.drawable.icon_home_user).into(toHeadTarget);

        // A recycled row hides the time it showed when this message has none.
        if (StringUtil.isNotEmpty(item.dateTime)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(item.dateTime);
        } else {
            timeView.setVisibility(View.GONE);
        }

        // 1 shows the "from" bubble and 2 the "to" bubble, each hiding the other; any other value
        // leaves both layouts as the recycled row had them.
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
