/*
 * Fills a grid of menu entries, each with an icon loaded from a URL, a title and an optional count
 * badge. One click listener is shared by every cell: getView stores the cell's position as the tag
 * of its container. The listener reads that tag back to look up the item and pass it to the
 * registered OnItemClickListener.
 */
package com.ym.ecpark.bugatti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;

import java.util.ArrayList;
import java.util.List;

public class MainItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty initial list is replaced by whatever the constructor receives.
     */
    private List<MainDataResponse.Item> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MainItemAdapter(Context context, List<MainDataResponse.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The tag is the int position set in getView; the item is looked up in the current list at
     * click time, and taps are ignored while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int currentPos = (int) v.getTag();
            if (null != listener) {
                listener.onItemClick(items.get(currentPos));
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(MainDataResponse.Item item);
    }

    /**
     * Copies into the held list in place, so the list passed to the constructor is emptied and
     * refilled rather than replaced.
     */
    public void setItems(List<MainDataResponse.Item> inputItems) {
        items.clear();
        items.addAll(inputItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is offered; the view lookups below still run every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_main_module, null);
        }

        LinearLayout mLayout = (LinearLayout) convertView.findViewById(R.id.item_gv_main_module_ll);
        ImageView mIconView = (ImageView) convertView.findViewById(R.id.item_gv_main_module_iv_head);
        TextView mTitleView = (TextView) convertView.findViewById(R.id.item_gv_main_module_tv_title);
        TextView mMsgView = (TextView) convertView.findViewById(R.id.item_gv_main_module_tv_msg);

        mLayout.setOnClickListener(clickListener);

        mTitleView.setText(items.get(position).menuName);
        int totalCount = items.get(position).totalCount;
        if (totalCount > 0) {
            mMsgView.setVisibility(View.VISIBLE);
            // The badge is capped at two digits: 150 shows "99" and 7 shows "7"; zero or a
            // negative count hides it.
            mMsgView.setText(String.valueOf(totalCount > 99 ? 99 : totalCount));
        } else {
            mMsgView.setVisibility(View.GONE);
        }
        Glide.with(context).load(items.get(position).iconUrl)
                .placeholder(R.drawable.icon_home_reservation_placeholder)
                .error(R.drawable.icon_home_reservation_placeholder)
                .into(mIconView);
        mLayout.setTag(position);
        return convertView;
    }
}
