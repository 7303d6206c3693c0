/*
 * Robolectric tests drive the school screens through their views: the home list, AddSchoolActivity
 * for adding and editing a school, and SchoolFragment with its owner menu, section list, paging
 * and search. The shared base class adds helpers to AppTest that SectionTest reuses. One helper
 * opens a list row and returns the fragment that lands on top of MainActivity, one clicks a popup
 * menu item, and one answers the latest dialog. Tests seed users, schools and sections on the
 * server and launch MainActivity. They act through the views, then check both the server's records
 * and the screen, polling with idleUntil until the asynchronous results show.
 */
package com.qualenex.classmate

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.photo.CropImage
import com.qualenex.classmate.utils.photo.CropImageActivity
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.school.AddSchoolActivity
import com.qualenex.classmate.view.fragment.home.HomeFragment
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Helpers for the school and section screens (SchoolTest, SectionTest). */
abstract class SchoolScreenTest : AppTest() {
    /** Home once the signed-in user's API login has answered. */
    fun home(): MainActivity {
        val main = launchMain().get()
        // Later steps need the home fragment to hold a user, because owner-only views and the user
        // parcelled into edit intents depend on it.
        idleUntil { HomeFragment.homeFragment?.user != null }
        return main
    }

    /**
     * The last fragment in the support manager is the one most recently added, so it is taken as
     * the screen now on top.
     */
    fun MainActivity.top(): Fragment = supportFragmentManager.fragments.last()

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only rows that have a bound view holder are read; rows that are not laid out are dropped by
     * mapNotNull, so the list holds only attached rows. The adapter must already be set, or the !!
     * throws.
     */
    fun RecyclerView.names() = (0 until adapter!!.itemCount).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.textName)?.text?.toString()
    }

    /** Taps row [row] of [list] once it is shown, and answers the screen it opens over MainActivity. */
    fun open(main: MainActivity, list: RecyclerView, row: Int): Fragment {
        val before = main.top()
        // Rows are bound only after layout, so the tap waits until the row's view holder exists.
        idleUntil { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // This is an identity comparison with the fragment seen before the tap, so the wait ends
        // only when a different fragment instance is on top.
        idleUntil { main.top() !== before }
        return main.top()
    }

    /** Opens the popup menu on [anchor] and taps its item [title] in the popup's list. */
    fun pickMenu(anchor: View, title: String) {
        anchor.performClick()
        idleUntil { true }
        // Depth-first search that returns the view itself if it is a ListView, otherwise the first
        // ListView found among its children, or null.
        fun View.list(): ListView? = this as? ListView
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).list() } }
        val wm = WindowManagerGlobal.getInstance()
        // Every window root is searched, and the last one holding a ListView is taken as the
        // popup, since it is the most recently added window. If no root holds a list, last()
        // throws and the test fails.
        val list = wm.viewRootNames.mapNotNull { wm.getRootView(it).list() }.last()
        // Throws NoSuchElementException if no item has exactly this title, which fails the test at
        // the menu step.
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        // performItemClick passes position and id just as a real tap would, so the popup's item
        // listener runs.
        list.performItemClick(list.getChildAt(i), i, list.adapter.getItemId(i))
        idleUntil { true }
    }

    /** Checks the latest dialog's question and answers "Yes". */
    fun confirm(message: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The question is checked before answering, so the test fails if a different dialog is the
        // latest one.
        assertEquals(message, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}

class SchoolTest : SchoolScreenTest() {

    private fun addSchoolScreen(main: MainActivity): AddSchoolActivity {
        main.findViewById<View>(R.id.button_add_school).performClick()
        // Robolectric records started activities rather than launching them. The intent is
        // consumed here, its target is checked, and the activity is then built from that same
        // intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AddSchoolActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AddSchoolActivity::class.java, intent).setup().get()
    }

    /**
     * Opens the school at the given row of the home list and returns the menu button of the
     * SchoolFragment that opens.
     */
    private fun schoolMenu(main: MainActivity, schoolRow: Int = 0): View =
        open(main, main.findViewById(R.id.recycler_view), schoolRow).find(R.id.button_menu)

    @Test
    fun addSchoolSendsTheFieldsAndThePickedLogoThenRefreshesHome() {
        val user = signedInUser()
        val main = home()
        val add = addSchoolScreen(main)
        add.type(R.id.text_name, "Rizal High")
        add.type(R.id.text_city, "Manila")
        add.type(R.id.text_region, "Luzon")
        add.type(R.id.text_country, "PH")

        add.findViewById<View>(R.id.image_photo).performClick()
        // The logo tap starts CropImageActivity for a result. That activity in turn asks for
        // content, which the test answers with a 40x20 PNG written to the cropper's files dir.
        val crop = shadowOf(add).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode)
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        val pick = shadowOf(cropper).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = File(cropper.filesDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Receiving a picked image makes the cropper finish at once, so its result code and intent
        // are ready to pass back to AddSchoolActivity.
        assertTrue(cropper.isFinishing)
        val answer = shadowOf(cropper).resultIntent
        shadowOf(add).receiveResult(crop.intent, shadowOf(cropper).resultCode, answer)

        add.findViewById<View>(R.id.button_add).performClick()
        idleUntil { add.isFinishing }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        val school = server.schools.single()
        assertEquals(listOf("Rizal High", "Manila", "Luzon", "PH", user.id),
            listOf(school.name, school.city, school.region, school.country, school.userId))
        // The cropped file named in the crop result must match, byte for byte, the upload stored
        // under the school's logo key.
        val logo = File(CropImage.getActivityResult(answer).uri!!.path!!).readBytes()
        assertArrayEquals(logo, server.uploads[school.logo])
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // The new school only appears once the home list has refreshed after the add screen
        // closes.
        idleUntil { list.names() == listOf("Rizal High") }
    }

    @Test
    fun addSchoolRefusesAnEmptyName() {
        signedInUser()
        val add = addSchoolScreen(home())
        add.type(R.id.text_city, "Manila")
        add.findViewById<View>(R.id.button_add).performClick()

        assertEquals("Please enter school name", ShadowToast.getTextOfLatestToast())
        // When the name is empty, the spinner stays hidden, the screen stays open and no school
        // reaches the server.
        assertEquals(View.GONE, add.findViewById<View>(R.id.spin_kit).visibility)
        assertFalse(add.isFinishing)
        assertTrue(server.schools.isEmpty())
    }

    @Test
    fun ownerEditsTheSchoolFromItsMenu() {
        val user = signedInUser()
        addSchool(user, "Rizal High", "Manila")
        val main = home()
        val menu = schoolMenu(main)
        assertEquals(View.VISIBLE, menu.visibility)
        pickMenu(menu, "Edit")

        val intent = shadowOf(main).nextStartedActivity
        // The edit intent carries the signed-in user as a parcelable extra named "user".
        assertEquals(user.id, intent.getParcelableExtra<User>("user")!!.id)
        val edit = Robolectric.buildActivity(AddSchoolActivity::class.java, intent).setup().get()
        assertEquals("Edit School", edit.text(R.id.text_title))
        // Only name and city were passed to addSchool, so the expected region and country come
        // from that helper's defaults.
        assertEquals(listOf("Rizal High", "Manila", "Visayas", "PH"),
            listOf(R.id.text_name, R.id.text_city, R.id.text_region, R.id.text_country).map { edit.text(it) })
        edit.type(R.id.text_name, "Rizal National High")
        edit.findViewById<View>(R.id.button_add).performClick()

        idleUntil { edit.isFinishing }
        assertEquals(listOf("Rizal National High" to "Manila"), server.schools.map { it.name to it.city })
        // The SchoolFragment header left open under the editor must show the new name once the
        // edit completes.
        val header = main.top().find<TextView>(R.id.text_school_name)
        idleUntil { header.text == "Rizal National High" }
    }

    @Test
    fun ownerDeletesTheSchoolAfterConfirming() {
        val user = signedInUser()
        addSchool(user, "Rizal High")
        addSchool(user, "Cebu High")
        val main = home()
        pickMenu(schoolMenu(main), "Delete")
        confirm("Are you sure you want to delete this school?")

        // After the delete the SchoolFragment is gone and only the second school remains, both on
        // the server and in the home list.
        idleUntil { main.top() !is SchoolFragment }
        assertEquals(listOf("Cebu High"), server.schools.map { it.name })
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.names() == listOf("Cebu High") }
    }

    @Test
    fun failedDeleteAndSearchHideTheSpinnerAndSaySo() {
        val user = signedInUser()
        addSection(user, addSchool(user, "Rizal High"), "Rose")
        val main = home()
        val school = open(main, main.findViewById(R.id.recycler_view), 0)
        val spinner = school.find<View>(R.id.spin_kit)
        idleUntilGone(spinner)
        // Once the server is shut down, each request fails. The test expects exactly one toast per
        // failure: one after the delete and a second after the search.
        server.shutdown()
        pickMenu(school.find(R.id.button_menu), "Delete")
        confirm("Are you sure you want to delete this school?")
        idleUntilGone(spinner)
        assertEquals(1, ShadowToast.shownToastCount())
        // A failed delete leaves the same school screen on top.
        assertTrue(main.top() === school)

        school.find<EditText>(R.id.edit_search_section).setText("Ro")
        school.find<EditText>(R.id.edit_search_section).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntilGone(spinner)
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }

    @Test
    fun schoolMenuIsHiddenFromOtherUsers() {
        val owner = signedInUser("bob@example.com", "Bob Cruz")
        addSchool(owner, "Rizal High")
        signedInUser()
        // The school was added by a different user than the one signed in last, so the menu is
        // expected hidden.
        assertEquals(View.GONE, schoolMenu(home()).visibility)
    }

    @Test
    fun tappingASchoolShowsItsSectionsAndBackReturns() {
        val user = signedInUser()
        val rizal = addSchool(user, "Rizal High")
        addSection(user, addSchool(user, "Cebu High"), "Other")
        addSection(user, rizal, "Rose")
        addSection(user, rizal, "Lily", degree = "BSc")
        // With no Firebase user signed in, MainActivity is launched without waiting for home's
        // user, and the school menu is expected hidden.
        FirebaseAuth.getInstance().signOut()
        val main = launchMain().get()

        val school = open(main, main.findViewById(R.id.recycler_view), 0) as SchoolFragment
        assertEquals("Rizal High", school.find<TextView>(R.id.text_school_name).text)
        assertEquals(View.GONE, school.find<View>(R.id.button_menu).visibility)
        val list = school.find<RecyclerView>(R.id.recycler_view)
        // The second row shows its degree, BSc, instead of its name Lily, and the Cebu High
        // section is not listed. Level and years come from addSection's defaults.
        idleUntil { list.names() == listOf("Rose", "BSc") }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Grade 10 Section: Lily", row.findViewById<TextView>(R.id.textLevel).text)
        assertEquals("2019 - 2020", row.findViewById<TextView>(R.id.textYear).text)

        school.find<View>(R.id.button_back).performClick()
        idleUntil { main.supportFragmentManager.fragments.none { it is SchoolFragment } }
    }

    @Test
    fun schoolLoadsTheNextPageOfSectionsOnScroll() {
        val user = signedInUser()
        val id = addSchool(user, "Rizal High")
        for (i in 1..13) addSection(user, id, "S$i")
        val main = home()
        val school = open(main, main.findViewById(R.id.recycler_view), 0)
        val list = school.find<RecyclerView>(R.id.recycler_view)
        // Thirteen sections are seeded, so the first page shows 10 of them plus the footer, making
        // 11 items.
        idleUntil { list.adapter!!.itemCount == 11 } // a full page and the loading footer
        // Scrolling far past the end triggers the next page. The last 3 sections arrive and the
        // footer goes, leaving 13 items.
        list.scrollBy(0, 5000)
        idleUntil { list.adapter!!.itemCount == 13 }
    }

    @Test
    fun searchListsMatchingSectionsOfThatSchoolAndClearingRestoresAll() {
        val user = signedInUser()
        val rizal = addSchool(user, "Rizal High")
        // "Rose B" matches "rose" but belongs to Cebu High, so seeing only "Rose" shows the search
        // is limited to the open school. It also shows that lowercase "rose" matches "Rose".
        addSection(user, addSchool(user, "Cebu High"), "Rose B")
        for (name in listOf("Rose", "Lily")) addSection(user, rizal, name)
        val main = home()
        val school = open(main, main.findViewById(R.id.recycler_view), 0)
        val list = school.find<RecyclerView>(R.id.recycler_view)
        idleUntil { list.names().size == 2 }

        val search = school.find<EditText>(R.id.edit_search_section)
        search.setText("rose")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { list.names() == listOf("Rose") }
        // Emptying the field, with no search action sent, is enough to bring back the full list.
        search.setText("")
        idleUntil { list.names() == listOf("Rose", "Lily") }
    }
}
