// Replacement for the libtablayout tab library: told when a tab is tapped.
package com.aoliliya.libtablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
