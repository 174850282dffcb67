// Replacement for vlayout's LayoutHelper (alibaba vlayout, not served): how one section of a DelegateAdapter is laid out.
package com.alibaba.android.vlayout;

import android.graphics.Rect;

public abstract class LayoutHelper {
    /** Columns of the section. */
    public int getLane() {
        return 1;
    }

    /** Space around the section's item at index (of count). */
    public void getItemOffsets(Rect outRect, int index, int count) {
    }
}
