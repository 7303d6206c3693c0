/*
 * Robolectric tests cover sections inside a school. They check adding a section from
 * SchoolFragment, field validation in AddSectionActivity, and editing and deleting a section from
 * SectionFragment's owner menu. They also check the student grid and how failures show once the
 * server is down. They reuse SchoolScreenTest's helpers. A school is opened from the home list and
 * a section from the school's list, and each opened fragment is looked up as the top of
 * MainActivity. Results are checked on the server's records and in the visible screens after
 * idling.
 */
package com.qualenex.classmate

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.User
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.section.AddSectionActivity
import com.qualenex.classmate.view.fragment.section.SectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SectionTest : SchoolScreenTest() {

    /**
     * The default row 0 is the first school on the home list.
     */
    private fun openSchool(main: MainActivity, row: Int = 0) = open(main, main.findViewById(R.id.recycler_view), row)

    /**
     * The cast fails the test if the tapped row opens anything other than a SectionFragment.
     */
    private fun openSection(main: MainActivity, school: Fragment, row: Int = 0) =
        open(main, school.find(R.id.recycler_view), row) as SectionFragment

    private fun addSectionScreen(main: MainActivity, school: Fragment): AddSectionActivity {
        school.find<View>(R.id.button_add_section).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AddSectionActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AddSectionActivity::class.java, intent).setup().get()
    }

    /**
     * All five fields are set, including an empty degree by default, and then save is pressed.
     * Each call therefore overwrites the whole form, which lets one screen be reused for several
     * validation cases.
     */
    private fun AddSectionActivity.fill(name: String, start: String, end: String, level: String, degree: String = "") {
        type(R.id.text_name, name)
        type(R.id.text_yearStart, start)
        type(R.id.text_yearEnd, end)
        type(R.id.text_level, level)
        type(R.id.text_degree, degree)
        findViewById<View>(R.id.button_add).performClick()
    }

    /**
     * The fixed order of the fields lets one list comparison check every saved value, including
     * the school and user ids.
     */
    private fun fields(s: com.qualenex.classmate.stubs.ApiServer.Section) =
        listOf(s.name, s.yearStart, s.yearEnd, s.level, s.degree, s.schoolId, s.userId)

    @Test
    fun addSectionSavesItToTheSchoolAndRefreshesItsList() {
        val user = signedInUser()
        val schoolId = addSchool(user, "Rizal High")
        addSection(user, schoolId, "Rose")
        val main = home()
        val school = openSchool(main)
        val list = school.find<RecyclerView>(R.id.recycler_view)
        idleUntil { list.names() == listOf("Rose") }

        val add = addSectionScreen(main, school)
        // The add screen's intent carries the signed-in user as its "user" extra.
        assertEquals(user.id, add.intent.getParcelableExtra<User>("user")!!.id)
        add.fill("Lily", "2020", "2021", "Grade 9", "BSc")

        idleUntil { add.isFinishing }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Lily", "2020", "2021", "Grade 9", "BSc", schoolId, user.id), fields(server.sections.last()))
        // The new section is listed by its degree, BSc, after Rose once the school's list
        // refreshes.
        idleUntil { list.names() == listOf("Rose", "BSc") }
    }

    @Test
    fun addSectionRefusesAMissingNameBothYearsOrLevel() {
        val user = signedInUser()
        addSchool(user, "Rizal High")
        val main = home()
        val add = addSectionScreen(main, openSchool(main))

        add.fill("", "2019", "2020", "Grade 10")
        assertEquals("Please enter section name", ShadowToast.getTextOfLatestToast())
        // With both years empty, the year message is shown even though the level is filled in.
        add.fill("Rose", "", "", "Grade 10")
        assertEquals("Please enter year", ShadowToast.getTextOfLatestToast())
        // With only an end year given, the year check passes, and the missing level is reported
        // next.
        add.fill("Rose", "", "2020", "")
        assertEquals("Please enter level/grade", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, add.findViewById<View>(R.id.spin_kit).visibility)
        assertFalse(add.isFinishing)

        // Saving succeeds with just the end year. The server's yearStart and yearEnd concatenate
        // to "2020", so the start must be stored empty.
        add.fill("Rose", "", "2020", "Grade 10")
        idleUntil { add.isFinishing }
        assertEquals(listOf("Rose" to "2020"), server.sections.map { it.name to it.yearStart + it.yearEnd })
    }

    @Test
    fun ownerEditsTheSectionFromItsMenu() {
        val user = signedInUser()
        addSection(user, addSchool(user, "Rizal High"), "Rose")
        val main = home()
        val school = openSchool(main)
        val section = openSection(main, school)
        val menu = section.find<View>(R.id.button_menu)
        assertEquals(View.VISIBLE, menu.visibility)
        pickMenu(menu, "Edit")

        val intent = shadowOf(main).nextStartedActivity
        // The edit intent carries the Section parcelable under "section".
        assertEquals("Rose", intent.getParcelableExtra<Section>("section")!!.name)
        val edit = Robolectric.buildActivity(AddSectionActivity::class.java, intent).setup().get()
        assertEquals("Edit Section", edit.text(R.id.text_title2))
        // The expected years and level come from addSection's defaults, since the test passed only
        // the name.
        assertEquals(listOf("Rose", "2019", "2020", "Grade 10"),
            listOf(R.id.text_name, R.id.text_yearStart, R.id.text_yearEnd, R.id.text_level).map { edit.text(it) })
        edit.fill("Rosa", "2021", "2022", "Grade 11", "BSc")

        idleUntil { edit.isFinishing }
        assertEquals(listOf(listOf("Rosa", "2021", "2022", "Grade 11", "BSc", server.schools[0].id, user.id)),
            server.sections.map { fields(it) })
        val title = section.find<TextView>(R.id.text_section_name)
        // With a degree set, the title is the degree, a newline, then "Section: " and the name.
        idleUntil { title.text == "BSc\nSection: Rosa" }
        assertEquals("2021 - 2022", section.find<TextView>(R.id.text_school_year).text)
        section.find<View>(R.id.button_back).performClick()
        val list = school.find<RecyclerView>(R.id.recycler_view)
        // Back must return to the same SchoolFragment instance, and its list must now show the
        // edited section by its degree.
        idleUntil { main.top() === school && list.names() == listOf("BSc") }
    }

    @Test
    fun ownerDeletesTheSectionAfterConfirming() {
        val user = signedInUser()
        addSection(user, addSchool(user, "Cebu High"), "Other")
        val rizal = addSchool(user, "Rizal High")
        addSection(user, rizal, "Rose")
        addStudent(user, rizal, addSection(user, rizal, "Lily"), "Ann", "Lee")
        val main = home()
        // Row 1 is Rizal High, because Cebu High was added first. Section row 1 is Lily, added
        // after Rose.
        val school = openSchool(main, 1)
        val section = openSection(main, school, 1)
        pickMenu(section.find(R.id.button_menu), "Delete")
        confirm("Are you sure you want to delete this section?")

        idleUntil { main.top() !is SectionFragment }
        assertEquals(listOf("Other", "Rose"), server.sections.map { it.name })
        // Deleting Lily also leaves no students on the server; Ann Lee was the only student and
        // belonged to Lily.
        assertTrue(server.students.isEmpty())
        val list = school.find<RecyclerView>(R.id.recycler_view)
        idleUntil { main.top() === school && list.names() == listOf("Rose") }
    }

    @Test
    fun failedRequestsOnASectionHideTheSpinnerAndSaySo() {
        val user = signedInUser()
        val schoolId = addSchool(user, "Rizal High")
        addStudent(user, schoolId, addSection(user, schoolId, "Rose"), "Ann", "Lee")
        val main = home()
        val school = openSchool(main)
        val section = openSection(main, school)
        val grid = section.find<RecyclerView>(R.id.recycler_view)
        // names() dereferences the adapter with !!, so the wait first checks that it is attached.
        idleUntil { grid.adapter != null && grid.names() == listOf("Lee, Ann") }
        val spinner = section.find<View>(R.id.spin_kit)
        server.shutdown()

        // A long press on a student asks to delete that student. With the server down, the request
        // fails and gives the first toast.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        confirm("Are you sure you want to delete Ann Lee?")
        idleUntilGone(spinner)
        assertEquals(1, ShadowToast.shownToastCount())
        pickMenu(section.find(R.id.button_menu), "Delete")
        confirm("Are you sure you want to delete this section?")
        idleUntilGone(spinner)
        assertEquals(2, ShadowToast.shownToastCount())
        // After the failed section delete, the SectionFragment stays on top.
        assertTrue(main.top() === section)

        section.find<View>(R.id.button_back).performClick()
        idleUntil { main.top() === school }
        openSection(main, school)
        // Reopening the section with the server down makes loading its students fail, which adds a
        // third toast.
        idleUntil { ShadowToast.shownToastCount() == 3 }
        main.onBackPressed()
        idleUntil { main.top() === school }
        val add = addSectionScreen(main, school)
        add.fill("Lily", "2020", "2021", "Grade 9")
        // The failed add must hide the spinner, show an "Error: " toast and keep the screen open.
        idleUntilGone(add.findViewById(R.id.spin_kit))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        assertFalse(add.isFinishing)
    }

    @Test
    fun tappingASectionShowsTitleYearsAndItsStudentsInAFourColumnGrid() {
        val user = signedInUser()
        val schoolId = addSchool(user, "Rizal High")
        val rose = addSection(user, schoolId, "Rose", degree = "BSc")
        // Cy Tan belongs to Lily, so the Rose grid must leave him out. Students are shown as
        // "last, first" in the order they were added.
        addStudent(user, schoolId, addSection(user, schoolId, "Lily"), "Cy", "Tan")
        addStudent(user, schoolId, rose, "Ann", "Lee")
        addStudent(user, schoolId, rose, "Ben", "Cruz")
        val main = home()
        val section = openSection(main, openSchool(main))

        assertEquals("BSc\nSection: Rose", section.find<TextView>(R.id.text_section_name).text)
        assertEquals("2019 - 2020", section.find<TextView>(R.id.text_school_year).text)
        val grid = section.find<RecyclerView>(R.id.recycler_view)
        idleUntil { grid.names() == listOf("Lee, Ann", "Cruz, Ben") }
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        // The empty text stays hidden when the section has students.
        assertEquals(View.GONE, section.find<View>(R.id.text_empty).visibility)
    }

    @Test
    fun anotherUsersSectionShowsItsNameAndEmptyTextWithoutTheMenu() {
        val bob = signedInUser("bob@example.com", "Bob Cruz")
        val ann = signedInUser()
        // The section belongs to bob, who was signed in first; ann was signed in last. Without a
        // degree, the title is the bare name, and the owner menu is expected hidden.
        addSection(bob, addSchool(ann, "Rizal High"), "Rose")
        val main = home()
        val section = openSection(main, openSchool(main))

        assertEquals("Rose", section.find<TextView>(R.id.text_section_name).text)
        assertEquals(View.GONE, section.find<View>(R.id.button_menu).visibility)
        idleUntil { section.find<View>(R.id.text_empty).visibility == View.VISIBLE }
    }
}
