// Replacement for the libtablayout tab library: one tab's title and icons.
package com.aoliliya.libtablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
    int getTabSelectedIcon();
    int getTabUnselectedIcon();
}
