/*
 * A base fragment for list screens built on an EmptyRecyclerView with swipe-to-refresh and offset
 * and limit paging. Subclasses implement getListData to post a request using getOffset and
 * getLimit, add the results to getListItems, and call setTotalRecords. The first load after
 * findAllViews and every pull-to-refresh go through getData, which resets the offset to 0, clears
 * the list and shows the loading state. onLoadMore moves the offset forward by one page while it
 * stays below the total. findAllViews and setAdapter must run first, because the state methods use
 * the views and the adapter without null checks.
 */
package com.elvolia.fragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.kutils.ServerResponse;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.widget.EmptyRecyclerView;

import java.util.ArrayList;

public abstract class RecyclerFragment<I, AD extends BaseAdapter> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnLoadMoreListener {

    public SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyRecyclerView recyclerView;
    private ArrayList<I> listItems;
    protected boolean refresh;
    public String searchTerm = "";
    private TextView emptyView;
    private View lodingMore;
    private AD adapter;
    private int offset, limit, totalRecords;
    private ImageView emptyImage;

    /**
     * The defaults are a page size of 10, starting at offset 0 with no known total, so getNextPage
     * returns false until a subclass sets the total.
     */
    public RecyclerFragment() {
        super();
        listItems = new ArrayList<>();
        refresh = false;
        offset = 0;
        totalRecords = 0;
        limit = 10;

    }

    /**
     * Must post the request for the page at getOffset with getLimit items. The reply should come
     * back through onLoadFinished so that the refresh state is cleared.
     */
    public abstract void getListData();

    @Override
    protected void findAllViews(View v) {
        recyclerView = (EmptyRecyclerView) v.findViewById(R.id.recycler_view);
        emptyImage = (ImageView) v.findViewById(R.id.empty_imageview);
        // This is the default layout, and a subclass may replace it after calling super, as a grid
        // does.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) v.findViewById(R.id.emptyView);
        lodingMore = v.findViewById(R.id.bottom);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setText(getResources().getString(R.string.please_wait));
        recyclerView.setEmptyView(v.findViewById(R.id.noContent), emptyView);

        // Posting delays the first load until after the subclass's findAllViews returns, so its
        // adapter is set before getData calls notifyDataSetChanged.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });


    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);

        // Runs for every loader ID and result, so the spinner and load-more footer are hidden even
        // when a request fails.
        finishRefresh();

    }

    public void finishRefresh() {
        // setSuccess shows the list even when no items arrived, and the EmptyRecyclerView's own
        // empty view handles that case.
        setSuccess();
        mSwipeRefreshLayout.setRefreshing(false);
        refresh = false;
        if (lodingMore!=null)
            lodingMore.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        refresh = true;

        getData();
    }

    // Reloads the list from the first page
    private void getData() {
        // Nothing happens when the views were not found. Errors from the adapter or from
        // getListData are only logged, leaving the loading state on screen.
        if (getEmptyView() != null) {
            try {
                setOffset(0);
                getListItems().clear();
                getAdapter().notifyDataSetChanged();
                setLoadingData();
                getListData();
            } catch (Exception ce) {
                Log.d("Nouns",ce.getStackTrace().toString());
            }
        }
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public EmptyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(EmptyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ArrayList<I> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<I> listItems) {
        this.listItems = listItems;
    }

    public ImageView getEmptyImage() {
        return emptyImage;
    }

    public void setEmptyImage(ImageView emptyImage) {
        this.emptyImage = emptyImage;
    }

    /**
     * Shows the message with the image in its selected state and hides the list.
     */
    public void setError(String s) {
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setSelected(true);
        emptyView.setText(s);

        recyclerView.setVisibility(View.GONE);
    }

    public void setNoData() {
        if (isAdded())
            setNoData(R.drawable.sltr_listbg, R.string.no_data_available, true);
    }
    public void setNoData(String text, boolean showRetry) {
        if (isAdded())
            setNoData(R.drawable.sltr_listbg, text, showRetry);
    }

    public void setNoData(int drawable, int text, boolean showRetry) {
        setNoData(drawable, getResources().getString(text), showRetry);
    }
    /**
     * Without the isAdded check, getResources would throw on a detached fragment, so the call is
     * simply skipped.
     */
    public void setNoData(int drawable, String text, boolean showRetry) {
        if (isAdded()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            // The image's selected state carries showRetry. setLoadingData clears it, and setError
            // always sets it.
            emptyImage.setSelected(showRetry);
            emptyImage.setImageDrawable(getResources().getDrawable(drawable));
            emptyView.setText(text);

            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setSuccess() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void setLoadingData() {
        recyclerView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getResources().getString(R.string.please_wait));
        emptyImage.setSelected(false);
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    // Advances the offset by one page and tells whether records remain
    public boolean getNextPage() {
        offset += limit;
        // With limit 10 and a total of 25, successive calls move the offset to 10 (true), 20
        // (true) and 30 (false). The offset still advances on the false call.
        return offset < totalRecords;
    }

    @Override
    public void onLoadMore() {
        // A page is requested only while the advanced offset stays below the total. The footer is
        // hidden again by finishRefresh.
        if (getNextPage()) {
            if (lodingMore!=null)
                lodingMore.setVisibility(View.VISIBLE);
            getListData();
        }
    }

    protected void setLoadMoreListner() {
        // Must run after setAdapter, because getAdapter is null until then.
        getAdapter().setOnLoadMoreListeners(this);
    }

    public AD getAdapter() {
        return adapter;
    }

    public void setAdapter(AD adapter) {
        this.adapter = adapter;
        // Needs recyclerView from findAllViews, and it attaches the adapter at once.
        getRecyclerView().setAdapter(getAdapter());
    }
}
