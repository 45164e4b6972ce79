package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for hongyang's TagAdapter: the data and the view of each tag of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        this(Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    View getView(FlowLayout parent, int position) {
        return getView(parent, position, getItem(position));
    }

    /** Rebuilds the tags of the TagFlowLayout showing this adapter. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.onChanged();
        }
    }
}
