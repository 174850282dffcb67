/*
 * Supplies a tab's title and its selected and unselected icon resource ids to the tab layout
 * library.
 */
package com.fenrelin.me.entity

import com.aoliliya.libtablayout.listener.CustomTabEntity

class TabEntity(private val title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle() = title
    override fun getTabSelectedIcon() = selectedIcon
    override fun getTabUnselectedIcon() = unSelectedIcon
}
