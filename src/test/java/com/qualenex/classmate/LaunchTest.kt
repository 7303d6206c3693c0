/*
 * Checks what MainActivity shows at launch. The home list must show a school added beforehand with
 * its address line, and the pager must hold two pages. Choosing the profile tab must move the
 * pager to page 1 and show the profile text.
 */
package com.qualenex.classmate

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qualenex.classmate.utils.LockableViewPager
import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTest : AppTest() {

    @Test
    fun launcherShowsHomeWithTheSchoolsTheServerHolds() {
        val user = signedInUser()
        // addSchool also sends region Visayas and country PH, which feed the address check below.
        addSchool(user, "Rizal High", "Manila")
        val activity = launchMain().get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Rizal High", row.findViewById<TextView>(R.id.textName).text.toString())
        // The address line joins city, region and country with a comma and a space.
        assertEquals("Manila, Visayas, PH", row.findViewById<TextView>(R.id.textAddress).text.toString())
        // The pager holds two pages, and profile is at index 1.
        assertEquals(2, activity.findViewById<LockableViewPager>(R.id.viewpager).adapter!!.count)
    }

    @Test
    fun profileTabShowsTheProfilePage() {
        val activity = launchMain().get()
        // Setting the selected item acts like tapping the profile tab.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile

        assertEquals(1, activity.findViewById<LockableViewPager>(R.id.viewpager).currentItem)
        // This text comes from ClassmateViewModel through ProfileFragment's dashboard layout.
        assertEquals("This is dashboard Fragment",
            activity.findViewById<TextView>(R.id.text_dashboard).text.toString())
    }
}
