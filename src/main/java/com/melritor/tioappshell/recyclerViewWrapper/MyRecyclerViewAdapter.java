package com.melritor.tioappshell.recyclerViewWrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Adapter of a MyRecyclerView: header views, then the real items, then footer views (the load-more
 * footer among them). Header and footer view types are their keys in mHeaderViews / mFootViews.
 * A tap on an item row goes to the list's OnItemClickListener with the adapter position (headers
 * counted), unless the subclass sets the row's own click listener.
 */
public abstract class MyRecyclerViewAdapter<VH extends MyRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    public static final int TYPE_ITEM = 1;

    public MyRecyclerView myRecyclerView;
    /**
     * How many items the last load-more page added.
     */
    public int perLoadMoreCount;
    public SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int viewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }
    }

    /**
     * The number of real items, headers and footers not counted.
     */
    public abstract int getRealItemCount();

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(BASE_ITEM_TYPE_HEADER + mHeaderViews.size(), view);
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        mFootViews.put(BASE_ITEM_TYPE_FOOTER + mFootViews.size(), view);
        notifyDataSetChanged();
    }

    /**
     * The holder of a header or footer view type; null for an item row, which the subclass makes.
     */
    public ViewHolder headerOrFooterHolder(int viewType) {
        View view = mHeaderViews.get(viewType) != null ? mHeaderViews.get(viewType) : mFootViews.get(viewType);
        return view != null ? new ViewHolder(view, viewType) : null;
    }

    /**
     * One page of a paged list: the total page count goes to the list's paging, which decides
     * whether more can be loaded. A later page is appended to the rows held (answers false); page 1,
     * or any page while nothing is held, answers true: the caller takes it whole.
     */
    public <T> boolean isFirstPage(List<T> held, List<T> page, int curPage, int totalPage) {
        myRecyclerView.getPageNumControl().dataTotalPage = totalPage;
        if (curPage > 1 && held != null) {
            int start = getHeadersCount() + getRealItemCount();
            held.addAll(page);
            perLoadMoreCount = page.size();
            notifyItemRangeInserted(start, perLoadMoreCount);
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) return mHeaderViews.keyAt(position);
        if (isFooterViewPos(position)) return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
        if (!isHeaderViewPos(position) && !isFooterViewPos(position)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myRecyclerView != null && myRecyclerView.getOnItemClickListener() != null)
                        myRecyclerView.getOnItemClickListener().onClick(v, holder.getAdapterPosition());
                }
            });
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
