package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for hongyang's TagFlowLayout: the TagAdapter's views as tags, at most one selected (a
 * tap selects a tag, a second tap clears it); the selected view is setSelected(true).
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnSelectListener listener;
    private int selected = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        onChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public Set<Integer> getSelectedList() {
        Set<Integer> set = new HashSet<>();
        if (selected >= 0) {
            set.add(selected);
        }
        return set;
    }

    /** Rebuilds the tag views from the adapter; clears the selection. */
    public void onChanged() {
        removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position) {
        if (selected >= 0) {
            getChildAt(selected).setSelected(false);
        }
        // Only one tag can be selected here; the library's TagFlowLayout allows any number of
        // selected tags unless its max_select attribute sets a limit.
        selected = selected == position ? -1 : position;
        if (selected >= 0) {
            getChildAt(selected).setSelected(true);
        }
        if (listener != null) {
            listener.onSelected(getSelectedList());
        }
    }
}
