package com.qualenex.classmate.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore once when the last visible row comes within visibleThreshold rows of the end
 * of the list, and again only after more rows have arrived.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val visibleThreshold: Int
) : RecyclerView.OnScrollListener() {

    // The row count when onLoadMore was last called; -1 when no load is waiting.
    private var loadingAt = -1

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount = layoutManager.itemCount
        // Once the row count changes (more rows arrived, or the list was cleared for a new
        // load), another load may start.
        if (loadingAt >= 0 && itemCount != loadingAt) {
            loadingAt = -1
        }
        if (loadingAt < 0 && dy > 0 &&
            layoutManager.findLastVisibleItemPosition() + visibleThreshold >= itemCount) {
            loadingAt = itemCount
            onLoadMore()
        }
    }
}
