/*
 * Feeds the main view pager two pages: home at position 0, profile at any other position.
 */
package com.qualenex.classmate.view.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.qualenex.classmate.view.fragment.home.HomeFragment
import com.qualenex.classmate.view.fragment.profile.ProfileFragment

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return if(position == 0){
            HomeFragment()
        }else{
            ProfileFragment()
        }
    }

    /**
     * Must match the bottom-navigation indexes 0 and 1 set in MainActivity.
     */
    override fun getCount(): Int {
        return 2
    }

}
