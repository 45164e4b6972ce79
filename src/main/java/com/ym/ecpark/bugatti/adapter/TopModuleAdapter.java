/*
 * Fills the top row of the home screen with progress tiles, each showing a finished-over-total
 * count and a menu name. As in MainItemAdapter, each tile's position is stored as the tag of its
 * container. One shared listener reads that tag back and passes the matching Reserved entry to
 * OnReservedClickListener.
 */
package com.ym.ecpark.bugatti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;

import java.util.List;

public class TopModuleAdapter extends BaseAdapter {

    private Context context;

    /**
     * These three fields are overwritten on every getView call, so they only ever refer to the
     * views of the last bound tile.
     */
    private LinearLayout containerLayout;
    private TextView countView;
    private TextView nameView;

    private List<MainDataResponse.Reserved> items;
    private OnReservedClickListener listener;


    public TopModuleAdapter(Context context, List<MainDataResponse.Reserved> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnReservedClickListener(OnReservedClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties and refills the list passed to the constructor in place; that list must not be null.
     */
    public void setReservedItems(List<MainDataResponse.Reserved> inputItems) {
        items.clear();
        items.addAll(inputItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_main_top_module, null);
        }

        containerLayout = (LinearLayout) convertView.findViewById(R.id.item_gv_main_top_ll);
        countView = (TextView) convertView.findViewById(R.id.item_gv_main_top_tv_count);
        nameView = (TextView) convertView.findViewById(R.id.item_gv_main_tv_top_name);

        // The counts are joined with a slash, e.g. finishedCount 3 and totalCount 10 give "3/10".
        countView.setText(items.get(position).finishedCount + "/" + items.get(position).totalCount);
        nameView.setText(items.get(position).menuName);

        containerLayout.setTag(position);
        containerLayout.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView; taps do nothing until a listener is
            // registered.
            final int currentPos = (int) v.getTag();
            if (null != listener) {
                listener.onReservedClick(items.get(currentPos));
            }
        }
    };

    public interface OnReservedClickListener {
        void onReservedClick(MainDataResponse.Reserved reserved);
    }

}
