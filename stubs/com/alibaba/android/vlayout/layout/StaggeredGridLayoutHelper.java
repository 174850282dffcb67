// Replacement for vlayout's StaggeredGridLayoutHelper: a section in several columns (lanes) with padding and gaps.
package com.alibaba.android.vlayout.layout;

import android.graphics.Rect;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {
    private int lane = 1, vGap, hGap, padLeft, padTop, padRight, padBottom;

    public void setLane(int lane) {
        this.lane = lane;
    }

    @Override
    public int getLane() {
        return lane;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, int index, int count) {
        // Each item's column here is its index modulo lane, whereas vlayout places each item in
        // the currently shortest column.
        int col = index % lane, row = index / lane;
        outRect.left = col == 0 ? padLeft : hGap / 2;
        outRect.right = col == lane - 1 ? padRight : hGap - hGap / 2;
        outRect.top = row == 0 ? padTop : vGap;
        outRect.bottom = row == (count - 1) / lane ? padBottom : 0;
    }
}
