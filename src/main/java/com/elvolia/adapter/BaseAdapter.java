/*
 * Generic RecyclerView adapter base that holds a list of items, a row layout id and click
 * listeners. Subclasses only inflate a row and create a holder, and onBindViewHolder passes each
 * item to ItemHolder.setItem. When the adapter is built with a RecyclerView that uses a
 * LinearLayoutManager, a scroll listener calls OnLoadMoreListener.onLoadMore near the end of the
 * list. It then blocks further calls until setLoaded() is called.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseAdapter<K, VH extends BaseAdapter.ItemHolder> extends RecyclerView.Adapter<VH> {
    public ArrayList<K> data;
    public Context context;
    int layout;

    public OnListItemClick getOnListItemClick() {
        return onListItemClick;
    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public OnListItemClick onListItemClick;
    public OnListItemLongClick onListItemLongClick;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView mRecyclerView;

    /**
     * True between a load-more call and setLoaded(). While it is true, scrolling does not call
     * onLoadMore again.
     */
    private boolean loading;
    /**
     * Number of items before the end at which the next page is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;

    public OnListItemLongClick getOnListItemLongClick() {
        return onListItemLongClick;
    }

    public void setOnListItemLongClick(OnListItemLongClick onListItemLongClick) {
        this.onListItemLongClick = onListItemLongClick;
    }


    public BaseAdapter() {

    }

    public BaseAdapter(Context context, ArrayList<K> data, int layout) {
        this.data = data;
        this.layout = layout;
        this.context = context;
    }

    /**
     * The RecyclerView must already have its layout manager set when this runs. Otherwise the
     * instanceof check fails and no load-more listener is added.
     */
    public BaseAdapter(final Context context, ArrayList<K> data, int layout, RecyclerView rvVendorList) {
        this.data = data;
        this.layout = layout;
        this.mRecyclerView = rvVendorList;
        this.context = context;
        lastVisibleItem=0;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                        // Only forward scrolling (dy > 0, or dx > 0 for horizontal lists) is
                        // checked, so scrolling back toward the start never requests more items.
                        if (dy > 0) {
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // With 20 items and the last visible position at 17, 20 <= 17 + 3
                            // holds and a load starts. At position 16, 20 <= 19 fails.
                            if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // The flag is set even when no listener is attached, so
                                // setLoaded() is needed before any later trigger.
                                loading = true;
                            }
                        }
                    }

                   else {
                        if (dx > 0) {
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    }

                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public void setData(ArrayList<K> data) {
        this.data = data;
    }

    /**
     * Appends to the existing list without notifying the RecyclerView. The caller must call a
     * notify method afterwards.
     */
    public void addData(ArrayList<K> data) {
        this.data.addAll(data);
    }


    public ArrayList<K> getData() {
        return this.data;
    }

    public int getLayout() {
        return layout;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener OnLoadMoreListener) {
        this.onLoadMoreListener = OnLoadMoreListener;
    }

    /**
     * Call this once the requested items have been added, so the next scroll near the end can
     * request more.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Does the same as setOnLoadMoreListener.
     */
    public void setOnLoadMoreListeners(OnLoadMoreListener OnLoadMoreListener) {
        this.onLoadMoreListener = OnLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Each holder receives the item, the adapter's context and the position, and binds its own
        // views in setItem.
        holder.setItem(data.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty, not as an error.
        return data != null ? data.size() : 0;
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Base row holder. It stores the parent adapter, the bound item and a click listener, and
     * turns view clicks into OnListItemClick calls carrying the item.
     */
    public static class ItemHolder<I, AD extends BaseAdapter, VH extends ItemHolder> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private AD parent;
        private I data;

        public OnListItemClick<I, VH> getOnListItemClick() {
            return onListItemClick;
        }

        public void setOnListItemClick(OnListItemClick<I, VH> onListItemClick) {
            this.onListItemClick = onListItemClick;
        }

        private OnListItemClick<I, VH> onListItemClick;

        public AD getParent() {
            return parent;
        }

        public void setParent(AD parent) {
            this.parent = parent;
        }

        public OnListItemLongClick<I, VH> getOnListItemLongClick() {
            return onListItemLongClick;
        }

        public void setOnListItemLongClick(OnListItemLongClick<I, VH> onListItemLongClick) {
            this.onListItemLongClick = onListItemLongClick;
        }

        private OnListItemLongClick<I, VH> onListItemLongClick;

        public I getData() {
            return data;
        }

        public void setData(I data) {
            this.data = data;
        }

        /**
         * Only the click listener is taken here. The long-click listener is read from the parent
         * adapter when a long click happens.
         */
        public ItemHolder(View itemView, AD parent, OnListItemClick onListItemClick) {
            super(itemView);
            this.parent=parent;
            this.onListItemClick=onListItemClick;
        }

        /**
         * Subclasses call this first so that click callbacks report the item bound to this row.
         */
        public void setItem(I data,Context context,int postion) {
            this.data = data;

        }


        @Override
        public void onClick(View view) {

            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) if the click arrives while
            // the adapter's data is being updated.
            if (onListItemClick != null) {
                ((OnListItemClick) onListItemClick).onListItemClick(view, this, getAdapterPosition(), data);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // The parent adapter's current long-click listener replaces the holder's own each
            // time. With none set, false is returned so the long click is not consumed.
            onListItemLongClick = getParent().getOnListItemLongClick();
            if (onListItemLongClick != null)
                return ((OnListItemLongClick) onListItemLongClick).onListItemLongClick(v, this, getAdapterPosition(), data);
            else
                return false;
        }
    }

    public interface OnListItemClick<I, VH> {
        public void onListItemClick(View view, VH holder, int postion, I item);
    }

    public interface OnListItemLongClick<I, VH> {
        public boolean onListItemLongClick(View view, VH holder, int postion, I item);
    }
}
