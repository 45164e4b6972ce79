/*
 * Adds one footer item of type FOOTER_VIEW only while a load more view and listener are set, load
 * more is enabled and there are rows. Binding that footer in loading status posts one
 * onLoadMoreRequested, and the next status call rearms it by clearing loadMoreAsked.
 * disableLoadMoreIfNotFullPage waits for layout and then turns load more off when the rows do not
 * fill the list.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: rows inflated from one
 * layout and bound by convert, child clicks, and a load more footer (loading / failed / ended).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int FOOTER_VIEW = 0x00000222;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    private final int layoutResId;
    private List<T> mData;
    private OnItemChildClickListener childClickListener;
    private OnItemClickListener itemClickListener;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private int loadMoreStatus = LoadMoreView.STATUS_LOADING;
    private boolean loadMoreAsked;
    private boolean upFetchEnable;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Only swaps the list. The library also resets its load more state here, so in this stub the
     * footer keeps its last status.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Redraws everything, where the library notifies only the inserted range.
     */
    public void addData(int position, Collection<? extends T> data) {
        mData.addAll(position, data);
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    void onChildClick(View view, int position) {
        if (childClickListener != null) {
            childClickListener.onItemChildClick(this, view, position);
        }
    }

    /**
     * Only stored and never read here, whereas the library uses it to load earlier items when the
     * top is reached.
     */
    public void setUpFetchEnable(boolean enable) {
        upFetchEnable = enable;
    }

    /* Load more */

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnabled = true;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        loadMoreAsked = false;
        notifyDataSetChanged();
    }

    /** Turns load more off when the rows do not fill the RecyclerView (checked once it is laid out). */
    public void disableLoadMoreIfNotFullPage() {
        final RecyclerView rv = recyclerView;
        if (rv == null) {
            return;
        }
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                if (rv.isLayoutRequested()) {
                    // The rows changed after that layout: judge them after the next one.
                    disableLoadMoreIfNotFullPage();
                    return;
                }
                int n = rv.getChildCount();
                boolean full = n > 0 && (rv.getChildAdapterPosition(rv.getChildAt(0)) > 0
                        || rv.getChildAdapterPosition(rv.getChildAt(n - 1)) < getItemCount() - 1
                        || rv.getChildAt(n - 1).getBottom() > rv.getHeight() - rv.getPaddingBottom());
                if (!full) {
                    setEnableLoadMore(false);
                }
            }
        };
        if (rv.isLaidOut() && !rv.isLayoutRequested()) {
            rv.post(check);
        } else {
            rv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    rv.removeOnLayoutChangeListener(this);
                    rv.post(check);
                }
            });
        }
    }

    private boolean hasFooter() {
        return loadMoreView != null && loadMoreListener != null && loadMoreEnabled && !mData.isEmpty();
    }

    /* RecyclerView.Adapter */

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int layout = viewType == FOOTER_VIEW ? loadMoreView.getLayoutId() : layoutResId;
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
        holder.adapter = this;
        if (viewType != FOOTER_VIEW && itemClickListener != null) {
            final K h = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(BaseQuickAdapter.this, v, h.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != FOOTER_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        loadMoreView.convert(holder.itemView, loadMoreStatus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreComplete();
            }
        });
        if (loadMoreStatus == LoadMoreView.STATUS_LOADING && !loadMoreAsked) {
            loadMoreAsked = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (hasFooter()) {
                        loadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }
}
