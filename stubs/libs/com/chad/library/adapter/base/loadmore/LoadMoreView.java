package com.chad.library.adapter.base.loadmore;

import android.view.View;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView: the footer layout and the ids of
 * its loading, failed and ended views.
 */
public abstract class LoadMoreView {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_END = 3;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Shows the view of the status, hides the other two; a tap on the failed view runs retry. */
    public void convert(View footer, int status, View.OnClickListener retry) {
        show(footer, getLoadingViewId(), status == STATUS_LOADING);
        show(footer, getLoadEndViewId(), status == STATUS_END);
        show(footer, getLoadFailViewId(), status == STATUS_FAIL).setOnClickListener(retry);
    }

    private static View show(View footer, int id, boolean visible) {
        View v = footer.findViewById(id);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return v;
    }
}
