package com.rendator.libs

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/** A GridLayoutManager that lays its columns out right to left. */
class RtlGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    /**
     * Always true, whatever the view's or the locale's own direction.
     */
    override fun isLayoutRTL(): Boolean = true
}
