/*
 * Supplies a pager with one DetailFragment per position, up to the size fixed at construction;
 * each fragment receives its page index under DetailFragment.EXTRA_POSITION in its arguments.
 */
package com.rendator.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.rendator.fragment.DetailFragment
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter

class DetailAdapter(fm: FragmentManager, val size: Int) : CacheFragmentStatePagerAdapter(fm) {
    override fun createItem(position: Int): Fragment {
        val fragment = DetailFragment()
        val bundle = Bundle()
        bundle.putInt(DetailFragment.EXTRA_POSITION, position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int = size
}
