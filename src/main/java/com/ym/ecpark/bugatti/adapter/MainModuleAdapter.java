/*
 * Shows the home screen as a vertical list of modules, each a title over a grid of items. Every
 * view holder builds its own MainItemAdapter on a fresh list. Binding copies the module's items
 * into it and hands over the shared click listener, so item taps from any grid reach the one
 * listener given to the constructor.
 */
package com.ym.ecpark.bugatti.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;

import java.util.ArrayList;
import java.util.List;

public class MainModuleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MainDataResponse.Module> modules = new ArrayList<>();
    private List<MainDataResponse.Item> items = new ArrayList<>();
    private MainItemAdapter.OnItemClickListener listener;

    public MainModuleAdapter(Context context, List<MainDataResponse.Module> modules, MainItemAdapter.OnItemClickListener listener) {
        this.context = context;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModuleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ModuleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public ModuleViewHolder createModuleViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was supplied; this must happen before the
        // holder is built, because setupAdapter reads it.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_main_module, parent, false);
        return new ModuleViewHolder(itemView);
    }

    public void bindViewHolder(ModuleViewHolder holder, int position) {
        holder.titleView.setText(modules.get(position).title);
        // The field only remembers the last bound module's list; setItems copies from it, so the
        // module data itself is not cleared.
        items = modules.get(position).items;
        holder.itemAdapter.setItems(items);
        if (null != listener) {
            holder.itemAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Empties the currently held list object, then points the field at the new one without copying
     * it.
     */
    public void setModules(List<MainDataResponse.Module> modules) {
        this.modules.clear();
        this.modules = modules;
        notifyDataSetChanged();
    }

    public class ModuleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        GridView gridView;

        MainItemAdapter itemAdapter;

        public ModuleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_rv_main_modular_title);
            gridView = (GridView) view.findViewById(R.id.item_rv_main_modular_gv);
            setupAdapter();
        }

        private void setupAdapter() {
            // 每个模块使用独立的数据列表
            itemAdapter = new MainItemAdapter(context, new ArrayList<MainDataResponse.Item>());
            gridView.setAdapter(itemAdapter);
        }
    }
}
