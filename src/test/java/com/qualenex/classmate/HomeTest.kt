/*
 * Tests the home screen's school list against the test server: the first page, paging on scroll,
 * the empty and error states, and search. Schools are created through the API while signed in, and
 * the user then signs out before MainActivity is launched. Rows are read by binding each adapter
 * position into a fresh view holder, so results do not depend on which rows RecyclerView has laid
 * out.
 */
package com.qualenex.classmate

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.qualenex.classmate.adapter.HomeAdapter
import com.qualenex.classmate.utils.EndlessScrollListener
import com.qualenex.classmate.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler_view)
    private val box get() = activity.findViewById<EditText>(R.id.edit_search_school)

    private fun launchWith(names: List<String>) {
        val user = signedInUser()
        names.forEach { addSchool(user, it) }
        // Signing out again means the launch starts signed out, as every test begins.
        FirebaseAuth.getInstance().signOut()
        activity = launchMain().get()
    }

    /** The school name in each row as the adapter binds it; null for the loading footer. */
    private fun rows(): List<String?> = list.adapter!!.let { a ->
        (0 until a.itemCount).map { i ->
            val holder = a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }
            (holder as? HomeAdapter.ViewHolder)?.textName?.text?.toString()
        }
    }

    private fun scrollToEnd(): List<String?> {
        val before = rows()
        // A very large scroll reaches the bottom; if no new page ever arrives, idleUntil fails
        // with "timed out".
        list.scrollBy(0, 100000)
        idleUntil { rows() != before }
        return rows()
    }

    /**
     * A search runs only on the IME search action, and the wait needs at least one row, so a
     * search that matches nothing would time out.
     */
    private fun searchFor(text: String): List<String?> {
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { rows().isNotEmpty() }
        return rows()
    }

    @Test
    fun homeListsTenSchoolsAndLoadsTheNextPageWhenScrolledToTheEnd() {
        // Twelve schools fill a first page of ten; the scroll loads the last two, and no loading
        // footer remains afterwards.
        val names = (1..12).map { "School $it" }
        launchWith(names)
        assertEquals(names.take(10), rows().take(10))
        assertEquals(names, scrollToEnd())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_empty).visibility)
    }

    @Test
    fun homeShowsTheEmptyTextWhenTheServerHoldsNoSchools() {
        // No schools were added, so the first answer is empty.
        activity = launchMain().get()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_empty).visibility)
    }

    @Test
    fun aFailedLoadHidesTheSpinnerAndSaysSo() {
        // With the server down the first load fails, and launchMain still returns because the
        // error path also hides the spinner.
        server.shutdown()
        activity = launchMain().get()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }

    @Test
    fun searchListsTheMatchesAndClearingTheBoxReturnsToTheFullList() {
        // The lower-case query must still match both names that start with "Rizal".
        launchWith(listOf("Rizal High", "Cebu Academy", "Rizal Elementary"))
        assertEquals(listOf("Rizal High", "Rizal Elementary"), searchFor("rizal"))
        // Clearing the box reloads the full list with no search action.
        box.setText("")
        idleUntil { rows().isNotEmpty() }
        assertEquals(listOf("Rizal High", "Cebu Academy", "Rizal Elementary"), rows())
    }

    @Test
    fun pagesFollowTheLoadedRowsWithALoadingFooterAndAreAskedForOnce() {
        val names = (1..25).map { "School $it" }
        launchWith(names)
        // Twenty-five schools give ten rows plus the loading footer, and an empty search shows the
        // same first page.
        assertEquals(names.take(10) + null, rows())
        assertEquals(names.take(10) + null, searchFor(""))
        var asked = 0
        // A second EndlessScrollListener beside the screen's own one counts how often a load is
        // requested.
        list.addOnScrollListener(object : EndlessScrollListener(list.layoutManager as LinearLayoutManager, 3) {
            override fun onLoadMore() { asked++ }
        })
        // Reaching the end, backing up 300 pixels and reaching the end again must ask only once
        // while that page is pending.
        list.scrollBy(0, 100000)
        list.scrollBy(0, -300)
        list.scrollBy(0, 100000)
        assertEquals(1, asked)
        idleUntil { rows().size > 11 }
        // The second page brings 20 rows and a footer; the third brings the last 5, and the footer
        // goes.
        assertEquals(names.take(20) + null, rows())
        list.scrollBy(0, 100000)
        assertEquals(2, asked)
        idleUntil { rows().size > 21 }
        assertEquals(names, rows())
    }

    @Test
    fun scrollingDuringASearchPagesTheSearchAndClearingRestartsTheFullList() {
        val rizal = (1..12).map { "Rizal $it" }
        launchWith(listOf("Cebu Academy") + rizal)
        assertEquals(rizal.take(10), searchFor("Rizal"))
        assertEquals(rizal, scrollToEnd())
        box.setText("")
        idleUntil { rows().isNotEmpty() }
        // Clearing restarts the full list from its first page: Cebu Academy and nine Rizal schools
        // make ten rows, followed by the footer.
        assertEquals(listOf("Cebu Academy") + rizal.take(9) + null, rows())
        assertEquals(listOf("Cebu Academy") + rizal, scrollToEnd())
    }
}
