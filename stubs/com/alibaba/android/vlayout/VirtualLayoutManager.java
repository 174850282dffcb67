// Replacement for vlayout's VirtualLayoutManager: a grid whose columns DelegateAdapter sets from its sections' lanes.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * This extends GridLayoutManager here, whereas vlayout's VirtualLayoutManager is built on a linear
 * layout manager.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
