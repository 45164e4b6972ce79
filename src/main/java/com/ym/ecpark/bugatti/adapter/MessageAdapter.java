package com.ym.ecpark.bugatti.adapter;

import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a.b_2;
import com.bumptech.glide.g_2;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.MessageResponse;

import java.util.List;

/**
 * Conversation list row showing phone, time, last content and an unread badge.
 */
public class MessageAdapter extends com.a.a.a.a.a_2<MessageResponse.MessageInfo, b_2> {

    public MessageAdapter(int layoutResId, List<MessageResponse.MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 helper, MessageResponse.MessageInfo item) {
        TextView phoneNumView = (TextView) helper.d(R.id.item_rv_message_tv_phone);
        TextView timeView = (TextView) helper.d(R.id.item_rv_message_tv_time);
        TextView msgView = (TextView) helper.d(R.id.item_rv_message_tv_content);
        TextView unreadView = (TextView) helper.d(R.id.item_rv_message_tv_unread_msg);
        final ImageView imageView = (ImageView) helper.d(R.id.item_rv_message_iv_head);

        // The avatar is the same fixed drawable for every row. The callback needs
        // currentActivity() to be non-null when it runs.
        final com.bumptech.glide.g.b.b target = new com.bumptech.glide.g.b.b(imageView) {

            @Override
            protected void a(Bitmap resource) {
                m roundedBitmapDrawable = o.a(ActivityStackManager.getInstance().currentActivity().getResources(), resource);
                roundedBitmapDrawable.a(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        };
        g_2.a(ActivityStackManager.getInstance().currentActivity()).a(Integer.valueOf(R.drawable.icon_user_message_user_b))
                .h().a().a(R.drawable.icon_home_user).a(target);

        phoneNumView.setText(item.mobileNo);
        timeView.setText(item.dateTime);
        msgView.setText(item.content);
        // Unlike the home grid badge, this count is not capped at 99; zero or less hides it.
        if (item.unreadUser > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(String.valueOf(item.unreadUser));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
