/*
 * Gives each grid cell left, right and bottom offsets, plus a top offset for the first row.
 */
package com.qualenex.classmate.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing in pixels around the cells of a grid with spanCount columns.
 */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Example with spanCount 3 and spacing 12: the columns get left/right 12/4, 8/8 and 4/12,
        // so every gap is 12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first row gets a top offset; the bottom offsets space the rows below it.
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
