/*
 * Binds a conversation summary row: phone number, time, last message text and an unread badge. It
 * also shows a fixed avatar drawable that a custom Glide target crops to a circle. Glide and the
 * drawable's resources both come from the activity on top of the shared stack.
 */
package com.ym.ecpark.bugatti.adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.MessageResponse;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageResponse.MessageInfo, BaseViewHolder> {

    public MessageAdapter(int layoutResId, List<MessageResponse.MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageResponse.MessageInfo item) {
        TextView phoneNumView = (TextView) helper.getView(R.id.item_rv_message_tv_phone);
        TextView timeView = (TextView) helper.getView(R.id.item_rv_message_tv_time);
        TextView msgView = (TextView) helper.getView(R.id.item_rv_message_tv_content);
        TextView unreadView = (TextView) helper.getView(R.id.item_rv_message_tv_unread_msg);
        final ImageView imageView = (ImageView) helper.getView(R.id.item_rv_message_iv_head);

        // Replacing setResource makes the bitmap show as a circle instead of the plain
        // centre-cropped square.
        final BitmapImageViewTarget target = new BitmapImageViewTarget(imageView) {

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        // The avatar is always the same local drawable; the placeholder covers the gap until Glide
        // delivers it.
        Glide.with(ActivityStackManager.getInstance().currentActivity()).load(R.drawable.icon_user_message_user_b)
                .asBitmap().centerCrop().placeholder(R.drawable.icon_home_user).into(target);

        phoneNumView.setText(item.mobileNo);
        timeView.setText(item.dateTime);
        msgView.setText(item.content);
        // The badge shows the raw count with no cap, e.g. 120 shows "120"; zero or less hides it
        // so a recycled row does not keep an old count.
        if (item.unreadUser > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(String.valueOf(item.unreadUser));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
