package com.talratix.mycinema.controller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems once the grid is scrolled to its end, unless a load is running or the last
 * page was reached.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    public static final int PAGE_SIZE = 20;

    private final GridLayoutManager layoutManager;

    public PaginationScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 6 visible from position 14 of 20 items gives 20 >= 20, so the next page
            // loads. A page that lost films without a poster or date loads on as well, and a
            // position of -1 is skipped.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    //Check if data is loading
    public abstract boolean isLoading();

    //Check if page is last
    public abstract boolean isLastPage();

    //Load more items
    protected abstract void loadMoreItems();

    // Index from which pagination should start
    public static final int PAGE_START_TOP = 1;   //for top rated layout
    public static final int PAGE_START_CURRENT = 1;
    public static final int PAGE_START_UPCOMING = 1;
    /**
     * Every list starts paging at page 1.
     */
    public static final int PAGE_START = 1;

}
