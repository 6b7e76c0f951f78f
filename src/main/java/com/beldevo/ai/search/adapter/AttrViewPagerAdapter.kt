/*
 * Keeps fragments and titles as parallel lists filled by addFragment, so index i gives both a page
 * and its tab title. createFragment hands back the stored instance rather than creating a new one.
 */
package com.beldevo.ai.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of titled fragments for a ViewPager2.
 */
class AttrViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    fun getPageTitle(position: Int): String = titles[position]

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
