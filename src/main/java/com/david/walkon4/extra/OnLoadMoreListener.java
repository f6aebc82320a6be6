package com.david.walkon4.extra;

/**
 * Told by a list adapter when its list is scrolled near the end and the next page should load.
 */
public interface OnLoadMoreListener {
    /**
     * This carries no page or count, unlike EndlessRecyclerViewScrollListener.onLoadMore.
     */
    void onLoadMore();
}
