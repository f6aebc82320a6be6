package com.david.walkon4.extra;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once for each new page: when the last visible row comes within a few rows of
 * the end, and not again until the list has grown. A list that shrinks starts over at page 0.
 * Its state is private, so the subclasses' own page and loading fields stay in reach.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean waiting = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // A list that shrank, as on a refresh, restarts paging. An empty list waits for items
        // before any load fires.
        if (total < previousTotal) {
            currentPage = 0;
            previousTotal = total;
            waiting = total == 0;
        }
        // Only growth past the last seen total counts as the page having arrived.
        if (waiting && total > previousTotal) {
            waiting = false;
            previousTotal = total;
        }
        // For example, with 20 items and the last visible position at 15, 15 + 5 >= 20, so page 1
        // loads.
        if (!waiting && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            waiting = true;
            onLoadMore(currentPage, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
