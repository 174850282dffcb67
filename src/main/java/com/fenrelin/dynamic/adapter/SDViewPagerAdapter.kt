/*
 * Supplies a view pager with a fixed list of fragments and their tab titles. Only the current
 * fragment is resumed; the others are held at a lower lifecycle state while off screen.
 */
package com.fenrelin.dynamic.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** One page per fragment, titled by the title at the same index. */
class SDViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    /**
     * The titles list must be at least as long as the fragments list, or a title lookup throws for
     * the extra pages.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
